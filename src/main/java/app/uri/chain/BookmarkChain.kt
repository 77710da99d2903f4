/*
 * Claims URIs whose view query parameter is bookmark and opens BookmarkActivity; any other value
 * goes to the next link, or ends in UnknownUriChain when there is none.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.bookmark.BookmarkActivity

class BookmarkChain : UriChain() {

    override val defaultUriString: String
        get() = "vodapp://tv.example/app/mobile/google?view=bookmark"

    override fun resolveChain(): UriChain {
        val view = getQueryParam("view")
        if (view == "bookmark") {
            Log.info("UriChain", " view = $view, find chain : ${javaClass.simpleName}")
            return this
        } else {
            return nextChain?.resolveUri(uriStringValue, uri) ?: UnknownUriChain()
        }
    }

    /**
     * No query parameters are copied into the intent.
     */
    override fun createIntent(context: Context): Intent? {
        return Intent(context, BookmarkActivity::class.java)
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_BOOKMARK

    companion object
}
