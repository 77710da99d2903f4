package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.search.SearchActivity

class SearchUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=search"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        // Matching is exact and case-sensitive, so view=Search is not claimed here.
        if (viewTarget == "search") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + SearchUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, SearchActivity::class.java)
        putStringExtra("search_input", "key_search_key_word", intent)

        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_SEARCH
}
