package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log

/**
 * Chain link for web pages: any http or https URI that MsiteUriChain did not claim. Router opens it
 * in a Custom Tab, or in the browser through this intent.
 */
class FourthUriChain : UriChain() {

    /**
     * Empty: this link has no default URI.
     */
    override val defaultUriString: String
        get() = ""

    /**
     * Claims any http or https URI. Other schemes go down the chain, and a URI no link claims ends
     * as the unknown chain.
     */
    override fun resolveChain(): UriChain? {
        val scheme = uri?.scheme

        if (scheme == "http" || scheme == "https") {
            Log.info("UriChain", " scheme = " + scheme + ", find chain : " + FourthUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return createUnknownChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        // ACTION_VIEW on the web URI lets the system pick the browser.
        return Intent(Intent.ACTION_VIEW, uri)
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_WEB_BROWSER
}
