package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.membercenter.MemberCenterActivity

/**
 * Chain link for the member center.
 */
class MemberUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=memberCenter"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        // Both "member" and "memberCenter" select this link; other values go to the next link or
        // UnknownUriChain.
        if (viewTarget == "member" ||
            viewTarget == "memberCenter"
        ) {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + MemberUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        return Intent(context, MemberCenterActivity::class.java)
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_MEMBER_CENTER
}
