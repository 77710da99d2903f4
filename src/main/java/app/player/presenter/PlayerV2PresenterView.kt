/*
 * Declares the full set of callbacks that the player activity and its helpers send to the
 * presenter. It covers lifecycle, screen and playback changes, EPG and program data arriving, ads
 * and repository injection. It extends PlayerEventListener, so one object receives both player
 * events and these screen-level calls. The presenter base class implements many of the members.
 */
package app.player.presenter

import app.ads2.AdUrlsReplaceUtils
import app.favorite2.BookmarkRepository
import app.favorite2.FavoriteChannelRepository
import app.favorite2.FavoriteVodRepository
import app.model3.CountryInfo
import app.model3.EpisodeInfo
import app.model3.Genre2
import app.model3.HumanDTO
import app.model3.ProgramInfo
import app.player.PlayerEventListener
import app.player.holder.ChannelItemView
import app.player.holder.ScheduleItemView
import app.player.setting.PlayerSetting
import app.player.simulate.ErrorMessages
import app.player.simulate.PrefJsonCache
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import epg2.CategoryRepository
import epg2.LineupRepository
import epg2.ProgramRepository

/**
 * onReplay is redeclared from PlayerEventListener, so implementers see it next to the other
 * callbacks.
 */
interface PlayerV2PresenterView : PlayerEventListener {
    fun syncControlsVisibility()
    fun onPrefJsonCacheLoaded(prefJsonCacheUtils: PrefJsonCache)
    fun videoPausePlay()
    fun onCountryLoaded(countryDTO: CountryInfo)
    fun setAdUrlsReplaceUtils(adUrlsReplaceUtils: AdUrlsReplaceUtils)
    fun releaseCountDownTimer()
    fun onEpisodeLoaded(episodeDTO: EpisodeInfo)
    fun onEpgCategoryLoaded(epgCategoryTableApi: CategoryRepository)
    /**
     * Callers may omit the last three arguments, which default to false, null and null. Overriding
     * implementations inherit these defaults and cannot declare their own.
     */
    fun startLoadVideoFlow(
        contentType: String,
        contentId: String,
        seriesId: String,
        autoPlay: Boolean = false,
        liveStart: Boolean? = null,
        seekTime: Long? = null
    )
    fun onChannelNumberChanged(number: String)
    fun onProgramDetailLoaded(programDTO: ProgramInfo)
    fun onEpgSchedulesLoaded(epgScheduleDTOs: ArrayList<EpgScheduleDTO>)
    fun onLineupScheduleLoaded(epgLineupDTO: EpgLineupDTO?, epgScheduleDTO: EpgScheduleDTO)
    fun onHide()
    /**
     * In the base presenter, 0 means no playback and hides the play progress bar. Any other value
     * lets the bar show.
     */
    fun setPlaybackState(state: Int)
    fun onGenreLoaded(genreDTO: Genre2)
    fun onStart()
    fun showMessageBar()
    fun setErrorProvider(errorProvider_: ErrorMessages)
    fun onReleaseYearLoaded(releaseYear: String, releaseYearName: String)
    fun onEpgScheduleSelected(epgLineupDTO: EpgLineupDTO, epgScheduleDTO: EpgScheduleDTO)
    fun onLineupSelected(epgLineupDTO: EpgLineupDTO)
    fun setVolume(volume: Int)
    /**
     * Distinct from onFullScreenToggled, which receives the target mode as a flag.
     */
    fun toggleFullscreen()
    fun fillHouseAd()
    fun onTouchPositionChanged(x: Float, y: Float)
    fun onProgramLoaded(programDTO: ProgramInfo)
    fun onBottomSheetLineupShown(bottomSheetCurrentDisplayLineUpSchedule: EpgLineupDTO)
    fun onLineupDisplayed(bottomSheetCurrentDisplayLineUpSchedule: EpgLineupDTO)
    fun onSubscriptionChanged(subscribed: Boolean)
    fun onHideControls()
    fun showMessage(text: String)
    fun onFullScreenToggled(fullScreen: Boolean)
    override fun onReplay()
    fun checkActionStatus()
    fun onActivityDestroyed()
    fun setFavoriteVodRepository(favoriteV2VodRepository: FavoriteVodRepository)
    fun onLineupLoaded(epgLineupDTO: EpgLineupDTO)
    fun onActivityCreated(volume: Int)
    fun getRollAdPart()
    fun setPlayerSetting(playerSetting: PlayerSetting)
    fun onEpgScheduleTableLoaded(epgScheduleTableApi: ProgramRepository)
    fun onUserInfoChanged()
    fun onLineupItemBound(epgLineupDTO: EpgLineupDTO, itemVu: ChannelItemView)
    fun onHumanLoaded(humanDTO: HumanDTO)
    fun onNowPlayingLoaded(nowPlayingEpgLineupDTO: EpgLineupDTO)
    /**
     * May return null, as the base presenter always does, so callers must handle the no-selection
     * case.
     */
    fun findSelectedSchedule(selectEpgLineupDTO: EpgLineupDTO): EpgScheduleDTO?
    fun onScreenNameChanged(screenName: String)
    fun onBackPressed()
    fun setCommAdPart(bookmarkV2Repository: BookmarkRepository)
    fun onVodDetailRequested(headendId: String, contentType: String, cdnCode: String, categoryId: String, scheduleId: String)
    fun onReplay2()
    fun onActivityResumed()
    fun onPlayerPrepared()
    fun setChannelFavoriteRepository(channelFavoriteRepo: FavoriteChannelRepository)
    fun onEpgScheduleItemBound(epgScheduleDTO: EpgScheduleDTO, epgScheduleItemVu: ScheduleItemView)
    fun onEpgLineupTableLoaded(epgLineupTableApi: LineupRepository)
}
