/*
 * Gathers the callbacks the player sends to its host into one interface, on top of the gesture,
 * local channel, playback and ad-roll listener types it extends. Implementers receive playback
 * progress, control actions, lifecycle steps and size changes through these methods.
 */
package app.player

import ads.roll.AdRollHandler
import ads.roll.LocalChannelDatabase
import app.playback.PlaybackEventSource
import app.playerlog.AnalyticsTracker
import com.normedex.mobile.gp.litv.player.PlayerGestureHandler

interface PlayerEventListener : PlayerGestureHandler.OnPlayerGestureListener, LocalChannelDatabase, PlaybackEventSource.PlaybackListener, AdRollHandler.AdRollListener {
    fun onAudioChanged()

    fun onBackPressed2()

    fun onBufferUpdate(bufferedPosition: Long)

    fun onCastStarted()

    fun onCastStopped()

    fun onCompleted()

    fun onDurationChanged(duration: Long)

    /**
     * code is nullable, so an implementer has to handle an error that arrives without one.
     */
    fun onErrorReported(code: String?, type: Int)

    fun onFavoriteClicked()

    fun onFullscreenToggled()

    fun onLiveEnded()

    fun onLiveStarted()

    fun onLockChanged(locked: Boolean)

    fun onLoginStateChanged(loggedIn: Boolean, message: String?)

    fun onMute()

    fun onNextEpisode()

    fun onOrientationChanged(orientation: Int)

    fun onPipChanged(inPip: Boolean)

    fun onPlayInfoLoaded(tracker: AnalyticsTracker?)

    fun onPlayPaused()

    fun onPlayStarted()

    fun onPlayerStateRequested()

    fun onPositionChanged(position: Long)

    fun onPreviousEpisode()

    /**
     * progress is always present as a Float, while label and extra may be null.
     */
    fun onProgressReported(progress: Float, label: String?, extra: String?)

    fun onQualityChanged(index: Int, id: String?, name: String?)

    fun onReplay()

    fun onReportClicked()

    fun onRetryClicked()

    fun onSeekRequested(position: Long)

    fun onSettingsClicked()

    fun onShareClicked()

    fun onSpeedChanged(speed: Int)

    fun onStreamChanged(index: Int, id: String?, name: String?)

    fun onSubscribed(subscribed: Boolean)

    fun onSubtitleToggled()

    fun onTabSelected(position: Int)

    fun onTrialStarted()

    fun onUnmute()

    fun onVideoSizeChanged(width: Int, height: Int, rotation: Int)

    /**
     * Declares no return value, so it can only trigger work in the implementer.
     */
    fun getFlowSession()

    /**
     * The only member declared here that returns a value: implementers build and return a URL
     * string from type, index, url and query.
     */
    fun formatStreamUrl(type: Int, index: Int, url: String, query: String): String

    fun onResumed()

    fun onPaused()

    fun onStopped()

    fun onCleared()

    fun onDismissed()

    fun onScrolled(dx: Int, dy: Int)

    fun onSizeChanged(width: Int, height: Int)
}
