package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.favorite.v2.FavoriteActivity

class FavoriteUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=favorite"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        // The comparison is exact string equality, so a missing view value or one in different
        // case is delegated.
        if (viewTarget == "favorite") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + FavoriteUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, FavoriteActivity::class.java)
        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_FAVORITE
}
