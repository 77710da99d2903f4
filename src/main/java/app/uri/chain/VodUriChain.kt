package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

/**
 * Chain link for "view=vod"; the main screen switches to the content_type tab (and menu id) itself,
 * so no intent is built.
 */
class VodUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=vod"

    override fun resolveChain(): UriChain? {

        // Matches only when view equals "vod" exactly; other parameters are not checked here.
        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "vod") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + VodUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        // null: no screen is started, and the vod switch is handled by the caller.
        return null
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_VOD
}
