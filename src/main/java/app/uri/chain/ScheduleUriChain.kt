package app.uri.chain

import android.content.Context
import android.content.Intent
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.schedule.ScheduleActivity

class ScheduleUriChain : UriChain() {

    override val defaultUriString: String
        get() = "tvapp://tvapp.example/app/mobile/google?view=schedule"

    override fun resolveChain(): UriChain? {

        val viewTarget = this.getQueryParam("view")

        if (viewTarget == "schedule") {
            Log.info("UriChain", " view = " + viewTarget + ", find chain : " + ScheduleUriChain::class.java.simpleName)
            return this
        } else {
            nextChain?.resolveUri(uriStringValue, uri)?.let { return it }
            return UnknownUriChain()
        }
    }

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, ScheduleActivity::class.java)
        // Each call pairs a query key with the extra key it is stored under. id becomes
        // key_channel_category_id, and content_id uses the same vod key as the detail fallback
        // intent.
        putStringExtra("content_id", "key_vod_content_id", intent)
        putStringExtra("content_type", "key_content_type", intent)
        putBooleanExtra("auto_play", "key_is_auto_play", intent)
        putStringExtra("id", "key_channel_category_id", intent)

        return intent
    }

    override val viewTarget: ViewTarget
        get() = ViewTarget.VIEW_SCHEDULE
}
