/*
 * Wraps a MultiPlayer in an inflated layout with a toolbar, media controller, remote-control pad,
 * message text, progress bar and a set of settings panels. Presenter calls through PlayerV2View2
 * become player calls or visibility changes. Player callbacks, seek-bar drags, toolbar and panel
 * clicks, and taps go to whatever PlayerEventListener setPresenter installed; actions that belong
 * only to PlayerV2TabPresenter use a cast and are dropped for other listeners. The settings view
 * opens one sub-panel at a time: a panel's back returns to settings, and any choice or close hides
 * them all. The public setters at the end let screen states size and show single items and carry a
 * pending message across a state change.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import ads.dto.AdObjectDTO2
import ads.pause.PauseAdCallback
import app.attrs.ViewUtils
import app.player.PlayerEventListener
import app.player.PlayerV2View2
import app.player.presenter.PlayerV2PresenterView
import app.player.presenter.PlayerV2TabPresenter
import app.player.simulate.ActivityBarVisibility
import app.settings2.SettingManager
import app.settings2.VideoQuality
import com.normedex.lib.player.MultiPlayer
import com.normedex.lib.player.PlayerControl
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerChangeQualityView
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerDecoderSettingView
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerRatioSettingView
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerSettingView
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerSpeedPlaybackSettingView
import player.control.TimeFormatter

/**
 * The player of PlayerV2TabActivity: a MultiPlayer under its toolbar and media controller. The
 * presenter drives it through PlayerV2View2; player, seek bar, toolbar and tap events go back to
 * the presenter as PlayerEventListener calls.
 */
class PlayerV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerV2View2 {

    /**
     * The layout has to be inflated before the property initializers below call findViewById; this
     * init sits above them, so in declaration order it runs first.
     */
    init {
        View.inflate(context, R.layout.player_v2_view, this)
    }

    val mMultiPlayer: MultiPlayer = findViewById(R.id.player_v2_view_multi_player)
    private val toolbar: PlayerV2ToolbarView = findViewById(R.id.player_v2_view_toolbar)
    private val remoteControlView: PlayerV2RemoteControlView = findViewById(R.id.player_v2_view_remote_control)
    private val mediaController: PlayerV2MediaControllerView = findViewById(R.id.player_v2_view_media_controller)
    private val progressBar: ProgressBar = findViewById(R.id.player_v2_view_progress_bar)
    private val messageText: TextView = findViewById(R.id.player_v2_view_message_text)
    private val debugText: TextView = findViewById(R.id.player_v2_view_debug_text)
    val mDebugTextViewScrollContainer: ScrollView = findViewById(R.id.player_v2_view_debug_scroll)
    private val settingView: LitvPlayerSettingView = findViewById(R.id.player_v2_view_setting)
    private val decoderSettingView: LitvPlayerDecoderSettingView = findViewById(R.id.player_v2_view_setting_decoder)
    private val qualitySettingView: LitvPlayerChangeQualityView = findViewById(R.id.player_v2_view_setting_quality)
    private val ratioSettingView: LitvPlayerRatioSettingView = findViewById(R.id.player_v2_view_setting_ratio)
    private val speedSettingView: LitvPlayerSpeedPlaybackSettingView = findViewById(R.id.player_v2_view_setting_speed)

    /**
     * Null until setPresenter is called; every forwarded event uses a safe call, so events that
     * arrive earlier are dropped.
     */
    var presenter: PlayerEventListener? = null
        private set
    /**
     * Non-null only when the listener is a PlayerV2TabPresenter; the channel-return, tab and
     * remote-control events go through it and do nothing otherwise.
     */
    private val tabPresenter: PlayerV2TabPresenter?
        get() = presenter as? PlayerV2TabPresenter
    /**
     * Set by setMediaControllerTrackingTouch; while it is true, position ticks leave the seek bar
     * and start time alone, so they do not overwrite the user's drag.
     */
    var isTrackingTouch = false
    var isFlowModeActive = false
    var isRightGestureActive = false
    var isNonAutoPlayButtonChecked = false
    /**
     * The last ratio given to setAspectRatio; resetAspectRatio applies it to the player again.
     */
    private var aspectRatio = 0
    private var controlsLocked = false
    private var adPlaying = false
    /**
     * The last level stored by setVolumeLevel or setVolumeBarVisible; setVolumeBarVisible shows it
     * as a percentage.
     */
    private var volumeLevel = 0
    /**
     * Only the controller's volume icon flips this; setVolumeLevel does not change it.
     */
    private var muted = false
    /**
     * Starts true and is updated by setNavUiVisible; when syncing is on, the channel-return item
     * follows it.
     */
    private var navVisible = true
    /**
     * Written by setIsFullScreen; setHideableSystemBar shows the system bars only while it is
     * false.
     */
    private var isFullScreen = false
    /**
     * Holds the message saved by enqueuePendingItem; resetOverlays shows it again and then clears
     * it.
     */
    private var pendingMessage = ""

    init {
        // When the source is ready, the spinner is hidden, playback starts, and the seek-bar range
        // and end time are set from the duration. All of this happens before onPlayerPrepared, so
        // the seek range is in place when the presenter reacts.
        mMultiPlayer.setOnPreparedListener(PlayerControl.PreparedListener { _, _ ->
            setProgressBarVisible(false)
            mMultiPlayer.startPlayback()
            mediaController.setSeekBarMax(mMultiPlayer.duration.toInt())
            mediaController.setEndTime(TimeFormatter.formatTime(mMultiPlayer.duration, mMultiPlayer.duration))
            presenter?.onPlayerPrepared(mMultiPlayer.duration)
        })
        mMultiPlayer.setOnCompletionListener(PlayerControl.CompletionListener { _, _ ->
            presenter?.onPlayerCompleted()
        })
        // Returning true marks the error as handled by this listener; the spinner is hidden before
        // the presenter decides what to show.
        mMultiPlayer.setOnErrorListener(PlayerControl.ErrorListener { decoder, what, extra ->
            setProgressBarVisible(false)
            presenter?.onPlayerError(decoder, what, extra)
            true
        })
        // Each position tick moves the seek bar and start-time text, but only while the user is
        // not dragging.
        mMultiPlayer.setOnPositionChangeListener(MultiPlayer.PositionChangeListener { _, position ->
            if (!isTrackingTouch) {
                mediaController.setSeekBarProgress(position.toInt())
                mediaController.setStartTime(TimeFormatter.formatTime(position, mMultiPlayer.duration))
            }
        })
        mediaController.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags report a position; the setSeekBarProgress calls in code have
            // fromUser false, so they do not loop back to the presenter.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) presenter?.onDurationChanged(progress.toLong())
            }

            // The start and end of a drag go to the presenter; isTrackingTouch changes only when
            // the presenter calls setMediaControllerTrackingTouch in return.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                presenter?.onMediaControllerTrackingTouch(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter?.onMediaControllerTrackingTouch(false)
            }
        })
        mediaController.setNextEpisodeOnClickListener { presenter?.onNextEpisode() }
        // Full screen toggles only when the listener is a PlayerV2PresenterView; with any other
        // listener the scale button does nothing.
        mediaController.setOnScaleClickListener { (presenter as? PlayerV2PresenterView)?.toggleFullscreen() }
        // The icon and the muted flag flip first, then the presenter gets onMute or onUnmute; the
        // player's volume is not touched here.
        mediaController.setOnVolumeClickListener {
            muted = !muted
            mediaController.setVolumeMute(muted)
            if (muted) presenter?.onMute() else presenter?.onUnmute()
        }
        toolbar.setItemNavBackClickListener { presenter?.onBackPressed2() }
        toolbar.setItemFavoriteOnClickListener { presenter?.onFavoriteClicked() }
        toolbar.setItemChannelReturnOnClickListener { tabPresenter?.onChannelReturn() }
        toolbar.setItemInfoOnClickListener { tabPresenter?.showTab(false) }
        toolbar.setItemListOnClickListener { tabPresenter?.showTab(true) }
        toolbar.setItemRemoteOnClickListener { setRemoteControlVisible(true) }
        // The in-player remote layout is inflated before the runnable is built over the view and
        // before its listener is set.
        remoteControlView.inflateLayout(R.layout.player_v2_widget_remote_control_view_in_player_style)
        val remoteChannelRunnable = RemoteChannelRunnable(remoteControlView)
        remoteControlView.setOnRemoteControlEventListener(object : PlayerV2RemoteControlView.RemoteControlEventListener {
            // the typed number is taken once typing pauses for a second
            override fun onNumberSubmitted(number: String) {
                // Removing the runnable first restarts the one-second wait on each submission, so
                // it runs once, a second after the last number submitted.
                removeCallbacks(remoteChannelRunnable)
                postDelayed(remoteChannelRunnable, 1000L)
            }

            // Each digit goes to the tab presenter as text right away; without a tab presenter the
            // Elvis operator yields Unit.
            override fun onDigitEntered(digit: Int) = tabPresenter?.onChannelNumberChanged(digit.toString()) ?: Unit

            // Channel up steps by +1 and channel down by -1.
            override fun onChannelUp() = tabPresenter?.onChannelStep(1) ?: Unit

            override fun onChannelDown() = tabPresenter?.onChannelStep(-1) ?: Unit

            override fun onChannelReturn() = tabPresenter?.onChannelReturn() ?: Unit

            override fun onClose() = setRemoteControlVisible(false)
        })
        toolbar.setItemShareOnClickListener { presenter?.onToolbarItemShareClick() }
        // The presenter is told first, then the panel is filled from SettingManager's current
        // volume, brightness and skip-theme values, so it opens showing the saved settings. The
        // impression is reported only once the panel is visible.
        toolbar.setItemSettingOnClickListener {
            presenter?.onSettingsClicked()
            settingView.setVolumeBar(SettingManager.getInstance().noZeroVolumeValue)
            settingView.setBrightnessBar(SettingManager.getInstance().brightnessValue)
            settingView.setSkipThemeValue(SettingManager.getInstance().isSkipTheme)
            ViewUtils.setViewVisible(settingView, true)
            presenter?.onSettingViewImpression()
        }
        settingView.setOnExitClickListener { hideSettingsMenu() }
        settingView.setEnableChoicePlayer(true)
        settingView.setOnShareClickListener {
            hideSettingsMenu()
            presenter?.onToolbarItemShareClick()
        }
        // The skip-theme checkbox reports its checked state and its label text through
        // onLoginState.
        settingView.setOnSkipThemeCheckChangeListener { box, checked -> presenter?.onLoginState(checked, box.text.toString()) }
        settingView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // One listener serves both bars: the volume bar is picked by its id and any other
                // bar counts as brightness. Every change is sent, not only changes made by the
                // user.
                if (seekBar.id == R.id.player_setting_volume_bar) presenter?.onVolumeChanged(progress) else presenter?.onBrightnessChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Opening a sub-panel hides the settings view first, so only one panel is visible at a
        // time.
        settingView.setOnRatioSettingClickListener {
            ViewUtils.setViewVisible(settingView, false)
            showRatioSelection()
        }
        ratioSettingView.setOnRatioSettingEventListener(object : LitvPlayerRatioSettingView.RatioSettingEventListener {
            override fun onCloseClicked() = hideSettingsMenu()

            override fun onBackClicked() = backToSettings(ratioSettingView)

            // The codes sent here (match parent 3, fit 0, fill 1) are the ones showRatioSelection
            // tests against the player.
            override fun onMatchParentSelected(categoryText: String, selectedMessage: String) = selectRatio(3, categoryText, selectedMessage)

            override fun onAspectFitSelected(categoryText: String, selectedMessage: String) = selectRatio(0, categoryText, selectedMessage)

            override fun onAspectFillSelected(categoryText: String, selectedMessage: String) = selectRatio(1, categoryText, selectedMessage)
        })
        // The speed panel is primed with the player's current speed before it shows.
        settingView.setOnSpeedPlaybackSettingClickListener {
            ViewUtils.setViewVisible(settingView, false)
            speedSettingView.setCurrentSpeed(mMultiPlayer.speedForPlayback)
            ViewUtils.setViewVisible(speedSettingView, true)
        }
        speedSettingView.setOnSpeedEventListener(object : LitvPlayerSpeedPlaybackSettingView.SpeedEventListener {
            override fun onBack() = backToSettings(speedSettingView)

            override fun onClose() = hideSettingsMenu()

            // The player's speed changes before the presenter hears of it, so the presenter sees
            // the new speed already applied.
            override fun onSpeedSelected(speed: Float, item: String, value: String) {
                hideSettingsMenu()
                mMultiPlayer.setSpeedForPlayback(speed)
                presenter?.onSpeedChanged(speed, item, value)
            }
        })
        // The quality panel opens straight from the toolbar, not through the settings view.
        toolbar.setItemQualityOnClickListener { showQualitySelection() }
        qualitySettingView.setOnItemSelectListener(object : LitvPlayerChangeQualityView.OnQualitySelectListener {
            // A changed quality updates the toolbar label before the presenter is told; a plain
            // click on a quality only closes the menu.
            override fun onQualityChanged(qualityText: String, position: Int) {
                hideSettingsMenu()
                toolbar.setItemQualityText(qualityText)
                presenter?.onQualityChanged(qualityText, position)
            }

            override fun onQualityClicked(qualityText: String, position: Int) = hideSettingsMenu()
        })
        settingView.setOnDecoderSettingClickListener {
            ViewUtils.setViewVisible(settingView, false)
            showDecoderSelection()
        }
        decoderSettingView.setOnDecoderSettingEventListener(object : LitvPlayerDecoderSettingView.OnDecoderSettingListener {
            override fun onCloseClicked() = hideSettingsMenu()

            override fun onBackClicked() = backToSettings(decoderSettingView)

            // Each decoder item maps to its constant; selectDecoder drops a choice that equals the
            // current decoder.
            override fun onIjkSelected(title: String, itemName: String) = selectDecoder(DECODER_IJK, title, itemName)

            override fun onExoSelected(title: String, itemName: String) = selectDecoder(DECODER_EXO, title, itemName)

            override fun onHardwareSelected(title: String, itemName: String) = selectDecoder(DECODER_NATIVE, title, itemName)
        })
        debugText.addTextChangedListener(DebugTextWatcher(this))
    }

    /**
     * Consumes every touch by returning true, so the whole gesture reaches this view. Only
     * ACTION_UP counts as a tap: its coordinates go to the presenter before performClick runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            presenter?.onSingleTap(event.x, event.y)
            performClick()
        }
        return true
    }

    /**
     * Overridden only to call super; onTouchEvent calls it once per tap.
     */
    override fun performClick(): Boolean = super.performClick()

    override fun setPresenter(presenter: PlayerEventListener) {
        this.presenter = presenter
    }

    override fun setPlayerLogcatTag(logTag: String) {
        mMultiPlayer.setLogcatTag(logTag)
    }

    override fun setDecoder(decoderType: Int) {
        mMultiPlayer.setDecoder(decoderType)
    }

    /**
     * The spinner shows before the path is set; the prepared and error listeners are what hide it
     * again.
     */
    override fun setVideoURL(url: String) {
        Log.info(TAG, "setVideoURL $url")
        setProgressBarVisible(true)
        mMultiPlayer.setVideoPath(url)
    }

    override fun start() {
        mMultiPlayer.startPlayback()
    }

    /**
     * true starts playback and false pauses it, so the contract's pause calls pass false.
     */
    override fun setPlayerPauseState(isPlaying: Boolean, showIcon: Boolean) {
        if (isPlaying) {
            mMultiPlayer.startPlayback()
        } else {
            mMultiPlayer.pausePlayback()
        }
    }

    override fun isPlaying(): Boolean = mMultiPlayer.isPlayingNow

    override fun seekTo(position: Long) {
        mMultiPlayer.seekToPosition(position)
    }

    override fun getPlayerCurrentPosition(): Long = mMultiPlayer.currentPosition

    override fun stopPlayback() {
        mMultiPlayer.stopPlayback()
    }

    /**
     * Stops playback, clears the path and zeroes the seek bar, which leaves the view ready for a
     * new setVideoURL.
     */
    override fun reset() {
        mMultiPlayer.stopPlayback()
        mMultiPlayer.clearVideoPath()
        resetSeekBar()
    }

    override fun setAspectRatio(ratio: Int) {
        aspectRatio = ratio
        mMultiPlayer.setAspectRatio(ratio)
    }

    /**
     * Applies the stored ratio to the player again, for example after the player has changed.
     */
    fun resetAspectRatio() {
        setAspectRatio(aspectRatio)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        ViewUtils.setViewVisible(progressBar, visible)
    }

    fun releasePlayer() {
        mMultiPlayer.releasePlayer()
    }

    override fun setTitleText(title: String?) {
        toolbar.setTitle(title ?: "")
    }

    override fun setSubtitleText(subtitle: String?) {
        toolbar.setSubTitle(subtitle ?: "")
    }

    override fun setToolbarSingleLineTitleMode(enable: Boolean) {
        toolbar.setSingleLineTitleMode(enable)
    }

    override fun setToolbarItemFavoriteIconEnabled(enabled: Boolean) {
        toolbar.setItemFavoriteIconEnabled(enabled)
    }

    override fun hideToolbar() {
        ViewUtils.setViewVisible(toolbar, false)
    }

    override fun showControls() {
        ViewUtils.setViewVisible(toolbar, true)
        ViewUtils.setViewVisible(mediaController, true)
    }

    override fun hideControls() {
        ViewUtils.setViewVisible(toolbar, false)
        ViewUtils.setViewVisible(mediaController, false)
    }

    override fun showFullControls() = showControls()

    override fun hideFullControls() = hideControls()

    override fun hidePlayerPanel() = hideControls()

    /**
     * Toggles playback (a playing player pauses, a paused one starts) and then shows the controls.
     */
    override fun showPausePanel() {
        setPlayerPauseState(!isPlaying())
        showControls()
    }

    override fun isControlsLocked(): Boolean = controlsLocked

    override fun isNavVisible(): Boolean = navVisible

    /**
     * Records the flag for isNavVisible and shows or hides only the media controller; the toolbar
     * is left as it is.
     */
    override fun setNavUiVisible(visible: Boolean) {
        navVisible = visible
        ViewUtils.setViewVisible(mediaController, visible)
    }

    override fun setMediaControllerTrackingTouch(trackingTouch: Boolean) {
        isTrackingTouch = trackingTouch
    }

    override fun setMediaControllerStartTimeText(startTime: String?) {
        mediaController.setStartTime(startTime ?: "")
    }

    override fun setMediaControllerNextEpisodeVisible(visible: Boolean) {
        mediaController.setNextEpisodeVisible(visible)
    }

    override fun resetSeekBar() {
        mediaController.setSeekBarProgress(0)
    }

    override fun setContentPlayerVisible(visible: Boolean) {
        ViewUtils.setViewVisible(mMultiPlayer, visible)
    }

    /**
     * The level is treated as a percentage, and the same value goes to both channels: 100 gives
     * 1.0 and 50 gives 0.5.
     */
    override fun setVolumeLevel(level: Int) {
        volumeLevel = level
        mMultiPlayer.setVolumeLevels(level / 100f, level / 100f)
    }

    /**
     * A negative level keeps the stored volume, so the message repeats the last one; for example,
     * level -1 after setVolumeLevel(40) shows "40%".
     */
    override fun setVolumeBarVisible(visible: Boolean, animate: Boolean, level: Int, locked: Boolean) {
        if (level >= 0) volumeLevel = level
        if (visible) showMessage("${volumeLevel}%")
    }

    /**
     * A message shows only for a visible bar with a level of 0 or more; brightness is not stored.
     */
    override fun setBrightnessBarVisible(visible: Boolean, animate: Boolean, level: Int, locked: Boolean) {
        if (visible && level >= 0) showMessage("${level}%")
    }

    /**
     * All banners and feedback share this one text view. An empty string hides it, which is how
     * dismissDialogs, onViewTapped and the hide calls clear it.
     */
    override fun showMessage(text: String) {
        messageText.text = text
        ViewUtils.setViewVisible(messageText, text.isNotEmpty())
    }

    override fun showToast(text: String?) {
        if (!text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun showBannerText(text: String?) = showMessage(text ?: "")

    override fun showFeedbackBanner(txt: String, isTechError: Boolean) = showMessage(txt)

    override fun showFeedbackForChannelChange(text: String?, mute: Boolean) = showMessage(text ?: "")

    override fun setFeedbackForChannelChangeVisible(visible: Boolean) {
        if (!visible) showMessage("")
    }

    /**
     * The message comes before the title, joined by a space; for example, message "Timeout" and
     * title "Error" show "Timeout Error".
     */
    override fun showPlaybackError(title: String, message: String) {
        showMessage("$message $title")
    }

    /**
     * Null parts are dropped before joining, so a missing body shows the title alone and a missing
     * title shows the body alone.
     */
    override fun showTitleBanner(title: String?, messageType: String?, body: String?, statusCode: Int) {
        showMessage(listOfNotNull(title, body).joinToString(" "))
    }

    override fun setMessageCardVisible(visible: Boolean) {
        if (!visible) showMessage("")
    }

    /**
     * Showing the sleep card only pauses playback; hiding it does not resume playback.
     */
    override fun setMessageCardSleepVisible(visible: Boolean) {
        if (visible) setPlayerPauseState(false)
    }

    override fun showEndScreen() {
        showControls()
    }

    override fun setDebugTextViewVisible(visible: Boolean) {
        ViewUtils.setViewVisible(debugText, visible)
    }

    /**
     * Hides the settings view and every sub-panel, whichever one is open.
     */
    override fun hideSettingsMenu() {
        ViewUtils.setViewVisible(settingView, false)
        ViewUtils.setViewVisible(decoderSettingView, false)
        ViewUtils.setViewVisible(qualitySettingView, false)
        ViewUtils.setViewVisible(ratioSettingView, false)
        ViewUtils.setViewVisible(speedSettingView, false)
    }

    /**
     * The quality panel lists the video qualities and marks the one set.
     */
    private fun showQualitySelection() {
        // Lists every VideoQuality label in enum order and marks the label VideoQuality gives for
        // the saved quality setting.
        qualitySettingView.setTextList(ArrayList(VideoQuality.values().map { it.label }))
        qualitySettingView.setSelectQualityText(VideoQuality.labelOfHeight(SettingManager.getInstance().videoQuality))
        ViewUtils.setViewVisible(qualitySettingView, true)
    }

    /**
     * The decoder panel marks the decoder the player uses.
     */
    private fun showDecoderSelection() {
        // Reads the player's decoder once and ticks the item equal to it; a value matching none of
        // the three constants ticks nothing.
        val decoder = mMultiPlayer.decoder
        decoderSettingView.setIjkSelected(decoder == DECODER_IJK)
        decoderSettingView.setExoSelected(decoder == DECODER_EXO)
        decoderSettingView.setHardwareSelected(decoder == DECODER_NATIVE)
        ViewUtils.setViewVisible(decoderSettingView, true)
    }

    /**
     * The ratio panel marks the ratio the player uses (0 fit, 1 fill, 3 match parent).
     */
    private fun showRatioSelection() {
        // Reads the player's ratio once; a ratio other than 0, 1 or 3 leaves all three items
        // unticked.
        val ratio = mMultiPlayer.currentAspectRatio
        ratioSettingView.setRatioAspectFitParentSelected(ratio == 0)
        ratioSettingView.setRatioAspectFillParentSelected(ratio == 1)
        ratioSettingView.setRatioMatchParentSelected(ratio == 3)
        ViewUtils.setViewVisible(ratioSettingView, true)
    }

    /** A panel's back returns from it to the settings menu. */
    private fun backToSettings(panel: View) {
        ViewUtils.setViewVisible(panel, false)
        ViewUtils.setViewVisible(settingView, true)
    }

    private fun selectRatio(ratio: Int, title: String, text: String) {
        hideSettingsMenu()
        presenter?.onRatioChanged(ratio, title, text)
    }

    /**
     * The menu closes even when the current decoder is chosen again, but the presenter hears only
     * of a real change.
     */
    private fun selectDecoder(decoder: Int, title: String, itemName: String) {
        hideSettingsMenu()
        if (mMultiPlayer.decoder == decoder) return
        presenter?.onDecoderChanged(decoder, title, itemName)
    }

    override fun dismissDialogs() {
        showMessage("")
    }

    override fun setRemoteControlVisible(visible: Boolean) {
        ViewUtils.setViewVisible(remoteControlView, visible)
    }

    override fun setNonAutoPlayBtnVisible(visible: Boolean) {
        isNonAutoPlayButtonChecked = visible
    }

    override fun setEnableSkipTheme(enable: Boolean) {}

    override fun isAdPlaying(): Boolean = adPlaying

    /**
     * While an ad plays, the controller's start and end time fields show the adInfo and adBestCpm
     * texts instead of times; adPlaying feeds isAdPlaying and isPlayingAd.
     */
    override fun showAdInfo(isAd: Boolean, adInfo: String?, adBestCpm: String?) {
        adPlaying = isAd
        mediaController.setStartTime(adInfo ?: "")
        mediaController.setEndTime(adBestCpm ?: "")
    }

    override fun showAdBanner(type: String, body: String?, adType: String, statusCode: Int) = showMessage(body ?: "")

    override fun showAdSkipButton() {}

    override fun hideAdSkipButton() {}

    /**
     * Clearing or hiding the ad overlay only resets the flag; hideAdOverlay comes here too.
     */
    override fun clearAdOverlay() {
        adPlaying = false
    }

    override fun hideAdOverlay() = clearAdOverlay()

    override fun showPauseBanner(ad: AdObjectDTO2, callback: PauseAdCallback) {
        Log.info(TAG, "showPauseBanner $ad")
    }

    override fun onViewTapped() {
        showMessage("")
    }

    // ---- layout of the screen states (app.player.state) ----

    fun isPlayingAd(): Boolean = adPlaying

    fun setIsFullScreen(fullScreen: Boolean) {
        isFullScreen = fullScreen
    }

    /**
     * Shows the system bars when not in full screen and hides them in it, using the flag stored by
     * setIsFullScreen, so that call must come first.
     */
    fun setHideableSystemBar(systemBar: ActivityBarVisibility) {
        systemBar.setSystemBarVisible(!isFullScreen)
    }

    fun setNavBarFitSystemWindow(fit: Boolean) {
        fitsSystemWindows = fit
    }

    /**
     * Disabling the lock icon also drops any lock; enabling it leaves the flag as it is.
     */
    fun setLockIconEnable(enable: Boolean) {
        if (!enable) controlsLocked = false
    }

    /**
     * Sets all nine toolbar items together; the single-item setters below can then change one item
     * at a time.
     */
    fun setToolbarItemAllVisible(visible: Boolean) {
        toolbar.setItemSettingVisible(visible)
        toolbar.setItemFavoriteVisible(visible)
        toolbar.setItemShareVisible(visible)
        toolbar.setItemQualityVisible(visible)
        toolbar.setItemInfoVisible(visible)
        toolbar.setItemListVisible(visible)
        toolbar.setItemRemoteVisible(visible)
        toolbar.setItemChannelReturnVisible(visible)
        toolbar.setItemNavBackVisible(visible)
    }

    fun setToolbarItemNavBackVisible(visible: Boolean) = toolbar.setItemNavBackVisible(visible)
    fun setToolbarItemFavoriteVisible(visible: Boolean) = toolbar.setItemFavoriteVisible(visible)
    fun setToolbarItemShareVisible(visible: Boolean) = toolbar.setItemShareVisible(visible)
    fun setToolbarItemSettingVisible(visible: Boolean) = toolbar.setItemSettingVisible(visible)
    fun setToolbarItemQualityVisible(visible: Boolean) = toolbar.setItemQualityVisible(visible)
    fun setToolbarItemListVisible(visible: Boolean) = toolbar.setItemListVisible(visible)
    fun setToolbarItemInfoVisible(visible: Boolean) = toolbar.setItemInfoVisible(visible)
    fun setToolbarItemRemoteVisible(visible: Boolean) = toolbar.setItemRemoteVisible(visible)
    fun setToolbarItemChannelReturnVisible(visible: Boolean) = toolbar.setItemChannelReturnVisible(visible)
    fun setToolbarTitleRowVisible(visible: Boolean) = toolbar.setTitleRowVisible(visible)

    fun setToolbarPosition(widthRatio: Float, height: Int) = toolbar.setChannelReturnSize(widthRatio, height)

    /**
     * Covers the scale and volume icons, the live/ad sign, the next-episode item, the three time
     * texts and the seek bar.
     */
    fun setMediaControllerItemAllVisible(visible: Boolean) {
        mediaController.setScaleVisible(visible)
        mediaController.setVolumeIconVisible(visible)
        mediaController.setLiveOrAdSignVisible(visible)
        mediaController.setNextEpisodeVisible(visible)
        setMediaControllerTimeVisible(visible)
        mediaController.setSeekBarVisible(visible)
    }

    fun setMediaControllerScaleIconVisible(visible: Boolean) = mediaController.setScaleVisible(visible)
    fun setMediaControllerScaleIconResource(resId: Int) = mediaController.setScaleImageResource(resId)
    fun setMediaControllerVolumeIconVisible(visible: Boolean) = mediaController.setVolumeIconVisible(visible)
    fun setMediaControllerLiveOrAdSignVisible(visible: Boolean) = mediaController.setLiveOrAdSignVisible(visible)
    fun setMediaControllerLiveOrAdSignText(text: String) = mediaController.setLiveOrAdSignText(text)
    fun setMediaControllerSeekbarVisible(visible: Boolean) = mediaController.setSeekBarVisible(visible)

    fun setMediaControllerTimeVisible(visible: Boolean) {
        mediaController.setStartTimeVisible(visible)
        mediaController.setEndTimeVisible(visible)
        mediaController.setTimeDividerTextViewVisible(visible)
    }

    fun setControlsSize(iconSize: Int, margin: Int) {
        toolbar.setToolbarSize(iconSize, margin)
        mediaController.applyIconSize(iconSize, margin)
    }

    fun setSvgIconPadding(padding: Int) {
        toolbar.setSvgIconPadding(padding)
        mediaController.setSvgIconPadding(padding)
    }

    /**
     * Resizes the progress bar to a square with sides of the given dimension.
     */
    fun setPauseIconDimension(dimension: Int) {
        progressBar.layoutParams = progressBar.layoutParams.apply {
            width = dimension
            height = dimension
        }
    }

    /**
     * Sets only the message text's minimum width.
     */
    fun setFeedbackDimension(dimension: Int) {
        messageText.minWidth = dimension
    }

    fun setFeedbackTextMargin(margin: Int) {
        messageText.setPadding(margin, margin, margin, margin)
    }

    fun setNavButtonSize(width: Int, height: Int) {
        // The width becomes a width-to-height ratio, with the height floored at 1 so there is
        // never a division by zero. For example, 120 by 40 gives 3.0, and 120 by 0 gives 120.0.
        toolbar.setChannelReturnSize(width.toFloat() / maxOf(height, 1), height)
    }

    fun setNavChannelUpDownTextSize(size: Float) {
        toolbar.setTitleTextSize(size)
    }

    fun setNavChannelUpDownBtnSyncNavUiDisplay(sync: Boolean) {
        // The channel-return item shows only when syncing is on and the nav UI is visible; turning
        // sync off hides it.
        toolbar.setItemChannelReturnVisible(sync && navVisible)
    }

    /**
     * Messages shown before a state change are kept; the rebuilt controls show them again.
     */
    fun enqueuePendingItem() {
        // Copies the current text whether or not it is shown; a null text is saved as an empty
        // string.
        pendingMessage = messageText.text?.toString() ?: ""
    }

    /**
     * True while a saved message is waiting or while the message view is shown.
     */
    fun hasOverlays(): Boolean = pendingMessage.isNotEmpty() || messageText.visibility == VISIBLE

    /**
     * Shows the saved message again (an empty one hides the view) and then clears the slot, so a
     * second call hides the message.
     */
    fun resetOverlays() {
        showMessage(pendingMessage)
        pendingMessage = ""
    }

    fun applyWindowLayout() {
        requestLayout()
    }

    companion object {
        private const val TAG = "PlayerV2View"
        /**
         * Decoder codes compared with MultiPlayer.decoder by showDecoderSelection and
         * selectDecoder, and sent to the presenter in onDecoderChanged.
         */
        private const val DECODER_NATIVE = 1
        private const val DECODER_IJK = 2
        private const val DECODER_EXO = 4
    }
}
