/*
 * Matches parsed URIs whose view query value is detail and turns them into a launch intent.
 * resolveChain either claims the URI or hands it down the chain, falling back to an unknown chain.
 * createIntent reads the content and playback query values and tries the player intent first. It
 * builds a DetailActivity intent only when PlayerLauncher returns null.
 */
package app.uri.chain

import android.content.Context
import android.content.Intent
import app.player.presenter.PlayerLauncher
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.detail.DetailActivity

class DetailUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=detail"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "detail") {
            Log.info(LOG_TAG, " view = " + viewTarget + ", find chain : " + DetailUriChain::class.java.simpleName)
            return this
        } else {
            // Delegation passes the same string and parsed uri onward. A missing next chain and a
            // null result from it both end in UnknownUriChain, so this method never returns null.
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }

    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_DETAIL

    override fun createIntent(context: Context): Intent? {
        Log.warn(LOG_TAG, " create createIntent from uri = " + uriStringValue)
        val paramContentType = this.getQueryParam("content_type")
        val paramContentId = this.getQueryParam("content_id")
        val paramSeriesId = this.getQueryParam("series_id")

        var paramIsAutoPlay: Boolean? = null
        var paramFocusTime: Long? = null

        try {
            val paramAutoPlay = this.getQueryParam("auto_play")
            Log.debug(LOG_TAG, " parse paramAutoPlay = " + paramAutoPlay + ", key = auto_play")
            // parseBoolean does not throw. Only a case-insensitive "true" gives true, and any
            // other value, including null, gives false, so auto_play=yes becomes false.
            paramIsAutoPlay = java.lang.Boolean.parseBoolean(paramAutoPlay)
        } catch (e: Exception) {
            Log.error(LOG_TAG, " parse paramAutoPlay exception = " + e.message)
        }

        try {
            val paramFocusTimeStr = this.getQueryParam("focus_time")
            Log.debug(LOG_TAG, " parse paramFocusTime = " + paramFocusTimeStr + ", key = focus_time")
            // parseLong throws NumberFormatException for a missing or non-numeric value such as
            // "abc", which leaves paramFocusTime null. focus_time=90 gives 90L.
            paramFocusTime = java.lang.Long.parseLong(paramFocusTimeStr)
        } catch (e: Exception) {
            Log.error(LOG_TAG, " parse paramFocusTime exception = " + e.message)
        }

        val intentV2 = PlayerLauncher.buildIntent(
            context, paramContentId, paramContentType, paramSeriesId, paramIsAutoPlay, paramFocusTime
        )
        Log.warn(LOG_TAG, " create intentV2 = " + intentV2)
        if (null != intentV2) {
            return intentV2
        }

        // no player intent could be built, open the detail page instead
        val intent: Intent
        intent = Intent(context, DetailActivity::class.java)
        putStringExtra("content_type", "key_content_type", intent)
        putStringExtra("content_id", "key_vod_content_id", intent)
        putBooleanExtra("auto_play", "key_is_auto_play", intent)
        putLongExtra("focus_time", "key_focus_time", intent)

        return intent
    }

    companion object {
        private const val LOG_TAG = "UriChainDetail"
    }
}
