/*
 * Abstract presenter that connects a PlayerV2View2 to the ad handler and to analytics. View events
 * arrive through the PlayerEventListener overrides, and each one may update view widgets, store a
 * choice in SettingManager, pass an ad outcome to one lazily created LiAdsRollHandler, and report
 * to the AnalyticsTracker given through setPlayerLogEvent. Analytics is skipped when the
 * subclass's playerLogInfo is null or no tracker is set, but ad-handler calls and view updates
 * still run. onPlayerPrepared records the duration and starts a fresh PlaybackTracker, so progress
 * labels, seek checks and played-time reports depend on it having run. Subclasses supply the
 * content info, the ad-allowed flag, banner click handling and the actual player seek.
 */
package app.player

import app.attrs.bindAdObject
import app.player.state.PlayerScreenState
import player.control.TimeFormatter
import app.playback.PlaybackTracker
import app.playerlog.AnalyticsTracker
import app.settings2.SettingManager
import app.settings2.VideoQuality
import ads.dto.AdObjectDTO2
import ads.liads.roll.LiAdsRollHandler
import ads.liads.roll.MidrollDetector
import ads.pause.PauseAdCallback
import com.normedex.lib.utils.Log
import java.util.ArrayList

abstract class PlayerV2Presenter(
    protected val smallScreenState: PlayerScreenState,
    protected val fullScreenState: PlayerScreenState,
    protected val playerView: PlayerV2View2
) : PlayerEventListener {
    /**
     * Kotlin runs initializers in declaration order, so this block runs before the fields declared
     * below it are assigned; only the constructor properties are set at this point, so anything
     * setPresenter calls back into on this presenter would see those later fields still unset.
     */
    init {
        initPresenter()
    }

    /**
     * Created on first use with this presenter as its listener; every ad outcome below
     * (impression, error, completion, postroll, pause-banner lookup) goes through this one
     * instance.
     */
    private val adPresenter: LiAdsRollHandler by lazy {
        LiAdsRollHandler(this)
    }
    /**
     * Null until setPlayerLogEvent is called; every analytics call uses a safe call on it, so
     * reports are dropped until then.
     */
    private var playerLogEvent: AnalyticsTracker? = null
    /**
     * Set only by onPlayerPrepared; while it is still 0, the seek check on touch release in
     * onMediaControllerTrackingTouch always clears the pending seek.
     */
    private var durationMs = 0L
    private var lastPosition = 0L
    /**
     * Replaced by a fresh, started tracker on every onPlayerPrepared, so the played time and count
     * sent by reportPlayStop and onPlayerCompleted cover only the current preparation.
     */
    private var playbackTracker: PlaybackTracker = PlaybackTracker()
    /**
     * True only between a pause banner's onAdLoaded and the next dismiss, error or single tap;
     * onSingleTap uses it to choose between the banner path and opening the pause panel.
     */
    private var pausedByBanner = false
    /**
     * Target from the last onDurationChanged, or -1 for none; onPositionChanged and an invalid
     * release clear it, while a valid release in onMediaControllerTrackingTouch seeks to it.
     */
    private var pendingSeekMs = -1L
    /**
     * Starts true so the first onPlayerPrepared applies the saved aspect ratio; subclasses can set
     * it again through setAspectRatioPending.
     */
    private var aspectRatioPending = true
    /**
     * Shared with subclasses; it receives the same time codes as the ad handler in
     * updateTimelineMarks and is told about every seek in seekTo.
     */
    protected val progressTracker = MidrollDetector()

    protected fun getDurationMsValue(): Long = durationMs

    private fun initPresenter() {
        playerView.setPresenter(this)
        playerView.setDebugTextViewVisible(SettingManager.getInstance().isPlayerAdDebugTextView)
    }

    abstract val playerLogInfo: AnalyticsTracker.ContentInfo?

    protected fun getAdReporter(): LiAdsRollHandler = adPresenter

    protected fun getPlayerLogEvent(): AnalyticsTracker? = playerLogEvent

    override fun setPlayerLogEvent(playerLogEvent: AnalyticsTracker) {
        this.playerLogEvent = playerLogEvent
    }

    protected fun setAspectRatioPending(value: Boolean) {
        aspectRatioPending = value
    }

    /**
     * Both labels are formatted against durationMs, so the second is the total time, and both use
     * 0 as the total before onPlayerPrepared. The progress, volume and nav UI are hidden while the
     * labels are shown.
     */
    override fun onProgressUpdate(isAd: Boolean, position: Long) {
        val showText = TimeFormatter.formatTime(position, durationMs)
        val allText = TimeFormatter.formatTime(durationMs, durationMs)
        playerView.showAdInfo(isAd, showText, allText)
        playerView.setProgressBarVisible(false)
        playerView.setVolumeBarVisible(false, false, -1, false)
        playerView.setNavUiVisible(false)
    }

    override fun onRetryClicked() {}

    /**
     * When closed is false, the content is logged as paused at the current position and, if the ad
     * handler returns a first ad for the current isAdPlaybackAllowed value, it is shown as a pause
     * banner whose callbacks maintain pausedByBanner and the nav UI; when closed is true only the
     * pause state is updated.
     */
    override fun onPipChanged(closed: Boolean) {
        val isPlaying = !closed
        playerView.setPlayerPauseState(isPlaying, showIcon = true)
        if (isPlaying) {
            val info = playerLogInfo
            if (info != null) {
                playerLogEvent?.onContentPaused(info, playerView.getPlayerCurrentPosition())
            }
            val ad = adPresenter.getFirstAd(isAdPlaybackAllowed)
            if (ad == null) return
            playerView.showPauseBanner(ad, object : PauseAdCallback {
                override fun onAdClicked(dto: AdObjectDTO2) {
                    // Banner ads without a click-through target are ignored, with no subclass
                    // click handling and no click report.
                    if (dto.clickThrough.isNullOrEmpty()) return
                    handleBannerClick(dto)
                    val pi = playerLogInfo ?: return
                    val ai = createAdInfo(dto)
                    playerLogEvent?.onImageClick(pi, ai)
                }

                override fun onAdDismissed() {
                    Log.info("PlayerV2ViewPresenter", " pause banner onCloseClick")
                    pausedByBanner = false
                    playerView.setNavUiVisible(true)
                }

                override fun onAdLoaded(dto: AdObjectDTO2) {
                    Log.info("PlayerV2ViewPresenter", " pause banner onImpression")
                    // From here the next single tap takes the banner path in onSingleTap instead
                    // of opening the pause panel.
                    pausedByBanner = true
                    playerView.setNavUiVisible(false)
                    val pi = playerLogInfo ?: return
                    val ai = createAdInfo(dto)
                    playerLogEvent?.onPauseAd(pi, ai)
                }

                override fun onAdError(dto: AdObjectDTO2, errorCode: String, errorMsg: String) {
                    Log.error(
                        "PlayerV2ViewPresenter",
                        " pause banner onError ($errorCode, $errorMsg)"
                    )
                    pausedByBanner = false
                }
            })
        }
    }

    /**
     * Stores the duration used by progress labels and seek checks, applies the saved aspect ratio
     * only while aspectRatioPending is set and then clears it, and restarts played-time tracking
     * for the new duration.
     */
    override fun onPlayerPrepared(durationMs: Long) {
        Log.debug("PlayerV2ViewPresenter", " onPlayerPrepared $durationMs")
        this.durationMs = durationMs
        if (aspectRatioPending) {
            aspectRatioPending = false
            val ratio = SettingManager.getInstance().playerRatio
            playerView.setAspectRatio(ratio)
        }
        playbackTracker = PlaybackTracker().apply { start(durationMs) }
    }

    override fun onQualityChanged(qualityText: String, index: Int) {
        // The quality label is turned into a height by VideoQuality.heightOfLabel and stored;
        // index is not used.
        SettingManager.getInstance().setVideoQuality(VideoQuality.heightOfLabel(qualityText))
    }

    override fun onSpeedChanged(
        speed: Float,
        categoryTitleForFirebase: String,
        speedTextForFirebase: String
    ) {
        // Speed changes are only reported, with the content ids plus the caller's category and
        // speed labels; nothing is stored or applied here.
        val info = playerLogInfo ?: return
        playerLogEvent?.onContentItem(
            info.channelId,
            info.programId,
            info.category,
            categoryTitleForFirebase,
            speedTextForFirebase
        )
    }

    override fun onPlayerError(decoderType: Int, errorCode: Int, errorMsg: Int) {
        // The three numbers are joined into one title, e.g. decoder 1, code 404, msg 2 gives
        // "(404, 2), decoder : 1", shown with a fixed message.
        playerView.showPlaybackError("($errorCode, $errorMsg), decoder : $decoderType", "媒體播放錯誤")
        playerView.setProgressBarVisible(false)
    }

    override fun onKeyboardBackBtn() {
        playerView.dismissDialogs()
    }

    override fun onInStreamAdNoAd(code: String, msg: String, dto: AdObjectDTO2) {
        Log.info("PlayerV2ViewPresenter", "onInStreamAdNoAd $code, $msg")
        // Without content info the error still goes to the ad handler so it can continue; with
        // info it is first reported as a no-ad event, then handed over the same way.
        val info = playerLogInfo ?: run {
            adPresenter.onAdError(code, msg, dto)
            return
        }
        val ai = createAdInfo(dto)
        Log.warn("PlayerV2ViewPresenter", "onInStreamAdNoAd $code, $msg report ")
        playerLogEvent?.onNoAd(info, ai, code)
        adPresenter.onAdError(code, msg, dto)
    }

    override fun onInStreamAdEnd(dto: AdObjectDTO2) {
        val info = playerLogInfo ?: return
        val ai = createAdInfo(dto)
        playerLogEvent?.onAdServe(info, ai)
    }

    override fun onLogoImpression(dto: AdObjectDTO2) {
        Log.info("PlayerV2ViewPresenter", " onLogoImpression $dto")
    }

    override fun onCastStopped() {
        val info = playerLogInfo ?: return
        // A stopped cast is reported as an interruption at the player's current position with a
        // played count of 0, unlike reportPlayStop, which sends the tracker's totals.
        playerLogEvent?.onContentInterrupted(info, playerView.getPlayerCurrentPosition(), 0)
    }

    override fun onBackPressed2() {
        playerView.showFullControls()
    }

    override fun onPrevEpisode() {
        playerView.hidePlayerPanel()
    }

    /**
     * Open so subclasses can extend it; reports the played time and count accumulated since the
     * last onPlayerPrepared as an interruption.
     */
    open fun reportPlayStop() {
        val info = playerLogInfo ?: return
        val playedTime = playbackTracker.getPlayedTime()
        val playedCount = playbackTracker.getPlayedCount()
        playerLogEvent?.onContentInterrupted(info, playedTime, playedCount)
    }

    override fun onInStreamAdSkip(dto: AdObjectDTO2) {
        Log.debug("PlayerV2ViewPresenter", " onInStreamAdSkip, adObjectDTO = $dto")
        val info = playerLogInfo ?: return
        val ai = createAdInfo(dto)
        // lastPosition is the position sent with skip and click reports.
        playerLogEvent?.onAdCompleted(info, lastPosition, ai)
    }

    /**
     * 設定廣告時間點；[isCrazyMidroll] 為 `false` 時不帶 [buildConstantSixtyList] 的清單。
     */
    fun updateTimelineMarks(isCrazyMidroll: Boolean) {
        // Both lists have 1000 entries: the timeline is 0, 10, 20 … 9990, and with isCrazyMidroll
        // the second is 1000 copies of 60, otherwise empty. The ad handler and progressTracker get
        // the same two lists so their timelines agree, and the 20 percent interval is set on
        // progressTracker only.
        val tenStepTimeCodes = buildTenStepList()
        val midrollTimeCodes =
            if (isCrazyMidroll) buildConstantSixtyList() else arrayListOf()

        adPresenter.setTimeCodes(
            timeline = tenStepTimeCodes,
            allPercent = midrollTimeCodes
        )
        progressTracker.updateTimeCodes(tenStepTimeCodes, midrollTimeCodes)
        progressTracker.setInterval(intervalPercent = 20)
    }

    /**
     * 1000 個 **60**
     */
    fun buildConstantSixtyList(): ArrayList<Int> =
        ArrayList<Int>().apply { repeat(1_000) { add(60) } }

    /**
     * 1000 個，依序為 0、10、20…
     */
    fun buildTenStepList(): ArrayList<Int> =
        ArrayList<Int>().apply { repeat(1_000) { add(it * 10) } }

    override fun getLiAdsHandler() {}

    override fun onInStreamAdError(code: String, msg: String, dto: AdObjectDTO2) {
        Log.error("PlayerV2ViewPresenter", " onInStreamAdError $code, $msg, adObject = $dto")
        // Same pattern as onInStreamAdNoAd, but reported as an ad error; the ad handler gets the
        // error on both branches.
        val info = playerLogInfo ?: run {
            adPresenter.onAdError(code, msg, dto)
            return
        }
        val ai = createAdInfo(dto)
        playerLogEvent?.onAdError(info, ai, code)
        adPresenter.onAdError(code, msg, dto)
    }

    override fun onAudioChanged() {}

    override fun onMediaControllerTrackingTouch(isTracking: Boolean) {
        // 拖曳結束時，時長超過 5 秒且待跳轉位置有效才跳轉，否則清除待跳轉位置
        if (!isTracking) {
            // Example: durationMs 60000 with pendingSeekMs 30000 seeks the view and the player to
            // 30000, while pendingSeekMs -1 or 70000, or any duration up to 5000, clears it
            // instead. The touch state goes to the view on both press and release.
            val duration = durationMs
            if (duration > 5000L) {
                val seekMs = pendingSeekMs
                if (seekMs >= 0L && seekMs <= duration) {
                    playerView.seekTo(seekMs)
                    // The view seek moves the on-screen position, and seekPlayer, supplied by the
                    // subclass, moves the actual playback.
                    seekPlayer(pendingSeekMs)
                } else {
                    pendingSeekMs = -1L
                }
            } else {
                pendingSeekMs = -1L
            }
        }
        playerView.setMediaControllerTrackingTouch(isTracking)
    }

    override fun onRatioChanged(index: Int, categoryTitleForFirebase: String, ratioText: String) {
        // While not playing, a ratio change is dropped entirely: it is not saved, not applied and
        // not reported.
        if (!playerView.isPlaying()) return
        SettingManager.getInstance().setPlayerRatio(index)
        playerView.setAspectRatio(index)
        val info = playerLogInfo ?: return
        playerLogEvent?.onContentItem(
            info.channelId,
            info.programId,
            info.category,
            categoryTitleForFirebase,
            ratioText
        )
    }

    override fun onPlayerCompleted() {
        Log.debug("PlayerV2ViewPresenter", " onPlayerCompleted")
        playerView.setProgressBarVisible(true)
        // The postroll request uses the current isAdPlaybackAllowed value and is made even when no
        // content info exists for analytics.
        adPresenter.loadPostroll(isAdPlaybackAllowed)
        val info = playerLogInfo ?: return
        val playedTime = playbackTracker.getPlayedTime()
        val playedCount = playbackTracker.getPlayedCount()
        playerLogEvent?.onContentCompleted(info, playedTime, playedCount)
    }

    abstract val isAdPlaybackAllowed: Boolean

    override fun onNextEpisode() {
        playerView.setProgressBarVisible(true)
    }

    override fun onFavoriteClicked() {}

    override fun onInStreamAdClick(dto: AdObjectDTO2) {
        // A click is reported as ad progress at lastPosition, and the ad handler is told the ad
        // completed on both branches.
        val info = playerLogInfo
        if (info == null) {
            adPresenter.onAdCompleted(dto)
            return
        }
        val ai = createAdInfo(dto)
        playerLogEvent?.onAdProgress(info, lastPosition, ai)
        adPresenter.onAdCompleted(dto)
    }

    override fun onReportClicked() {
        playerView.hideToolbar()
    }

    abstract fun handleBannerClick(dto: AdObjectDTO2)

    override fun onDecoderChanged(
        decoderIndex: Int,
        categoryTitleForFirebase: String,
        decoderStrForFirebase: String
    ) {
        // Same guard as onRatioChanged: while not playing, the decoder choice is neither saved,
        // applied nor reported.
        if (!playerView.isPlaying()) return
        val settingManager = SettingManager.getInstance()
        settingManager.setPlayerDecoder(decoderIndex)
        playerView.setDecoder(decoderIndex)
        val info = playerLogInfo ?: return
        playerLogEvent?.onContentItem(
            info.channelId,
            info.programId,
            info.category,
            categoryTitleForFirebase,
            decoderStrForFirebase
        )
    }

    override fun onToolbarItemShareClick() {
        Log.debug("PlayerV2ViewPresenter", "onToolbarItemShareClick")
    }

    /**
     * Only the two trackers are updated here; the view and player seeks happen in onSeekSet and
     * onMediaControllerTrackingTouch.
     */
    override fun seekTo(position: Long) {
        progressTracker.onSeek(position)
        playbackTracker.seek(position)
    }

    override fun onLoginState(isLogin: Boolean, categoryTitleForFirebase: String) {
        SettingManager.getInstance().setSkipTheme(isLogin)
        val info = playerLogInfo ?: return
        // The skip-theme setting is stored first, then one of two fixed labels, chosen by isLogin,
        // is reported.
        val value = if (isLogin) "開啟" else "關閉"
        playerLogEvent?.onContentItem(info.channelId, info.programId, info.category, categoryTitleForFirebase, value)
    }

    override fun onBufferSeek(delta: Int) {
        // Accepts 0 to 100 only and stores the value as brightness, e.g. 101 or -1 returns with no
        // change. Showing the brightness bar hides the volume bar, channel feedback and nav UI.
        if (delta >= 101 || delta < 0) return
        val value = delta - 0
        SettingManager.getInstance().setBrightnessValue(value)
        playerView.setBrightnessBarVisible(true, true, value, false)
        playerView.setVolumeBarVisible(false, false, -1, false)
        playerView.setFeedbackForChannelChangeVisible(false)
        playerView.setNavUiVisible(false)
    }

    override fun onKeyDownVolumeUp(currentVolume: Int, maxVolume: Int) {
        val volumeMax = maxVolume.toFloat()
        // Converts device volume to a percentage: current 7 of max 15 gives 46.67, stored as ceil
        // 47 while the bar shows the truncated 46. A maxVolume of 0 makes the division Infinity,
        // or NaN when current is also 0, which toInt turns into Int.MAX_VALUE or 0.
        val progress = (currentVolume * 100f).toDouble() / volumeMax
        Log.info(
            "PlayerV2ViewPresenter",
            " onKeyDownVolumeUp $currentVolume, volumeMax = $volumeMax, progress = $progress"
        )
        val volume = Math.ceil(progress).toInt()
        SettingManager.getInstance().setNoZeroVolumeValue(volume)
        playerView.setVolumeBarVisible(false, true, progress.toInt(), true)
        playerView.setBrightnessBarVisible(false, false, -1, false)
        playerView.setNavUiVisible(false)
    }

    override fun onKeyDownVolumeDown(currentVolume: Int, maxVolume: Int) {
        val volumeMax = maxVolume.toFloat()
        // Same conversion as onKeyDownVolumeUp; only the current and max volume decide the stored
        // level, not the key direction.
        val progress = (currentVolume * 100f).toDouble() / volumeMax
        Log.info(
            "PlayerV2ViewPresenter",
            " onKeyDownVolumeDown $currentVolume, volumeMax = $volumeMax, progress = $progress"
        )
        val volume = Math.ceil(progress).toInt()
        SettingManager.getInstance().setNoZeroVolumeValue(volume)
        playerView.setVolumeBarVisible(false, true, progress.toInt(), true)
        playerView.setBrightnessBarVisible(false, false, -1, false)
        playerView.setNavUiVisible(false)
    }

    override fun onStop() {}

    override fun onSettingsClicked() {
        val show: Boolean
        // Both branches hide the volume bar; when the nav UI is visible it is given the stored
        // volume level, otherwise 0.
        if (playerView.isNavVisible()) {
            show = false
            val volumeValue = SettingManager.getInstance().noZeroVolumeValue
            playerView.setVolumeBarVisible(show, false, volumeValue, false)
        } else {
            playerView.setVolumeBarVisible(false, false, 0, false)
        }
    }

    override fun onPositionChanged(startTimeMs: Long) {
        pendingSeekMs = -1
    }

    override fun onSettingViewImpression() {
        val info = playerLogInfo ?: return
        Log.warn("PlayerV2ViewPresenter", "onSettingViewImpression ->onAdvancedMenuImpression, invoke")
        playerLogEvent?.onContentType(info.channelId, info.programId, info.category)
    }

    override fun onInStreamAdDuplicate(dto: AdObjectDTO2) {
        Log.debug("PlayerV2ViewPresenter", "onInStreamAdDuplicate, adObjectDTO = $dto")
        // A duplicate is passed to the ad handler as an error with fixed code and message text,
        // whether or not analytics is available.
        val info = playerLogInfo ?: run {
            adPresenter.onAdError("no error code", "duplicated ad", dto)
            return
        }
        val ai = createAdInfo(dto)
        playerLogEvent?.onDuplicateAd(info, ai)
        adPresenter.onAdError("no error code", "duplicated ad", dto)
    }

    override fun onInStreamAdPlayingIgnoreRequest(dto: AdObjectDTO2) {
        Log.error("PlayerV2ViewPresenter", " onInStreamAdPlayingIgnoreRequest $dto")
        playerView.setProgressBarVisible(false)
    }

    /**
     * Builds a fresh AdInfo for each report and fills it from the ad object through the
     * bindAdObject extension.
     */
    protected fun createAdInfo(dto: AdObjectDTO2): AnalyticsTracker.AdInfo =
        AnalyticsTracker.AdInfo().apply { bindAdObject(dto) }

    override fun onDurationChanged(newDuration: Long) {
        // The start-time label shows the new value formatted against durationMs, e.g. 30000 of
        // 60000, and the value is kept as the pending seek target for the next touch release.
        playerView.setMediaControllerStartTimeText(TimeFormatter.formatTime(newDuration, durationMs))
        playerView.setNavUiVisible(true)
        pendingSeekMs = newDuration
    }

    abstract fun seekPlayer(value: Long)

    override fun onSingleTap(x: Float, y: Float) {
        // A tap first consumes a banner pause by clearing the flag, notifying the view and setting
        // the pause state with the icon; only when no banner holds playback does it open the pause
        // panel.
        if (pausedByBanner) {
            pausedByBanner = false
            playerView.onViewTapped()
            playerView.setPlayerPauseState(false, showIcon = true)
        } else {
            playerView.showPausePanel()
        }
    }

    override fun onVerticalSeekVolume(volume: Int) {
        // Same 0 to 100 guard as onBufferSeek, but the value is stored as volume and the volume
        // bar is shown while the brightness bar is hidden.
        if (volume >= 101 || volume < 0) return
        Log.info("PlayerV2ViewPresenter", " onVerticalSeekVolume $volume, test")
        var value = volume - 0
        SettingManager.getInstance().setNoZeroVolumeValue(value)
        playerView.setVolumeBarVisible(true, true, value, false)
        playerView.setBrightnessBarVisible(false, false, -1, false)
        playerView.setFeedbackForChannelChangeVisible(false)
        playerView.setNavUiVisible(false)
    }

    override fun onSeekSet(value: Long) {
        // Seeks the view and the player directly, without touching pendingSeekMs or the trackers.
        playerView.seekTo(value)
        seekPlayer(value)
    }

    override fun onBrightnessChanged(brightnessLevel: Int) {
        SettingManager.getInstance().setBrightnessValue(brightnessLevel)
        playerView.setBrightnessBarVisible(false, false, brightnessLevel, false)
    }

    override fun onLiveEnd() {
        playerView.resetSeekBar()
    }

    override fun onVolumeChanged(volumeLevel: Int) {
        SettingManager.getInstance().setNoZeroVolumeValue(volumeLevel)
        playerView.setVolumeBarVisible(false, false, volumeLevel, false)
    }

    override fun finish() {}

    override fun onLogoClick(dto: AdObjectDTO2) {
        Log.info("PlayerV2ViewPresenter", " onLogoClick $dto")
        val info = playerLogInfo ?: return
        val ai = createAdInfo(dto)
        playerLogEvent?.onImageClick(info, ai)
    }

    override fun onInStreamAdRequest(dto: AdObjectDTO2) {
        Log.debug("PlayerV2ViewPresenter", "onInStreamAdRequest, adObjectDTO = $dto")
        val info = playerLogInfo ?: return
        val ai = createAdInfo(dto)
        playerLogEvent?.onAdRequest(info, ai)
    }

    override fun onInStreamAdStart(dto: AdObjectDTO2, totalDurationMs: Long) {
        // Content UI is hidden before the impression is recorded; the ad handler always gets the
        // impression, and analytics also gets the ad's total duration.
        playerView.setNavUiVisible(false)
        playerView.setProgressBarVisible(false)
        playerView.setContentPlayerVisible(false)
        Log.debug("PlayerV2ViewPresenter", " onInStreamAdStart, adObjectDTO = $dto")
        adPresenter.onAdImpression(dto)
        val info = playerLogInfo ?: return
        val ai = createAdInfo(dto)
        playerLogEvent?.onAdImpression(info, totalDurationMs, ai)
    }

    override fun onRetry() {
        playerView.setProgressBarVisible(false)
    }

    fun isFeatureEnabled(): Boolean {
        // Reads the stored flag on every call; nothing is cached.
        val crazyFun = SettingManager.getInstance().isCrazyMidroll
        return crazyFun
    }

    override fun getFlowSession() {}

    companion object
}
