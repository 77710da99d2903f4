/*
 * Declares what a player screen must provide: playback control and state (playing, loading,
 * positions, mute, repeat), controller and full-screen visibility, tab and list content for VOD
 * programs and EPG channels, and error and banner feedback. It holds no state itself, and every
 * property here is read-only, answered by the implementer. Two methods give their last Boolean a
 * default, so calls through the interface may leave it out.
 */
package app.player.presenter

import ads.dto.AdConfig
import app.error.ApiError
import app.model3.DetailResponse
import app.model3.ProgramDetail
import app.model3.ProgramInfo
import app.model3.Series2
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

/**
 * View-side contract for the player screen.
 */
interface PlayerContract {
    fun setTitleOrOpenUri(title: String)
    val title: String
    val currentContentId: String
    fun setProjectNum(projectNum: String)
    fun setNavUiVisible(visible: Boolean)
    /**
     * mute defaults to false, so callers that only pass a title get the false variant of the
     * centre feedback.
     */
    fun showPlayerCenterFeedback(title: String, mute: Boolean = false)

    fun resetPlayer()
    fun restorePlayer()
    fun clearPlayer()


    val isControllerShowing: Boolean
    fun showControls()
    fun hideControls()

    fun showLoadingIndicator()
    fun showInfoTab()
    fun showEpisodeList()

    fun setPlayProgressBarVisible(visible: Boolean)
    /**
     * isPlaying, isLoading and the two positions are read-only queries, so each access reflects
     * whatever state the implementer holds at that moment.
     */
    val isPlaying: Boolean
    val isLoading: Boolean
    val progressPosition: Int
    val playbackPosition: Int

    fun setPlayUrl(url: String, name: String, code: String)
    fun setCdnInfo(cdn: String, name: String, code: String)
    fun setMuted(muted: Boolean)
    val isFullScreen: Boolean
    fun setFullScreen(show: Boolean)
    fun setVideoSource(error: ApiError)
    val isLive: Boolean

    /**
     * Nullable, so callers must cope with an implementation that has no ad configuration.
     */
    val adConfig: AdConfig?
    fun updateProgramInfo(programInfo: ProgramDetail)
    fun setOnVideoListener(error: ApiError)
    fun stopPlayback()

    /**
     * Takes the same arguments as setCategoryAndPrograms, and the schedule may be null in both, so
     * implementations must accept a category without a schedule.
     */
    fun updateCategoryAndPrograms(category: EpgLineupDTO, schedule: EpgScheduleDTO?, categories: ArrayList<EpgLineupDTO>)
    fun setEpisodeList(episodeList: ArrayList<ProgramInfo>)
    fun updateCategory(category: EpgLineupDTO)
    fun addEpisode(episode: ProgramInfo)
    fun setProgressBarVisible(visible: Boolean)
    fun setErrorMessage(message: String)
    fun showBannerText(text: String, flag: Boolean)
    fun setSeriesList(seriesList: ArrayList<ProgramInfo>)


    fun pause()
    fun pausePlayback()
    fun release()
    fun setAutoPlay(autoPlay: Boolean)
    fun setLiveMode(liveMode: Boolean)

    fun setCategoryAndPrograms(category: EpgLineupDTO, schedule: EpgScheduleDTO?, categories: ArrayList<EpgLineupDTO>)
    fun setCategory(category: EpgLineupDTO)
    fun showCategory(category: EpgLineupDTO)
    fun setCategories(
        selectedId: String,
        categories: ArrayList<EpgLineupDTO>,
        category: EpgLineupDTO
    )

    fun setProgramInfo(program: ProgramDetail)
    fun setTitleAndSubtitle(
        title: String,
        subtitle: String,
        message2: String
    )

    fun setTabVisible(show: Boolean, tabTag: String)
    fun exitFullScreen()
    fun selectProgram(program: EpgScheduleDTO)

    fun setSeriesInfo(seriesInfo: Series2, seriesId: String)
    /**
     * flag defaults to false, so callers that only pass a title and error get the false variant
     * of the dialog.
     */
    fun showErrorDialog(title: String, error: ApiError, flag: Boolean = false)
    fun updateTabs()
    fun showPlayList(playList: DetailResponse, pageStartKey: String)
    fun enterFullScreen()
    fun reloadPlayer()
    fun setRepeat(isRepeat: Boolean)
    fun hidePlayer()
    fun onPlayStart()
    fun dismissDialog()
    fun closePlayer()
    fun playNext()
}
