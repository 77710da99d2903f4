/*
 * Claims URIs whose view query parameter is config but returns no intent, so buildIntent yields
 * null and the match is known only through VIEW_CONFIG.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

class ConfigChain : UriChain() {

    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=config"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        // Logged for every URI that reaches this link, whether it matches or not.
        Log.warn("UriChain", " uri = $uri")
        if (view == "config") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        return null
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_CONFIG

    companion object
}
