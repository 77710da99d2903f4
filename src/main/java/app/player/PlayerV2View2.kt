/*
 * Declares the view contract the presenter drives: PlayerV2View2 extends AdPlayerView with calls
 * that show or hide player controls, report state back (isPlaying, isNavVisible,
 * getPlayerCurrentPosition) and seek. The presenter registers itself through setPresenter and then
 * works only through these methods, so the implementing screen owns all rendering and playback.
 */
package app.player

import ads.liads.roll.AdPlayerView

interface PlayerV2View2 : AdPlayerView {

    fun setToolbarItemFavoriteIconEnabled(enabled: Boolean)

    fun hideFullControls()

    /**
     * The presenter passes -1 as level in several hide calls and a 0 to 100 value when a gesture
     * shows the bar; setVolumeBarVisible follows the same pattern.
     */
    fun setBrightnessBarVisible(visible: Boolean, animate: Boolean, level: Int = -1, locked: Boolean = false)

    fun setEnableSkipTheme(enable: Boolean)

    fun setRemoteControlVisible(visible: Boolean)

    fun showBannerText(text: String?)

    fun setTitleText(title: String?)

    fun clearAdOverlay()

    /**
     * The presenter calls this with showIcon true both for picture-in-picture changes and for a
     * tap that ends a banner pause.
     */
    fun setPlayerPauseState(isPlaying: Boolean, showIcon: Boolean = true)

    fun hideSettingsMenu()

    fun setVideoURL(url: String)

    fun showToast(text: String?)

    fun showAdBanner(type: String, body: String?, adType: String, statusCode: Int)

    fun setMessageCardSleepVisible(visible: Boolean)

    fun showFeedbackForChannelChange(text: String?, mute: Boolean = false)

    fun isAdPlaying(): Boolean

    fun setToolbarSingleLineTitleMode(enable: Boolean)

    fun showPlaybackError(title: String, message: String)

    fun isPlaying(): Boolean

    fun setVolumeLevel(level: Int)

    /**
     * The presenter fills the two strings with the formatted position and total time from
     * onProgressUpdate.
     */
    fun showAdInfo(isAd: Boolean, adInfo: String?, adBestCpm: String?)

    fun start()

    fun resetSeekBar()

    fun hidePlayerPanel()

    fun showMessage(text: String)

    fun reset()

    fun showEndScreen()

    fun seekTo(position: Long)

    fun hideControls()

    fun showTitleBanner(title: String?, messageType: String?, body: String?, statusCode: Int)

    /**
     * Called once from the presenter's init block with the presenter itself as the listener.
     */
    fun setPresenter(presenter: PlayerEventListener)

    fun setMessageCardVisible(visible: Boolean)

    fun setFeedbackForChannelChangeVisible(visible: Boolean)

    fun stopPlayback()

    fun setAspectRatio(ratio: Int)

    fun setProgressBarVisible(visible: Boolean)

    fun setMediaControllerTrackingTouch(trackingTouch: Boolean)

    fun getPlayerCurrentPosition(): Long

    fun isNavVisible(): Boolean

    fun setContentPlayerVisible(visible: Boolean)

    fun setMediaControllerStartTimeText(startTime: String?)

    fun showFullControls()

    fun isControlsLocked(): Boolean

    fun setDebugTextViewVisible(visible: Boolean)

    fun dismissDialogs()

    fun showPausePanel()

    fun hideToolbar()

    fun hideAdSkipButton()

    fun setSubtitleText(subtitle: String?)

    fun setMediaControllerNextEpisodeVisible(visible: Boolean)

    fun setNonAutoPlayBtnVisible(visible: Boolean)

    fun setNavUiVisible(visible: Boolean)

    fun showAdSkipButton()

    fun hideAdOverlay()

    fun setVolumeBarVisible(visible: Boolean, animate: Boolean, level: Int = -1, locked: Boolean = false)

    fun showControls()

    fun showFeedbackBanner(txt: String, isTechError: Boolean)

    fun setPlayerLogcatTag(logTag: String)

    fun setDecoder(decoderType: Int)

    /**
     * Single-method callback for visibility changes; the presenter neither implements nor uses it.
     */
    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }
}
