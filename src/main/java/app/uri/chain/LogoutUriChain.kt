package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

/**
 * Chain link for "view=logout".
 */
class LogoutUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=logout"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "logout") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + LogoutUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            // Falls back through createUnknownChain when no later link matches.
            return createUnknownChain()
        }

    }

    override fun createIntent(context: Context): Intent? {
        // Always null, so matching this link never starts an activity from here.
        return null
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_LOGOUT
}
