package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

/**
 * Chain link for "view=store"; the main screen asks for a store rating itself, so no intent is
 * built.
 */
class EighteenthUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=store"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "store") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + EighteenthUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        return null
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_STORE
}
