package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

class CampaignChain : UriChain() {

    override fun defaultUriString(): String {
        // Unlike the other links, the default has no view parameter, so it matches nothing until
        // resolveUri supplies one.
        return "vodapp://tv.example/app/mobile/google"
    }

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "campaign") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            return getNextChain()?.resolveUri(getUriStringValue(), uri) ?: FallbackChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        // The match gives a target but no intent, so buildIntent returns null for campaigns.
        return null
    }

    override fun getViewTarget(): ViewTarget {
        return ViewTarget.VIEW_CAMPAIGN
    }
}
