/*
 * Claims URIs whose view query parameter is coupon and opens CouponActivity, carrying the URI's
 * code parameter as an extra.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity

class CouponChain : UriChain() {

    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=coupon"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "coupon") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, CouponActivity::class.java)
        // The decoded code value goes into key_coupon_number only when it is non-empty; e.g.
        // view=coupon&code=AB12 gives the extra "AB12", and a missing code leaves the extra out.
        putStringExtra("code", "key_coupon_number", intent)
        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_COUPON

    companion object
}
