package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.filter.FilterActivity

class FilterUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=filter"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "filter") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + FilterUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, FilterActivity::class.java)
        putStringExtra("code", "key_content_type", intent)

        val menuIdStr = this.getQueryParam("id")

        // An id containing an underscore names two other query keys. For example, id=a_b with
        // a=drama and b=12 puts drama as key_menu_type and 12 as key_menu_id. Exceptions here are
        // swallowed and leave both extras unset.
        if (menuIdStr.isNotEmpty() && menuIdStr.contains("_")) {
            try {
                val ids = menuIdStr.split("_")
                val menuType = this.getQueryParam(ids[0])
                val menuId = this.getQueryParam(ids[1])
                Log.debug(LOG_TAG, " menuType = $menuType, menuId = $menuId")
                intent.putExtra("key_menu_type", menuType)
                intent.putExtra("key_menu_id", menuId)
            } catch (e: Exception) {
            }
        } else {
            putStringExtra("menu_type", "key_menu_type", intent)
            putStringExtra("menu_id", "key_menu_id", intent)
        }

        // This runs after both branches, so anything it writes under key_menu_type replaces the
        // menu type set above.
        putStringExtra("code", "key_menu_type", intent)

        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_FILTER

    companion object {
        private const val LOG_TAG = "UriChain"
    }
}
