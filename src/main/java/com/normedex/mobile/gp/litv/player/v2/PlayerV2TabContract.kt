/*
 * Adapts PlayerV2TabActivity to the PlayerContract that the presenter calls. Playback calls go to
 * the activity's player view. Content data (program info, series, lineups, play lists) goes into
 * the tab pager adapter, followed by a rebuild of the tabs. Screen-mode calls toggle the
 * activity's tabs and system bars together. A few flags (title, loading, full screen, live mode)
 * are kept here and read back by the presenter through the matching properties. attachPresenter
 * builds the presenter with the screen states chosen by isLive(), then hands it the intent's
 * content, the category id and both repositories, and ends with onActivityCreated.
 */
package com.normedex.mobile.gp.litv.player.v2

import account.AccountManager
import ads.dto.AdConfig
import app.favorite2.FavoriteChannelRepositoryImpl
import app.favorite2.JsonStructurePrefHelper
import app.error.ApiError
import app.model3.DetailResponse
import app.model3.ProgramDetail
import app.model3.ProgramInfo
import app.model3.Series2
import app.player.presenter.PlayerContract
import app.player.presenter.PlayerTabPagerAdapter
import app.player.presenter.PlayerV2TabPresenter
import app.player.state.ChannelFullScreenState
import app.player.state.ChannelSmallScreenState
import app.player.state.VodFullScreenState
import app.player.state.VodSmallScreen
import app.uri.Router
import com.normedex.lib.utils.Log
import database.AppServiceLocator
import epg2.LineupRepositoryImpl
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

/**
 * PlayerV2TabActivity as its presenter sees it: the player view on top, the tabs of the content
 * (PlayerTabPagerAdapter) below it, the screen mode and the dialogs.
 */
class PlayerV2TabContract(private val activity: PlayerV2TabActivity) : PlayerContract {

    private val playerView = activity.playerView
    /**
     * Built once here and attached to the view pager in init; each content setter below writes
     * into it and then calls setupTabs, so the tab strip matches the new data.
     */
    val tabAdapter = PlayerTabPagerAdapter(activity.supportFragmentManager)
    /**
     * Holds the last text that was taken as a title, so the title property can return it without
     * asking the view; it starts empty.
     */
    private var titleText = ""
    /**
     * Written only by setProgressBarVisible, so isLoading reports what the progress bar was last
     * told, not the player's own state.
     */
    private var loading = false
    /**
     * Tracks only setFullScreen; setPlayProgressBarVisible reads it to leave the seek bar to the
     * full-screen state.
     */
    private var fullScreen = false
    private var autoPlay = activity.autoPlay
    /**
     * The presenter's live mode keeps the screen in its mode; a channel is not in it, it has its
     * full-screen state as a VOD has.
     */
    private var liveMode = false
    private var repeat = false
    /**
     * setEpisodeList replaces this reference with the caller's list, so later addEpisode calls
     * append to that same list object.
     */
    private var episodes = ArrayList<ProgramInfo>()

    /**
     * The content type is set before the adapter is attached and before the first setupTabs call,
     * so that call already sees it.
     */
    init {
        tabAdapter.setContentType(activity.contentType)
        activity.viewPager.adapter = tabAdapter
        tabAdapter.setupTabs(activity.tabLayout)
    }

    /**
     * A link (an ad's click-through, the login page) is opened through the Router; any other text
     * is the title.
     */
    override fun setTitleOrOpenUri(title: String) {
        // This is a plain substring test: any text with "://" in it is routed instead of shown,
        // and titleText keeps its previous value.
        if (title.contains("://")) {
            Router.open(activity, Router.fromUri(title))
        } else {
            titleText = title
            playerView.setTitleText(title)
        }
    }

    /**
     * Link texts never replace this value, because they are routed before titleText is assigned.
     */
    override val title: String
        get() = titleText

    override val currentContentId: String
        get() = activity.contentId

    /**
     * The presenter hands the project number to the player here (MultiPlayer drops its debug
     * overlays for some projects).
     */
    override fun setProjectNum(projectNum: String) = playerView.mMultiPlayer.setProjectNum(projectNum)

    override fun setNavUiVisible(visible: Boolean) = playerView.setNavUiVisible(visible)

    override fun showPlayerCenterFeedback(title: String, mute: Boolean) =
        playerView.showFeedbackForChannelChange(title, mute)

    override fun resetPlayer() = playerView.reset()

    override fun restorePlayer() = setFullScreen(false)

    override fun clearPlayer() = playerView.stopPlayback()

    override val isControllerShowing: Boolean
        get() = playerView.isNavVisible()

    override fun showControls() = playerView.showControls()

    override fun hideControls() = playerView.hideControls()

    override fun showLoadingIndicator() = setProgressBarVisible(true)

    override fun showInfoTab() {
        activity.viewPager.currentItem = 0
    }

    /**
     * Goes to the larger of the two indexes the adapter reports; for example, if one reports 1 and
     * the other -1, the pager shows tab 1.
     */
    override fun showEpisodeList() {
        // a channel's lineup tab, or a VOD's series tab
        activity.viewPager.currentItem = maxOf(tabAdapter.getEpisodeTabIndex(), tabAdapter.getSeriesTabIndex())
    }

    /**
     * The presenter shows the play progress of the small screen with this flag; in full screen the
     * screen state shows the seek bar (a VOD's) or hides it (a channel's).
     */
    override fun setPlayProgressBarVisible(visible: Boolean) {
        if (!fullScreen) playerView.setMediaControllerSeekbarVisible(visible)
    }

    override val isPlaying: Boolean
        get() = playerView.isPlaying()

    override val isLoading: Boolean
        get() = loading

    /**
     * This and playbackPosition read the same player position, narrowed from Long to Int with
     * toInt.
     */
    override val progressPosition: Int
        get() = playerView.getPlayerCurrentPosition().toInt()

    override val playbackPosition: Int
        get() = playerView.getPlayerCurrentPosition().toInt()

    /**
     * The name goes through setTitleOrOpenUri, so a name containing "://" opens a link instead of
     * becoming the title.
     */
    override fun setPlayUrl(url: String, name: String, code: String) {
        setTitleOrOpenUri(name)
        playerView.setVideoURL(url)
    }

    override fun setCdnInfo(cdn: String, name: String, code: String) {
        Log.info(TAG, "setCdnInfo $cdn, $name, $code")
    }

    /**
     * Muting sets the view's level to 0 and unmuting always sets it to 100, so a level set
     * elsewhere is not restored.
     */
    override fun setMuted(muted: Boolean) = playerView.setVolumeLevel(if (muted) 0 else 100)

    override val isFullScreen: Boolean
        get() = fullScreen

    /**
     * Full screen hides the tabs below the player.
     */
    override fun setFullScreen(show: Boolean) {
        fullScreen = show
        activity.setTabsVisible(!show)
        // The system bars follow the tabs: both hide in full screen and both return when it ends.
        // restorePlayer and exitFullScreen both arrive here with false.
        activity.setSystemBarVisible(!show)
    }

    override fun setVideoSource(error: ApiError) {
        Log.info(TAG, "setVideoSource ${error.code}")
    }

    override val isLive: Boolean
        get() = liveMode

    override val adConfig: AdConfig?
        get() = null

    override fun updateProgramInfo(programInfo: ProgramDetail) = setProgramInfo(programInfo)

    override fun setOnVideoListener(error: ApiError) {
        Log.info(TAG, "setOnVideoListener ${error.code}")
    }

    override fun stopPlayback() = playerView.stopPlayback()

    override fun updateCategoryAndPrograms(category: EpgLineupDTO, schedule: EpgScheduleDTO?, categories: ArrayList<EpgLineupDTO>) =
        setCategoryAndPrograms(category, schedule, categories)

    /**
     * Keeps the given list itself rather than a copy of it, then asks the adapter to refresh.
     */
    override fun setEpisodeList(episodeList: ArrayList<ProgramInfo>) {
        episodes = episodeList
        tabAdapter.notifyDataSetChanged()
    }

    override fun updateCategory(category: EpgLineupDTO) = setCategory(category)

    override fun addEpisode(episode: ProgramInfo) {
        episodes.add(episode)
        tabAdapter.notifyDataSetChanged()
    }

    /**
     * The only writer of loading; showLoadingIndicator and onPlayStart both come here, so
     * isLoading stays in step with the progress bar.
     */
    override fun setProgressBarVisible(visible: Boolean) {
        loading = visible
        playerView.setProgressBarVisible(visible)
    }

    override fun setErrorMessage(message: String) = playerView.showMessage(message)

    override fun showBannerText(text: String, flag: Boolean) = playerView.showBannerText(text)

    override fun setSeriesList(seriesList: ArrayList<ProgramInfo>) = setEpisodeList(seriesList)

    /**
     * pause and pausePlayback both pass false, which the view's setPlayerPauseState takes as
     * "pause".
     */
    override fun pause() = playerView.setPlayerPauseState(false)

    override fun pausePlayback() = playerView.setPlayerPauseState(false)

    /**
     * Playback is stopped before the player is released, so it is halted before its resources go.
     */
    override fun release() {
        playerView.stopPlayback()
        playerView.releasePlayer()
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    override fun setLiveMode(liveMode: Boolean) {
        this.liveMode = liveMode
    }

    override fun setCategoryAndPrograms(category: EpgLineupDTO, schedule: EpgScheduleDTO?, categories: ArrayList<EpgLineupDTO>) {
        setCategory(category)
    }

    /**
     * Every category route (updateCategory, showCategory, setCategories, setCategoryAndPrograms)
     * ends here. The adapter gets the activity's categoryId with the lineup, the tabs are rebuilt,
     * and then the activity is told of the selection.
     */
    override fun setCategory(category: EpgLineupDTO) {
        tabAdapter.setEpgCategory(activity.categoryId, category)
        tabAdapter.setupTabs(activity.tabLayout)
        activity.notifyLineupSelected(category)
    }

    override fun showCategory(category: EpgLineupDTO) = setCategory(category)

    /**
     * The whole lineup list is stored on the activity before setCategory, so the activity already
     * holds it when notifyLineupSelected runs.
     */
    override fun setCategories(selectedId: String, categories: ArrayList<EpgLineupDTO>, category: EpgLineupDTO) {
        activity.lineups = categories
        setCategory(category)
    }

    /**
     * The program details reach the adapter first and the tabs are rebuilt before the activity is
     * notified; updateProgramInfo comes here as well.
     */
    override fun setProgramInfo(program: ProgramDetail) {
        tabAdapter.setProgramInfo(program)
        tabAdapter.setupTabs(activity.tabLayout)
        activity.notifyProgramInfoChanged(program)
    }

    override fun setTitleAndSubtitle(title: String, subtitle: String, message2: String) {
        setTitleOrOpenUri(title)
        playerView.setSubtitleText(subtitle)
    }

    override fun setTabVisible(show: Boolean, tabTag: String) = activity.setTabsVisible(show)

    override fun exitFullScreen() = setFullScreen(false)

    override fun selectProgram(program: EpgScheduleDTO) {
        Log.info(TAG, "selectProgram $program")
    }

    override fun setSeriesInfo(seriesInfo: Series2, seriesId: String) {
        tabAdapter.setSeriesInfo(seriesInfo)
        tabAdapter.setupTabs(activity.tabLayout)
    }

    /**
     * A null error message becomes an empty string, so the view shows only the title after a
     * space.
     */
    override fun showErrorDialog(title: String, error: ApiError, flag: Boolean) =
        playerView.showPlaybackError(title, error.message ?: "")

    override fun updateTabs() = tabAdapter.setupTabs(activity.tabLayout)

    override fun showPlayList(playList: DetailResponse, pageStartKey: String) = tabAdapter.setPlayListData(playList)

    /**
     * The presenter's step into full screen, as restorePlayer is its step out.
     */
    override fun enterFullScreen() = setFullScreen(true)

    /**
     * The view's player is reset before recreate, so playback and the video path are cleared
     * before the activity rebuilds itself and a new contract.
     */
    override fun reloadPlayer() {
        playerView.reset()
        activity.recreate()
    }

    override fun setRepeat(isRepeat: Boolean) {
        repeat = isRepeat
    }

    override fun hidePlayer() = playerView.setContentPlayerVisible(false)

    /**
     * Makes the player visible again after hidePlayer, and clears the loading flag together with
     * the progress bar.
     */
    override fun onPlayStart() {
        playerView.setContentPlayerVisible(true)
        setProgressBarVisible(false)
    }

    override fun dismissDialog() = playerView.dismissDialogs()

    override fun closePlayer() = activity.finish()

    /**
     * Here this only reveals the controls.
     */
    override fun playNext() = playerView.showControls()

    companion object {
        private const val TAG = "PlayerV2TabContract"
    }
}

/**
 * Makes the presenter of the activity's content: the screen states of a channel or a VOD, the
 * contract above, and the content of the intent; the presenter then loads the play URL and plays.
 */
fun PlayerV2TabActivity.attachPresenter(volume: Int): PlayerV2TabPresenter {
    // Both states come from the same isLive() test, so a channel gets the two channel states and a
    // VOD gets the two VOD states; the presenter receives the same flag.
    val small = if (isLive()) ChannelSmallScreenState(playerView) else VodSmallScreen(playerView)
    val full = if (isLive()) ChannelFullScreenState(this, playerView) else VodFullScreenState(this, playerView)
    val presenter = PlayerV2TabPresenter(isLive(), small, full, playerView, PlayerV2TabContract(this))
    // The content is set before the category id, the repositories and onActivityCreated, so the
    // presenter already has its content id and start position when it starts with the given
    // volume.
    presenter.setContent(contentType, contentId, seriesId, autoPlay, startPosition)
    presenter.setCategoryId(categoryId)
    presenter.setChannelFavoriteRepository(FavoriteChannelRepositoryImpl(JsonStructurePrefHelper.createChannelStore(this), AccountManager.getInstance()))
    // The lineup repository is keyed with this activity's simple class name and uses the app's
    // database helper.
    presenter.onEpgLineupTableLoaded(LineupRepositoryImpl(PlayerV2TabActivity::class.java.simpleName, AppServiceLocator.getDatabaseHelper(applicationContext)))
    presenter.onActivityCreated(volume)
    return presenter
}
