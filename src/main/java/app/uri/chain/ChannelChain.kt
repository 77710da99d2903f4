/*
 * Claims URIs whose view query parameter is channel and turns the current URI itself into a VIEW
 * intent, so the target is whatever the system resolves for that URI.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

class ChannelChain : UriChain() {

    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=channel"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "channel") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        if (uri == null) {
            return null
        } else {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // With CLEAR_TOP, an existing instance of the matching activity in the task is brought
            // forward and the activities above it are closed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_CHANNEL

    companion object
}
