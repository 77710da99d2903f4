package app.uri.chain

import android.content.Context
import android.content.Intent

/**
 * Claims nothing itself and only forwards to the next link. Its empty default URI means
 * buildIntent returns null until resolveUri sets one.
 */
class UnknownChain : UriChain() {

    override fun defaultUriString(): String {
        return ""
    }

    override fun resolveChain(): UriChain {
        return getNextChain()?.resolveUri(getUriStringValue(), uri) ?: createUnknownChain()
    }

    override fun createIntent(context: Context): Intent? {
        return null
    }

    override fun getViewTarget(): ViewTarget {
        return ViewTarget.UNKNOWN_URI
    }
}
