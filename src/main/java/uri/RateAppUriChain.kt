/*
 * A URI chain link that claims URIs whose view query parameter is store. It answers them with a
 * view intent for this package's store page.
 */
package uri

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.uri.chain.UnknownUriChain
import app.uri.chain.UriChain

/**
 * Opens this app's page in the store so the user can rate it.
 */
class RateAppUriChain : UriChain() {

    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=store"

    override fun resolveChain(): UriChain {
        if (getQueryParam("view") == "store") {
            return this
        }
        // Any other URI passes to the next link, or to an UnknownUriChain when there is none.
        return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
    }

    override fun createIntent(context: Context): Intent? {
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_STORE
}
