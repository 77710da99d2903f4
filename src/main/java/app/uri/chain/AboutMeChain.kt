/*
 * Claims URIs whose view query parameter is aboutme and opens AboutMeActivity; any other value is
 * passed on to the next link.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.fragment.aboutme.AboutMeActivity

class AboutMeChain : UriChain() {

    /**
     * Parsed in UriChain's init when the link is built, before any resolveUri call.
     */
    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=aboutme"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "aboutme") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            // A chain with no next link ends in UnknownUriChain rather than null.
            return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
        }
    }

    /**
     * Nothing from the URI is copied into the intent; only the target activity is set.
     */
    override fun createIntent(context: Context): Intent? {
        return Intent(context, AboutMeActivity::class.java)
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_ABOUTME

    companion object
}
