/*
 * Claims URIs whose view query parameter is "setting" and opens SettingActivity; any other URI
 * goes on to the next link.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.fragment.setting.SettingActivity

/**
 * Chain link for "view=setting"; opens the settings screen.
 */
class SixteenthUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=setting"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "setting") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + SixteenthUriChain::class.java.simpleName)
            return this
        } else {
            // When there is no next link or it claims nothing, a new UnknownUriChain ends the
            // search.
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        // An explicit intent, so no URI data is carried to the settings screen.
        return Intent(context, SettingActivity::class.java)
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_SETTING
}
