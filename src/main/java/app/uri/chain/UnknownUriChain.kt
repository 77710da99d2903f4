package app.uri.chain

import android.content.Context
import android.content.Intent

/**
 * The end of every chain: a URI no link claimed. Router opens nothing for it.
 */
class UnknownUriChain : UriChain() {

    override val defaultUriString: String
        get() = ""

    /**
     * Claims every URI, so resolution always stops here.
     */
    override fun resolveChain(): UriChain? {
        return this
    }

    override fun createIntent(context: Context): Intent? {
        // null means nothing is opened.
        return null
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.UNKNOWN_URI
}
