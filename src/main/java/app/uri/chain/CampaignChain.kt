/*
 * Claims URIs whose view query parameter is campaign but builds no intent, so buildIntent returns
 * null for it and only viewTarget identifies the match.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

class CampaignChain : UriChain() {

    /**
     * Unlike the other links, this default carries no view parameter.
     */
    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "campaign") {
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
        get() = ViewTarget.VIEW_CAMPAIGN
}
