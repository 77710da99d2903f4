/*
 * A link that never claims a URI: it forwards to the next link or ends in createUnknownChain, and
 * it builds no intent.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent

class UnknownChain : UriChain() {

    override val defaultUriString: String
        get() = ""

    override fun resolveChain(): UriChain {
        return nextChain?.resolveUri(uriStringValue, uri) ?: createUnknownChain()
    }

    override fun createIntent(context: Context): Intent? {
        return null
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.UNKNOWN_URI
}
