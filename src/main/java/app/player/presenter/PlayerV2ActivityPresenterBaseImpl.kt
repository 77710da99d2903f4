/*
 * Coordinates an Android player screen for its subclasses: it switches between the small and full
 * screen states, runs an idle sleep timer, resumes after a pending login, routes in-stream ad
 * clicks, shows the purchase card and sends player log events. State lives in a few fields: the
 * current screen state, the playback state, the pending-login flag, the timer and the flow state.
 * Screen changes end by calling `applyState()` on the new state, and the progress bar is then
 * recomputed from the playback state. `onActivityCreated` must run first: it builds the timer,
 * handles a pending login and only then calls `initPlayerView`. Most data callbacks are empty here
 * for subclasses to override.
 */
package app.player.presenter

import account.AccountManager
import ads.dto.AdObjectDTO2
import app.common.util.SsaiReplaceUtils
import app.favorite2.BookmarkRepository
import app.favorite2.FavoriteChannelRepository
import app.favorite2.FavoriteVodRepository
import app.model3.CountryInfo
import app.model3.EpisodeInfo
import app.model3.Genre2
import app.model3.HumanDTO
import app.model3.ProgramInfo
import app.player.PlayerV2Presenter
import app.player.PlayerV2View2
import app.player.holder.ChannelItemView
import app.player.holder.ScheduleItemView
import app.player.simulate.CustomCountDownTimer
import app.player.simulate.ErrorMessages
import app.player.simulate.PrefJsonCache
import app.player.simulate.RuleUtils
import app.player.state.PlayerScreenState
import app.purchase.PurchaseCardState
import app.service.ConfigManager
import app.settings2.SettingManager
import app.settings2.VideoQuality
import app.uri.Router
import app.uri.chain.UnknownUriChain
import app.uri.chain.ChannelChain
import app.uri.chain.DetailUriChain
import app.uri.chain.ScheduleUriChain
import app.uri.chain.UriChain
import app.util.VersionInfo
import com.normedex.lib.utils.Log
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import epg2.CategoryRepository
import epg2.LineupRepository
import epg2.ProgramRepository

/**
 * MVP Presenter
 *
 * 負責 播放器流程、生命週期、UI 狀態協調(Controller)
 */

abstract class PlayerV2ActivityPresenterBaseImpl(
    isScreenState: Boolean,
    smallScreenState: PlayerScreenState,
    fullScreenState: PlayerScreenState,
    abstractPlayerActivityView: PlayerV2View2,
    abstractPlayerActivityVu: PlayerContract,
) : PlayerV2Presenter(smallScreenState, fullScreenState, abstractPlayerActivityView),
    PlayerV2PresenterView {

    /**
     * Kept apart from playerView: this view handles player layout and progress, playerView handles bars,
     * cards and overlays.
     */
    protected val playerActivityView: PlayerContract = abstractPlayerActivityVu
    /**
     * Built in onActivityCreated only when the configured idle time is positive, otherwise null,
     * so every use goes through a safe call. Subclasses can read it but only this class replaces
     * it.
     */
    protected var countDownTimer: CustomCountDownTimer? = null
        private set
    /**
     * Set to true only by onBufferUpdate, and nothing in this class sets it back to false. Once
     * set, every onActivityResumed restarts the idle timer.
     */
    private var wasPausedByUserOrAd = false
    /**
     * Supplies the banner flag, tracking id, card path and card text read by onLiveStarted and
     * showPurchaseCard.
     */
    protected var purchaseCardState = PurchaseCardState()
    /**
     * Raised by onFullscreenToggled just before the login URI is opened. handlePendingLogin clears
     * it on its next run, on create or resume, whatever the login result.
     */
    private var pendingLogin = false
    /**
     * Starts as IdleState. onActivityDestroyed wraps the state current at that moment in DESTROY,
     * so the last state before teardown can still be read.
     */
    protected var flowState: FlowState = FlowState.IdleState
    /**
     * Written only through setPlaybackState. The progress bar logic treats 0 as having no playback
     * and any other value as having one.
     */
    private var playbackState = 0
    /**
     * A true flag starts the screen in the small state, and false starts it full screen.
     */
    private var currentScreenState: PlayerScreenState = if (isScreenState) {
        smallScreenState
    } else {
        fullScreenState
    }
    protected val sessionInfo: RuleUtils = RuleUtils()

    /**
     * Replaced through setErrorProvider. Only onVideoSizeChanged reads it here, to build dialog
     * text with a code.
     */
    protected var errorMessageBuilder = ErrorMessages()
        private set


    /**
     * Applies the starting state at construction, so the layout matches it before any lifecycle
     * callback arrives.
     */
    init {
        currentScreenState.applyState()
    }

    /**
     * Like the other empty overrides in this class, this does nothing in the base, and subclasses
     * that need the data override it.
     */
    override fun onPrefJsonCacheLoaded(prefJsonCacheUtils: PrefJsonCache) {

    }

    override fun setChannelFavoriteRepository(channelFavoriteRepo: FavoriteChannelRepository) {

    }

    /**
     * Final, so subclasses set up in initPlayerView instead. It seeds the hidden brightness and
     * volume bars with their current values, sets the decoder and marks the aspect ratio as
     * pending. It then rebuilds the idle timer, handles any pending login, and calls
     * initPlayerView last.
     */
    final override fun onActivityCreated(volume: Int) {
        val brightness = SettingManager.getInstance().brightnessValue
        val playerDecoder = SettingManager.getInstance().getPlayerDecoder()
        val projectNum = VersionInfo.getInstance().projectCode
        Log.info(
            TAG,
            " init project num ($projectNum) for multiPlayer "
        )
        playerActivityView.setProjectNum(projectNum)
        Log.info(
            TAG,
            " onActivityCreateInitSettingConfig volume = $volume, brightness = $brightness"
        )
        playerView.setBrightnessBarVisible(false, false, brightness)
        playerView.setVolumeBarVisible(
            false,
            false,
            volume
        )
        playerView.setDecoder(playerDecoder)
        setAspectRatioPending(true)

        // Clears callbacks on a timer left from an earlier create before the field is replaced, so
        // the old instance does not stay scheduled.
        countDownTimer?.removeAllCallbacks()
        var milliseconds =
            SettingManager.getInstance().resolveIdleHourTime("")
        if (milliseconds > 0L) {
            // Ticks every 1000 ms, but only onFinish acts.
            countDownTimer = object : CustomCountDownTimer(milliseconds, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // nothing to do
                }

                override fun onFinish() {
                    // Cancels first, then skips the sleep card while controls are locked.
                    // Otherwise it hides the controls and shows the sleep message card.
                    countDownTimer?.cancel()
                    // 如果是鎖定狀態 不要顯示進入休眠狀態
                    if(playerView.isControlsLocked()){
                        return
                    }
                    playerView.hideControls()
                    playerView.setMessageCardSleepVisible(true)
                }
            }
        } else {
            Log.error("CustomCountDownTimerUtils", " fourHourTimerUtils is disable, time is <= 0")
            countDownTimer = null
        }


        handlePendingLogin()
        initPlayerView()
    }

    /**
     * Hook for subclass view setup. It runs only after the timer and the pending-login check are
     * done.
     */
    abstract fun initPlayerView()

    /**
     * Logs the package event only when track info exists and the purchase banner is enabled,
     * sending the card's tracking id.
     */
    override fun onLiveStarted() {
        val track = playerLogInfo ?: return
        if (!purchaseCardState.isBannerEnabled) return

        getPlayerLogEvent()?.onBsmPackageAdded(track, purchaseCardState.trackingId)
    }

    /**
     * The pending-login check runs before the timer restarts. The timer restarts only if a buffer
     * update has been seen since creation.
     */
    final override fun onActivityResumed() {
        Log.info(TAG, " onActivityResume()")
        handlePendingLogin()
        if (wasPausedByUserOrAd) {
            countDownTimer?.start()
        }
    }

    /**
     * Logs content index 0. onCompleted sends 1 and onReplay2 sends 2, and all three need track
     * info.
     */
    override fun onCastStarted() {
        val track = playerLogInfo ?: return

        getPlayerLogEvent()?.onContentIndex(track, 0)
    }

    /**
     * Toggles between the two screen states. Going to full hides the play progress bar, enters
     * full screen and logs content loading when track info exists. Going to small restores the
     * player and resyncs the bar from the playback state. Either way the new state is then
     * applied.
     */
    override fun onTrialStarted() {
        if (currentScreenState == smallScreenState) {
            currentScreenState = fullScreenState
            playerActivityView.setPlayProgressBarVisible(false)
            playerActivityView.enterFullScreen()

            playerLogInfo?.let { track ->
                getPlayerLogEvent()?.onContentLoading(track)
            }
        } else {
            currentScreenState = smallScreenState

            playerActivityView.restorePlayer()

            syncControlsVisibility()
        }
        currentScreenState.applyState()
    }

    override fun onCompleted() {
        val track = playerLogInfo ?: return

        getPlayerLogEvent()?.onContentIndex(track, 1)
    }

    /**
     * Acts only in full screen on an unsubscribed result, where it turns live mode off. Every
     * other case does nothing.
     */
    override fun onSubscribed(subscribed: Boolean) {
        if (currentScreenState == fullScreenState) {
            if (!subscribed) {
                playerActivityView.setLiveMode(false)
            }
        }
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int
    ) {
        // Puts height and rotation into the code string and the width as the decoder value, then
        // shows them in a dialog with a fixed message.
        playerActivityView.showErrorDialog(
            title = "播放影片失敗",
            error = errorMessageBuilder.errorWithCode(
                "($height, $unappliedRotationDegrees), decoder = $width",
                "媒體播放錯誤，請確認網路連線後再試"
            )
        )
    }

    override fun onErrorReported(
        error: String?,
        code: Int
    ) {
        Log.info(
            TAG,
            " onPlayerQualityChanged, $error, quality = $code, "
        )
        // 如果 當前選擇的解析度大於等於720 顯示
        if (code != VideoQuality.QUALITY_AUTO.height && code >= 720) {
            if (SettingManager.getInstance().isQualityHighWarn) {
                playerActivityView.release()
            }
        }

    }

    override fun onSubscriptionChanged(subscribed: Boolean) {
        val track = playerLogInfo ?: return
        getPlayerLogEvent()?.onTagEvent("subscription", subscribed.toString(), track)
    }

    override fun showMessage(text: String) {
        val track = playerLogInfo ?: return

        getPlayerLogEvent()?.onText(text, track)
    }

    /**
     * Marks that playback has been seen, so later resumes restart the timer. It starts the idle
     * timer unless controls are locked, then reapplies the current screen state.
     */
    override fun onBufferUpdate(position: Long) {
        wasPausedByUserOrAd = true

        if (!playerView.isControlsLocked()) {
            countDownTimer?.start()
        }
        currentScreenState.applyState()
    }

    /**
     * Pauses rather than cancels, so the timer keeps its remaining time. It then calls
     * onPlayPaused.
     */
    override fun releaseCountDownTimer() {
        countDownTimer?.pause()
        onPlayPaused()
    }

    override fun onInStreamAdStart(
        adObjectDTO: AdObjectDTO2,
        quality: Long
    ) {
        // The parent handles the ad first. The screen state is then reapplied and any ad overlay
        // cleared.
        super.onInStreamAdStart(adObjectDTO, quality)
        currentScreenState.applyState()
        playerView.clearAdOverlay()
    }

    /**
     * Two checks must pass in order, an isLitv ad and a non-empty clickThrough. Failing either
     * logs and stops.
     */
    override fun onInStreamAdClick(adObjectDTO: AdObjectDTO2) {
        if (!adObjectDTO.isLitv()) {
            Log.error(
                TAG,
                " onClick Ad fail, isAcmeHouseAd = false, $adObjectDTO"
            )
            return
        }

        if (adObjectDTO.clickThrough.isNullOrEmpty()) {
            Log.error(
                TAG,
                " onClick Ad fail, clickThrough is null or empty, adObjectDTO = $adObjectDTO"
            )
            return
        }

        val playerChain: UriChain? = Router.fromUri(adObjectDTO.clickThrough)
        Log.info(
            TAG,
            " onInStreamAdClick uriChain = $playerChain, clickThrough = ${adObjectDTO.clickThrough}"
        )

        // Detail chains always cycle the controls, while schedule and channel chains do so only
        // when auto_play is exactly "true". An unknown chain stops here. A null chain or any other
        // chain type matches no branch and falls through.
        when (playerChain) {
            is ScheduleUriChain,
            is ChannelChain,
            is DetailUriChain,
            -> {
                if (playerChain is DetailUriChain) {
                    playerActivityView.hideControls()
                    playerActivityView.showControls()
                } else {
                    if (playerChain?.getQueryParam("auto_play") == "true") {
                        // autoPlay = true 才需要呼叫
                        playerActivityView.hideControls()
                        playerActivityView.showControls()
                    }
                }
            }

            is UnknownUriChain -> {
                Log.error(
                    TAG,
                    " AcmeAds Ad clickThrough 可能是空，無動作， clickThrough = ${adObjectDTO.clickThrough}"
                )

                return
            }
        }

        // Every route that gets past the `when` shows the progress bar and hands the raw
        // clickThrough to setTitleOrOpenUri.
        playerActivityView.setProgressBarVisible(true)

        playerActivityView.setTitleOrOpenUri(adObjectDTO.clickThrough)
    }

    override fun onPlayerPrepared() {

    }

    override fun onSubtitleToggled() {
        playerView.hidePlayerPanel()
    }

    /**
     * Raises the pending-login flag before opening the login URI, so the next resume reloads
     * playback if the user is then logged in.
     */
    override fun onFullscreenToggled() {
        pendingLogin = true
        playerActivityView.setTitleOrOpenUri("player://player.example/app/mobile/google?view=login")
    }



    /**
     * The bar is visible whenever playbackState is nonzero, whatever the screen state.
     * updatePlayProgressBar adds the screen and loading checks on top of this.
     */
    override fun syncControlsVisibility() {
        val playbackState = playbackState
        if (playbackState == 0) {
            playerActivityView.setPlayProgressBarVisible(false)
        } else {
            playerActivityView.setPlayProgressBarVisible(true)
        }
    }

    // 僅在小畫面且已有播放狀態時顯示
    private fun updatePlayProgressBar() {
        // Hides the bar first, then shows it only when the playback state is nonzero, the screen
        // is small and the view is not loading. For example, state 3 on the small screen while not
        // loading shows it, and the same state in full screen leaves it hidden.
        val screenState = currentScreenState
        playerActivityView.setPlayProgressBarVisible(false)
        if (playbackState != 0 && screenState == smallScreenState) {
            if (playerActivityView.isLoading) {
                playerActivityView.setPlayProgressBarVisible(false)
            } else {
                playerActivityView.setPlayProgressBarVisible(true)
            }
        }
    }

    override fun onFullScreenToggled(fullScreen: Boolean) {
        // Ignored during live playback or while an ad plays.
        if (playerActivityView.isLive) {
            // 直播狀態不可進行 轉換 full screen mode
            return
        }
        if (playerView.isAdPlaying()) {
            // 狀態為 ad
            return
        }

        if (fullScreen) {
            // switch full screen mode
            // 目前為小畫面,準備切換大畫面
            currentScreenState = fullScreenState
            // Full screen turns autoplay off and hides the bar. Returning to small turns autoplay
            // back on and restores the player.
            playerActivityView.setAutoPlay(false)
            playerActivityView.setPlayProgressBarVisible(false)
            playerActivityView.enterFullScreen()
        } else {
            // switch small screen mode

            currentScreenState = smallScreenState
            playerActivityView.setAutoPlay(true)
            playerActivityView.restorePlayer()
            syncControlsVisibility()
        }
        currentScreenState.applyState()
        playerView.clearAdOverlay()
        // Runs last so its small-screen and loading rules override the visibility that
        // syncControlsVisibility just set.
        updatePlayProgressBar()
    }

    override fun showMessageBar() {

    }

    /**
     * The pending flag is cleared on the first run whatever the login result. A logged-in user
     * hides the message card, shows the progress bar, calls onPlayerPrepared and refreshPlayerUi,
     * and returns. A logged-out user falls through to the lock check, where locked controls also
     * hide the card and refresh the UI.
     */
    private fun handlePendingLogin() {
        val isLoggedIn =
            AccountManager.getInstance().isLoggedIn()

        if (pendingLogin) {
            pendingLogin = false
            if (isLoggedIn) {
                playerView.setMessageCardVisible(false)
                playerActivityView.setProgressBarVisible(true)


                onPlayerPrepared()
                refreshPlayerUi()
                return
            }
        }
        if (playerView.isControlsLocked()) {
            playerActivityView.setProgressBarVisible(true)
            playerView.setMessageCardVisible(false)

            refreshPlayerUi()
        }
    }

    /**
     * Hook called from handlePendingLogin after a login completes or while controls are locked.
     */
    abstract fun refreshPlayerUi()

    override fun onActivityDestroyed() {
        // Records teardown by wrapping the prior flow state, then removes the timer's callbacks so
        // it can no longer fire after destroy.
        flowState = FlowState.DESTROY(flowState)
        countDownTimer?.removeAllCallbacks()
        playerView.showAdSkipButton()
    }

    override fun onHideControls() {

    }

    /**
     * Updates the value of the hidden volume bar without showing it.
     */
    override fun setVolume(volume: Int) {
        playerView.setVolumeBarVisible(false, false, volume)
    }


    override fun getRollAdPart() {
        playerActivityView.setTabVisible(false, "")
    }

    // ============================================================
    sealed class FlowState {
        object IdleState : FlowState()
        object LoadingState : FlowState()
        data class DESTROY(val lastFlowState: FlowState) : FlowState()
    }

    companion object {
        private const val TAG = "PlayerV2ActivityPresenterBaseImpl"
    }

    /**
     * Ignored while an ad plays. On the small screen during loading it only hides the tab.
     * Otherwise it defers to onPaused.
     */
    override fun onBackPressed() {
        if (playerView.isAdPlaying()) return
        if (currentScreenState == smallScreenState) {
            Log.debug("PlayerV2ActivityPresenterBaseImpl", " onBackPressed ${playerActivityView.isLoading}")
            if (playerActivityView.isLoading) {
                playerActivityView.setTabVisible(false, "")
                return;
            }
        }
        onPaused()

    }

    override fun onReplay2() {
        val track = playerLogInfo ?: return

        getPlayerLogEvent()?.onContentIndex(track, 2)
    }

    override fun onPaused() {
        // In full screen, back first returns to the small screen, restores the player, clears the
        // ad overlay and resyncs the bar. Only from the small screen does it call navigateBack.
        if (currentScreenState == fullScreenState) {
            currentScreenState = smallScreenState
            playerActivityView.restorePlayer()
            currentScreenState.applyState()
            playerView.clearAdOverlay()
            syncControlsVisibility()
        } else {
            navigateBack()
        }
    }

    abstract fun navigateBack()
    protected fun isInFullScreen(): Boolean {
       return  currentScreenState == fullScreenState
    }

    /**
     * Hides the progress bar and nav UI, then returns without showing anything if there is no
     * track info. Otherwise it logs the package event. An empty card path, or a resolved URL that
     * is empty or does not start with "http", falls back to the text banner. Only a valid URL
     * reaches setTitleText.
     */
    protected open fun showPurchaseCard() {
        playerActivityView.setProgressBarVisible(false)
        playerActivityView.setNavUiVisible(false)
        val purchaseCardPath = purchaseCardState.getCardPath()
        Log.debug(
            "PlayerV2ActivityPresenterBaseImpl",
            " showPurchaseCard(), purchaseCardPath = $purchaseCardPath, ${purchaseCardState.getCardText()}"
        )

        val track = playerLogInfo ?: return
        getPlayerLogEvent()?.onBsmPackageAdded(track, purchaseCardState.trackingId)

        if (purchaseCardPath.isNullOrEmpty()) {
            playerView.showFeedbackBanner(
                purchaseCardState.getCardText(),
                purchaseCardState.isBannerEnabled
            )
            Log.debug("PlayerV2ActivityPresenterBaseImpl", " showPurchaseCard(), showMessageCardPurchaseByText ${purchaseCardState.getCardText()}")
            return
        }

        val url: String? = ConfigManager.getInstance().getPicsUrl(purchaseCardPath)

        if (url.isNullOrEmpty() || !url.startsWith("http")) {
            playerView.showFeedbackBanner(
                purchaseCardState.getCardText(),
                purchaseCardState.isBannerEnabled
            )
            return
        }

        playerView.setTitleText(url)
    }

    override fun onHumanLoaded(humanDTO: HumanDTO) {

    }

    override fun onHide() {

    }

    override fun onBottomSheetLineupShown(bottomSheetCurrentDisplayLineUpSchedule: EpgLineupDTO) {

    }

    override fun onReleaseYearLoaded(
        releaseYear: String,
        releaseYearName: String,
    ) {

    }

    override fun onEpisodeLoaded(episodeDTO: EpisodeInfo) {

    }

    override fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {

    }

    override fun findSelectedSchedule(selectEpgLineupDTO: EpgLineupDTO): EpgScheduleDTO? {
        // With no override, no schedule is ever treated as selected.
        return null
    }

    override fun onProgramLoaded(programDTO: ProgramInfo) {

    }

    /**
     * Subclasses supply this value. formatStreamUrl passes it into the macro replacement.
     */
    abstract val deviceType: String

    override fun handleBannerClick(adObjectDTO: AdObjectDTO2) {

    }

    override fun setCommAdPart(bookmarkV2Repository: BookmarkRepository) {

    }

    override fun onProgramDetailLoaded(programDTO: ProgramInfo) {

    }

    override fun setFavoriteVodRepository(favoriteV2VodRepository: FavoriteVodRepository) {

    }

    override fun setErrorProvider(errorProvider_: ErrorMessages) {
        errorMessageBuilder = errorProvider_
    }

    /**
     * Fills the stream URL macros from the caller's duration, bitrate, stream id and CDN type. It
     * adds the project code, the advertising id from a new RuleUtils and deviceType.
     */
    override fun formatStreamUrl(
        duration: Int,
        bitrate: Int,
        streamId: String,
        cdnType: String
    ): String {
        val url = SsaiReplaceUtils.replaceMacros(
            duration,
            bitrate,
            streamId,
            VersionInfo.getInstance().projectCode,
            RuleUtils().getAdvertisingId(),
            deviceType,
            cdnType
        )
        return url
    }

    override fun onLineupLoaded(epgLineupDTO: EpgLineupDTO) {

    }

    override fun onLineupDisplayed(bottomSheetCurrentDisplayLineUpSchedule: EpgLineupDTO) {

    }

    override fun onReplay() {

    }

    override fun onGenreLoaded(genreDTO: Genre2) {

    }

    override fun checkActionStatus() {

    }

    override fun onUserInfoChanged() {

    }

    override fun onEpgCategoryLoaded(epgCategoryTableApi: CategoryRepository) {

    }

    /**
     * Stores the state and recomputes the play progress bar right away.
     */
    override fun setPlaybackState(state: Int) {
        this.playbackState = state

        updatePlayProgressBar()
    }

    override fun onEpgScheduleTableLoaded(epgScheduleTableApi: ProgramRepository) {

    }

    override fun onChannelNumberChanged(number: String) {
    }

    override fun onNowPlayingLoaded(nowPlayingEpgLineupDTO: EpgLineupDTO) {

    }

    override fun onVodDetailRequested(
        headendId: String,
        contentType: String,
        cdnCode: String,
        categoryId: String,
        scheduleId: String
    ) {

    }

    override fun onIdle() {

    }

    override fun onEpgSchedulesLoaded(epgScheduleDTOs: ArrayList<EpgScheduleDTO>) {

    }

    override fun onLineupScheduleLoaded(
        epgLineupDTO: EpgLineupDTO?,
        epgScheduleDTO: EpgScheduleDTO
    ) {

    }

    override fun onEpgScheduleSelected(
        epgLineupDTO: EpgLineupDTO,
        epgScheduleDTO: EpgScheduleDTO
    ) {

    }

    override fun onLineupItemBound(epgLineupDTO: EpgLineupDTO, itemVu: ChannelItemView) {

    }

    override fun onEpgScheduleItemBound(epgScheduleDTO: EpgScheduleDTO, epgScheduleItemVu: ScheduleItemView) {

    }

    override fun onMoreClicked(position: Int) {

    }

    override fun startLoadVideoFlow(
        contentType: String,
        contentId: String,
        seriesId: String,
        autoPlay: Boolean,
        liveStart: Boolean?,
        seekTime: Long?
    ) {
    }

    override fun onCountryLoaded(countryDTO: CountryInfo) {

    }

    override fun onEpgLineupTableLoaded(epgLineupTableApi: LineupRepository) {

    }
}
