/*
 * Declares the callbacks, in the nested PlaybackListener, through which the player widget reports
 * playback state, errors, control gestures and settings-menu choices to the code that handles
 * them.
 */
package app.playback

import app.playerlog.AnalyticsTracker

/**
 * What the player widget reports: its playback, its controls and its settings menu.
 */
interface PlaybackEventSource {
    /**
     * The settings callbacks carry the chosen index or value together with the texts passed on for
     * Firebase reporting. setPlayerLogEvent hands over the analytics tracker.
     */
    interface PlaybackListener {
        fun setPlayerLogEvent(playerLogEvent: AnalyticsTracker)
        fun onPlayerPrepared(durationMs: Long)
        fun onPlayerCompleted()
        fun onPlayerError(decoderType: Int, errorCode: Int, errorMsg: Int)
        fun onLiveEnd()
        fun onIdle()
        fun onRetry()
        fun onStop()
        fun finish()
        fun seekTo(position: Long)
        fun onSeekSet(value: Long)
        fun onMediaControllerTrackingTouch(isTracking: Boolean)
        fun onPrevEpisode()
        fun onKeyboardBackBtn()
        fun onToolbarItemShareClick()
        fun onSettingViewImpression()
        fun onQualityChanged(qualityText: String, index: Int)
        fun onRatioChanged(index: Int, categoryTitleForFirebase: String, ratioText: String)
        fun onSpeedChanged(speed: Float, categoryTitleForFirebase: String, speedTextForFirebase: String)
        fun onDecoderChanged(decoderIndex: Int, categoryTitleForFirebase: String, decoderStrForFirebase: String)
        fun onLoginState(isLogin: Boolean, categoryTitleForFirebase: String)
    }
}
