/*
 * Drives a player screen with tabs below it, for a live channel identified by its cdn code or a
 * VOD identified by its content id. setContent stores what to play, then initPlayerView starts two
 * independent requests. startLoadVideoFlow asks the URL service for play URLs and gives the first
 * one to the player view. loadTabContent fills the tabs from the EPG lineup for live content, or
 * from the program info and series tree for a VOD. Channel return, channel step and number entry
 * all go through switchTo and playContent, which record the previous channel and reload both
 * parts. Most player, control and ad callbacks are forwarded to the base presenter's handlers or
 * to the player view.
 */
package app.player.presenter

import account.AccountManager
import app.ads2.AdUrlsReplaceUtils
import app.api.ProgramInfoApiImpl
import app.api.SeriesTreeApi
import ads.dto.AdObjectDTO2
import ads.liads.roll.AdHistory
import app.error.ApiError
import app.favorite2.FavoriteChannelRepository
import app.model.dto.ChannelDTO
import app.model3.ProgramDetailResponse
import app.model3.SeriesTreeResponse
import app.net.RequestTask
import app.player.PlayerV2View2
import app.player.setting.PlayerSetting
import app.player.simulate.RuleUtils
import app.player.state.PlayerScreenState
import app.playerlog.AnalyticsTracker
import app.settings2.SettingManager
import app.util.VersionInfo
import com.normedex.lib.utils.Log
import device.DeviceInfo
import epg.EpgLineupDTO
import epg2.LineupRepository
import loadmodel.AdUrlResponse
import loadservice.UrlsApi
import loadservice.UrlsRequest

/**
 * The presenter of PlayerV2TabActivity: a live channel (by its cdn code) or a VOD (by its content
 * id). The play URL comes from LoadService.GetURLs and goes to the player view.
 */
class PlayerV2TabPresenter(
    private val live: Boolean,
    smallScreenState: PlayerScreenState,
    fullScreenState: PlayerScreenState,
    playerView: PlayerV2View2,
    activityView: PlayerContract,
) : PlayerV2ActivityPresenterBaseImpl(true, smallScreenState, fullScreenState, playerView, activityView) {

    private var contentType = ""
    /**
     * For live content this holds the channel's cdn code; the lineup lookups and channel switching
     * compare it with each entry's cdn.
     */
    private var contentId = ""
    private var seriesId = ""
    private var autoPlay = true
    private var startPosition = 0L
    private val urlsApi: UrlsApi = UrlsRequest()
    private var playerSetting: PlayerSetting? = null
    private var categoryId = "500"
    private var lineupRepository: LineupRepository? = null
    private var favoriteChannelRepository: FavoriteChannelRepository? = null
    /**
     * Set only by the live lineup load; onFavoriteClicked does nothing while it is null, which is
     * always the case for a VOD.
     */
    private var nowPlayingLineup: EpgLineupDTO? = null
    /**
     * The category's channels in lineup order, used by onChannelStep and onChannelNumberChanged;
     * these do nothing while it is empty.
     */
    private var lineup = ArrayList<EpgLineupDTO>()
    /**
     * The channel played before the current one; empty until playContent changes the content id.
     */
    private var lastChannelId = ""
    private val programInfoApi = ProgramInfoApiImpl()
    private val seriesTreeApi = SeriesTreeApi()

    /**
     * null while no content is set. Otherwise the same id fills channelId for live content or
     * programId for a VOD.
     */
    override val playerLogInfo: AnalyticsTracker.ContentInfo?
        get() = if (contentId.isEmpty()) null else AnalyticsTracker.ContentInfo().also {
            it.contentId = contentId
            if (live) it.channelId = contentId else it.programId = contentId
            it.contentType = contentType
            it.live = live
            it.title = playerActivityView.title
        }

    override val isAdPlaybackAllowed: Boolean
        get() = true

    override val deviceType: String
        get() = DeviceInfo.getInstance().deviceType

    /**
     * The content this presenter plays; initPlayerView loads it.
     */
    fun setContent(contentType: String, contentId: String, seriesId: String, autoPlay: Boolean, startPosition: Long) {
        // Only stores the values; nothing loads until initPlayerView runs.
        this.contentType = contentType
        this.contentId = contentId
        this.seriesId = seriesId
        this.autoPlay = autoPlay
        this.startPosition = startPosition
    }

    fun setCategoryId(categoryId: String) {
        // An empty id keeps the current category, so the initial "500" stays until a non-empty one
        // arrives.
        if (categoryId.isNotEmpty()) this.categoryId = categoryId
    }

    override fun onEpgLineupTableLoaded(epgLineupTableApi: LineupRepository) {
        lineupRepository = epgLineupTableApi
    }

    override fun setChannelFavoriteRepository(channelFavoriteRepo: FavoriteChannelRepository) {
        favoriteChannelRepository = channelFavoriteRepo
    }

    /**
     * The toolbar's favourite item adds the playing channel to the account's favourite channels,
     * or takes it out when it is one.
     */
    override fun onFavoriteClicked() {
        // Returns quietly when no repository has been given or no channel has been loaded yet.
        val repository = favoriteChannelRepository ?: return
        val channel = nowPlayingLineup ?: return
        val channelDTO = ChannelDTO()
        channelDTO.channelCdnCode = channel.cdn
        channelDTO.channelId = channel.stationId
        // The channel is looked up by cdn, with a null cdn read as "".
        if (repository.isFavorite(channel.cdn ?: "")) {
            repository.removeFavorite(channelDTO)
        } else if (!repository.addFavorite(channelDTO)) {
            // favourites are kept per account: without one, the login page opens
            if (!AccountManager.getInstance().isLoggedIn) playerActivityView.setTitleOrOpenUri(LOGIN_URI)
            return
        }
        // Re-reads the repository rather than flipping the icon, so the icon matches the stored
        // state.
        playerView.setToolbarItemFavoriteIconEnabled(repository.isFavorite(channel.cdn ?: ""))
    }

    override fun initPlayerView() {
        // The play URL and the tab content load in parallel; neither waits for the other.
        startLoadVideoFlow(contentType, contentId, seriesId, autoPlay, live, startPosition)
        loadTabContent()
    }

    /**
     * Plays another channel of the lineup or another program (episode, play list or related
     * program) on this screen.
     */
    fun playContent(contentType: String, contentId: String, seriesId: String) {
        // Recorded only when the id changes. For example, playing A then B leaves A here;
        // onChannelReturn plays A and stores B, so repeated returns toggle between the two.
        if (contentId != this.contentId) lastChannelId = this.contentId
        // Content switched on this screen always autoplays from the beginning.
        setContent(contentType, contentId, seriesId, true, 0L)
        initPlayerView()
    }

    /**
     * 轉台 and the remote's return key: back and forth between the last two channels, as
     * LiveChannelPresenter.switchToLastChannel does.
     */
    fun onChannelReturn() = switchTo(lastChannelId)

    /**
     * The remote's channel keys: the next (1) or the previous (-1) channel of the lineup.
     */
    fun onChannelStep(step: Int) {
        if (lineup.isEmpty()) return
        // indexOfFirst gives -1 when the playing id is not in the lineup.
        val index = lineup.indexOfFirst { it.cdn == contentId }
        // Adding size keeps the index non-negative before the modulo. With 5 channels: index 4,
        // step 1 gives (4+1+5)%5=0, wrapping to the first; index 0, step -1 gives 4. An unknown
        // channel (-1) with step 1 gives 0.
        switchTo(lineup[(index + step + lineup.size) % lineup.size].cdn ?: "")
    }

    /**
     * A number typed on the remote: the lineup's channel of that number plays and the remote
     * closes, as LiveChannelPresenter.switchToChannel does.
     */
    override fun onChannelNumberChanged(number: String) {
        // The comparison is between strings, so "7" matches channel number 7 but "07" does not.
        // With no match the remote stays open.
        val channel = lineup.firstOrNull { it.channelNumber.toString() == number } ?: return
        playerView.setRemoteControlVisible(false)
        switchTo(channel.cdn ?: "")
    }

    private fun switchTo(id: String) {
        // An empty id or the channel already playing is ignored. The current contentType is kept
        // and no series is passed.
        if (id.isNotEmpty() && id != contentId) playContent(contentType, id, "")
    }

    /**
     * 資訊 and 選集 of the full-screen toolbar: the small screen, with the info tab or the episodes
     * tab (a channel's lineup) shown.
     */
    fun showTab(episodes: Boolean) {
        // Leaves full screen first, so the requested tab is visible on the small screen.
        onFullScreenToggled(false)
        if (episodes) playerActivityView.showEpisodeList() else playerActivityView.showInfoTab()
    }

    /**
     * The tabs below the player: a channel's lineup entry from the EPG database, or a VOD's
     * program information and, for a series, its seasons and episodes.
     */
    private fun loadTabContent() {
        if (live) {
            val headendId = AccountManager.getInstance().headendId
            // Sends the account's headend and the current category with the cdn code; the callback
            // keeps both the whole lineup and the playing entry.
            lineupRepository?.getLineupByCategoryAndChannel(headendId, categoryId, contentId, object : LineupRepository.LineupCallback {
                override fun onLineup(lineup: ArrayList<EpgLineupDTO>, selectedChannel: EpgLineupDTO?, keyToBeFound: Int) {
                    // Falls back to searching the lineup by cdn. If neither finds the channel,
                    // nothing is stored and the icons stay disabled.
                    val channel = selectedChannel ?: lineup.firstOrNull { it.cdn == contentId } ?: return
                    nowPlayingLineup = channel
                    this@PlayerV2TabPresenter.lineup = lineup
                    // The list and favourite controls are enabled only after a lineup entry
                    // exists, because onFavoriteClicked and the channel keys need it.
                    fullScreenState.setListIconEnabled(true)
                    smallScreenState.setFavoriteEnabled(true)
                    fullScreenState.setFavoriteEnabled(true)
                    playerView.setToolbarItemFavoriteIconEnabled(favoriteChannelRepository?.isFavorite(channel.cdn ?: "") == true)
                    playerActivityView.setCategories(categoryId, lineup, channel)
                    playerActivityView.setTitleOrOpenUri(channel.name ?: "")
                }

                override fun onError(errorCode: String, errorMessage: String) {
                    Log.error(TAG, "lineup of $contentId: $errorCode $errorMessage")
                }
            })
            return
        }
        programInfoApi.fetchProgramInfo(contentId, object : RequestTask.ResultListener<ProgramDetailResponse, ApiError> {
            override fun onSuccess(data: ProgramDetailResponse?) {
                val program = data?.data ?: return
                playerActivityView.setProgramInfo(program)
                playerActivityView.setTitleOrOpenUri(program.title ?: "")
                // The series id from the program info wins over the one passed in; the series tree
                // loads only when one of them is non-empty.
                val series = program.seriesId ?: seriesId
                if (series.isNotEmpty()) loadSeries(series)
            }

            override fun onFail(error: ApiError) {
                // Failures are only logged, so the tabs stay as they were.
                Log.error(TAG, "program information of $contentId: ${error.code}")
            }

            override fun onHttpError(httpCode: Int, message: String?) {
                Log.error(TAG, "program information of $contentId: $httpCode")
            }
        })
    }

    private fun loadSeries(seriesId: String) {
        seriesTreeApi.fetchSeriesTree(seriesId, object : RequestTask.ResultListener<SeriesTreeResponse, ApiError> {
            override fun onSuccess(data: SeriesTreeResponse?) {
                val series = data?.data ?: return
                playerActivityView.setSeriesInfo(series, seriesId)
                // The full-screen list icon follows hasSeasonContent's answer for the loaded tree.
                fullScreenState.setListIconEnabled(RuleUtils().hasSeasonContent(series))
            }

            override fun onFail(error: ApiError) {
                Log.error(TAG, "series tree of $seriesId: ${error.code}")
            }

            override fun onHttpError(httpCode: Int, message: String?) {
                Log.error(TAG, "series tree of $seriesId: $httpCode")
            }
        })
    }

    override fun refreshPlayerUi() {
        // Reloads the play URL and the tab content for the same content.
        initPlayerView()
    }

    override fun navigateBack() {
        // Playback stops before the screen closes.
        playerView.stopPlayback()
        playerActivityView.closePlayer()
    }

    override fun seekPlayer(value: Long) {
        seekTo(value)
    }

    /**
     * Asks LoadService for the play URLs of the content and plays the first one.
     */
    override fun startLoadVideoFlow(
        contentType: String,
        contentId: String,
        seriesId: String,
        autoPlay: Boolean,
        liveStart: Boolean?,
        seekTime: Long?
    ) {
        Log.info(TAG, "startLoadVideoFlow $contentType, $contentId, series = $seriesId, autoPlay = $autoPlay")
        // Stays LoadingState until one of the three callbacks sets it back to IdleState.
        flowState = FlowState.LoadingState
        playerActivityView.setProgressBarVisible(true)
        val account = AccountManager.getInstance()
        // A live presenter always asks for media type "channel", whatever contentType holds.
        val mediaType = if (live) "channel" else contentType
        urlsApi.getUrls(
            account.accountId, account.token, contentId, deviceType, mediaType,
            SettingManager.getInstance().puid, VersionInfo.getInstance().projectCode,
            object : RequestTask.ResultListener<AdUrlResponse, ApiError> {
                override fun onSuccess(data: AdUrlResponse?) {
                    flowState = FlowState.IdleState
                    // Only the first asset URL is used. A missing, null or empty one goes through
                    // this listener's own onFail, so it is shown like a service error.
                    val url = data?.assetUrls?.firstOrNull()
                    if (url.isNullOrEmpty()) {
                        onFail(ApiError("ERR0x0005527", "影片資料為空"))
                        return
                    }
                    // The progress bar is left visible on success; onPlayerPrepared hides it once
                    // the player is ready.
                    playerView.setMessageCardVisible(false)
                    // Only a live channel is saved as the last played cdn.
                    if (live) SettingManager.getInstance().setChannelLastCdn(contentId)
                    playerView.setVideoURL(url)
                    // Seeks only for a positive time; null or 0 plays from the start.
                    if (seekTime != null && seekTime > 0L) {
                        playerView.seekTo(seekTime)
                    }
                }

                override fun onFail(error: ApiError) {
                    flowState = FlowState.IdleState
                    playerActivityView.setProgressBarVisible(false)
                    // Unlike onHttpError, a service error also stops whatever is playing before
                    // the error code is shown in parentheses.
                    playerView.stopPlayback()
                    playerView.showPlaybackError("(${error.code})", error.message ?: "")
                }

                override fun onHttpError(httpCode: Int, message: String?) {
                    flowState = FlowState.IdleState
                    playerActivityView.setProgressBarVisible(false)
                    // The HTTP status is shown as the code, next to a fixed network message.
                    playerView.showPlaybackError("($httpCode)", "網路異常，請確認網路連線後再試，謝謝！")
                }
            })
    }

    override fun onPlayerPrepared(durationMs: Long) {
        // The base handler runs first, then this screen hides the progress bar and reports state
        // 1.
        super.onPlayerPrepared(durationMs)
        playerActivityView.setProgressBarVisible(false)
        setPlaybackState(1)
        playerActivityView.onPlayStart()
        if (!autoPlay) {
            // The argument means "playing", so false pauses at once when the content was set
            // without autoplay.
            playerView.setPlayerPauseState(false)
        }
    }

    override fun videoPausePlay() {
        // Toggles: a playing player is paused and a paused one resumes.
        playerView.setPlayerPauseState(!playerView.isPlaying())
    }

    override fun onPlayPaused() {
        playerView.setPlayerPauseState(false)
    }

    override fun onPlayStarted() {
        playerView.setPlayerPauseState(true)
    }

    override fun onResumed() {
        onActivityResumed()
    }

    override fun onStopped() {
        // The stop is reported before the player is paused.
        reportPlayStop()
        playerView.setPlayerPauseState(false)
    }

    override fun onCleared() {
        releaseCountDownTimer()
        playerView.stopPlayback()
    }

    override fun onStart() {}

    override fun onDismissed() {
        playerView.dismissDialogs()
    }

    override fun onSeekRequested(position: Long) {
        onSeekSet(position)
    }

    override fun onSeekCommit(progress: Long) {
        onSeekSet(progress)
    }

    override fun onSeekDelta(progress: Int) {
        // Relative seek from the current position; for example, 60000 plus 10000 seeks to 70000.
        onSeekSet(playerView.getPlayerCurrentPosition() + progress)
    }

    override fun onVolumeDelta(volume: Int) {
        // Volume changes are relative to the saved non-zero volume, not to the player's current
        // level.
        onVerticalSeekVolume(SettingManager.getInstance().noZeroVolumeValue + volume)
    }

    override fun onVerticalSlide(isDown: Boolean, isCenter: Boolean) {
        // A vertical slide moves the volume by 10 per event, down or up.
        val step = if (isDown) -10 else 10
        onVerticalSeekVolume(SettingManager.getInstance().noZeroVolumeValue + step)
    }

    override fun onQualityChanged(index: Int, id: String?, name: String?) {
        // Reports the choice through the listener's onQualityChanged, then reloads the URL and the
        // tabs.
        onQualityChanged(name ?: "", index)
        refreshPlayerUi()
    }

    override fun onStreamChanged(index: Int, id: String?, name: String?) {
        // A stream change is handled exactly like a quality change.
        onQualityChanged(index, id, name)
    }

    override fun onSpeedChanged(speed: Int) {
        Log.info(TAG, "onSpeedChanged $speed")
    }

    override fun onLiveEnded() {
        onLiveEnd()
    }

    override fun onLockChanged(locked: Boolean) {
        if (locked) playerView.hideControls() else playerView.showControls()
    }

    override fun onLoginStateChanged(loggedIn: Boolean, message: String?) {
        // Only a login reloads the content; a logout changes nothing here.
        if (loggedIn) refreshPlayerUi()
    }

    override fun onMute() {
        playerView.setVolumeLevel(0)
    }

    override fun onUnmute() {
        // Unmuting restores the saved non-zero volume.
        playerView.setVolumeLevel(SettingManager.getInstance().noZeroVolumeValue)
    }

    override fun onOrientationChanged(orientation: Int) {
        syncControlsVisibility()
    }

    override fun onPlayInfoLoaded(tracker: AnalyticsTracker?) {
        if (tracker != null) setPlayerLogEvent(tracker)
    }

    override fun onPlayerStateRequested() {
        // Reports 1 while playing and 0 otherwise, the same values onPlayerPrepared uses.
        setPlaybackState(if (playerView.isPlaying()) 1 else 0)
    }

    override fun onPreviousEpisode() {
        onPrevEpisode()
    }

    override fun onProgressReported(progress: Float, label: String?, extra: String?) {}

    override fun onScreenNameChanged(screenName: String) {
        playerActivityView.setTitleOrOpenUri(screenName)
    }

    override fun onScrolled(dx: Int, dy: Int) {}

    override fun onShareClicked() {
        onToolbarItemShareClick()
    }

    override fun onSizeChanged(width: Int, height: Int) {}

    override fun onTabSelected(position: Int) {}

    override fun onTouchPositionChanged(x: Float, y: Float) {}

    override fun setAdUrlsReplaceUtils(adUrlsReplaceUtils: AdUrlsReplaceUtils) {}

    override fun setPlayerSetting(playerSetting: PlayerSetting) {
        this.playerSetting = playerSetting
        // Only the decoder and the aspect ratio are applied to the view here; quality and speed
        // are only stored.
        playerView.setDecoder(playerSetting.decoder)
        playerView.setAspectRatio(playerSetting.ratio)
    }

    override fun toggleFullscreen() {
        onFullScreenToggled(!isInFullScreen())
    }

    override fun fillHouseAd() {}

    override fun onNoPreroll() {
        Log.info(TAG, "onNoPreroll")
    }

    override fun onNoMidroll() {
        Log.info(TAG, "onNoMidroll")
    }

    override fun onNoPostroll() {
        // With no post-roll ad, the end screen is shown directly.
        playerView.showEndScreen()
    }

    override fun onError(responseMessage: String) {
        Log.error(TAG, "ad roll error $responseMessage")
    }

    override fun onAdReady(flowSession: AdHistory, obj: AdObjectDTO2) {
        onInStreamAdRequest(obj)
    }

    /**
     * The content key is not consulted; the answer is the class's isAdPlaybackAllowed, which is
     * always true.
     */
    override fun shouldPlayRoll(contentKey: String): Boolean = isAdPlaybackAllowed

    companion object {
        private const val TAG = "PlayerV2TabPresenter"
        /**
         * Opened by onFavoriteClicked when adding a favourite fails without a logged-in account.
         */
        private const val LOGIN_URI = "tvapp://tvapp.example/app/mobile/google?view=login"
    }
}
