/*
 * Starts the tabbed player activity for a live channel or a VOD item, or builds an Intent for it,
 * by passing every argument on to PlayerV2TabActivity's launch and intent helpers. It keeps no
 * state, so its calls need no set order.
 */
package app.player.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity

object PlayerLauncher {
    /**
     * The launcher itself, as Java and Kotlin callers reach it (PlayerLauncher.instance).
     */
    @JvmField
    val instance: PlayerLauncher = this

    /**
     * Always returns true once launchChannel returns; scheduleId defaults to an empty string.
     */
    fun openPlayer(context: Activity, cdnCode: String, contentType: String, categoryId: String, scheduleId: String = ""): Boolean {
        PlayerV2TabActivity.launchChannel(context, cdnCode, contentType, categoryId, scheduleId)
        return true
    }

    fun openVodPlayer(context: Activity, contentId: String, contentType: String, seriesId: String, autoPlay: Boolean): Boolean {
        PlayerV2TabActivity.launchVod(context, contentId, contentType, seriesId, autoPlay)
        return true
    }

    /**
     * autoPlay and startPosition may be null and are handed on as named arguments.
     */
    fun buildIntent(context: Context, paramContentId: String, paramContentType: String, paramSeriesId: String, autoPlay: Boolean?, startPosition: Long?): Intent {
        return PlayerV2TabActivity.newIntent(context, paramContentId, paramContentType, paramSeriesId, autoPlay = autoPlay, startPosition = startPosition)

    }
}
