package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.fragment.aboutme.AboutMeActivity

class AboutMeChain : UriChain() {

    override fun defaultUriString(): String {
        // Used only as the starting URI before resolveUri replaces it.
        return "vodapp://tv.example/app/mobile/google?view=aboutme"
    }

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        // Matches on the view parameter alone. The scheme, host and path are not checked.
        if (view == "aboutme") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            // A chain with no next link ends in FallbackChain rather than null.
            return getNextChain()?.resolveUri(getUriStringValue(), uri) ?: FallbackChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        return Intent(context, AboutMeActivity::class.java)
    }

    override fun getViewTarget(): ViewTarget {
        return ViewTarget.VIEW_ABOUTME
    }

    companion object
}
