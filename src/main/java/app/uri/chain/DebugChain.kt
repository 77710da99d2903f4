/*
 * Claims URIs whose view query parameter equals the debug-mode value checked in resolveChain and
 * opens DebugActivity; any other value goes to the next link, or ends in UnknownUriChain.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.DebugActivity

class DebugChain : UriChain() {

    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=litv_debug_mode"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "litv_debug_mode") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
        }
    }

    /**
     * Nothing from the URI is copied into the intent.
     */
    override fun createIntent(context: Context): Intent? {
        return Intent(context, DebugActivity::class.java)
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_DEBUG

    companion object
}
