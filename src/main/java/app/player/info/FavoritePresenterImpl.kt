/*
 * Keeps the lineups of the current category and filters them against the favorite channels stored
 * in FavoriteChannelRepository, then pushes the outcome to a FavoriteView. loadFavorites either
 * takes lineups handed in by the caller or fetches them through LineupRepository, whose callback
 * stores them and refreshes. onResume refreshes again, but only once some lineups are stored.
 * refreshFavorites branches on login state and favorite count to pick between the login prompt,
 * the empty message and the filtered list. Bound rows get their current program title through
 * ProgramRepository.
 */
package app.player.info

import account.AccountManager
import app.error.ErrorMessages
import app.favorite2.FavoriteChannelRepository
import app.model.dto.ChannelDTO
import app.player.holder.ChannelItemView
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import epg2.LineupRepository
import epg2.ProgramRepository
import epg.EpgLineupDTO

class FavoritePresenterImpl(
    private val vu: FavoriteView,
    private val epgLineupTableApi: LineupRepository,
    private val epgScheduleTableApi: ProgramRepository,
    private val favRepo: FavoriteChannelRepository
) : FavoritePresenter {

    /**
     * Turns a program returned by ProgramRepository into the title text shown on a row.
     */
    private val scheduleMapper = RuleUtils()
    /**
     * An empty list means nothing has loaded yet; onResume relies on this to skip refreshing.
     */
    private var favoriteLineups: ArrayList<EpgLineupDTO> = ArrayList()

    private val lineupCallback = object : LineupRepository.LineupCallback {

        override fun onLineup(
            epgLineupDTOs: ArrayList<EpgLineupDTO>?,
            epgFavoriteLineupDTO: EpgLineupDTO?,
            categoryId: Int
        ) {
            val epgLineups = epgLineupDTOs
            // A null or empty result goes to onError, which shows the generic error view; the code
            // and message passed in are not displayed.
            if (epgLineups == null || epgLineups.isEmpty()) {
                this.onError("ERR0x0000703", ErrorMessages.catalogErrorMessage)
                return
            }
            favoriteLineups = epgLineups
            refreshFavorites()
        }

        override fun onError(errorCode: String, errorMsg: String) {
            vu.showUnknownError()
        }
    }

    companion object FACTORY

    /**
     * Shows the lineups that match the stored favorite channels,
     * or the login prompt when the user is not logged in.
     */
    private fun refreshFavorites() {
        // Lineups are kept in their own order when a favorite has the same cdnCode. For example,
        // favorites A and C with lineups A, B and C show A then C. Favorites missing from the
        // lineups are dropped. If no lineup matches, an empty list is shown rather than the empty
        // message, because the favorite list itself is not empty.
        val isLoggedIn: Boolean = AccountManager.getInstance().isLoggedIn()
        if (isLoggedIn) {
            vu.setProgressBarVisible(true)
            vu.setLoginButtonVisible(false)
            vu.setAnnounceVisible(false)

            val favoriteList = this.favRepo.getFavorites()
            if (favoriteList.isEmpty()) {
                vu.setProgressBarVisible(false)
                vu.hideRecyclerView()
                vu.showEmptyMessage()
            } else {
                Log.info("PlayerV2TabChannelFavoriteFragmentPresenter", " favoriteList = $favoriteList")
                val localFavoriteLineups = ArrayList<EpgLineupDTO>()

                for (epgLineupDTO in this.favoriteLineups) {
                    val matchFavoriteChannel = favoriteList.firstOrNull {
                        it.channelCdnCode == epgLineupDTO.cdnCode
                    }
                    if (matchFavoriteChannel != null) {
                        localFavoriteLineups.add(epgLineupDTO)
                    }
                }
                vu.setMessageVisible(false)

                vu.setProgressBarVisible(false)
                vu.setEmptyIconVisible(false)
                vu.showFavoriteLineups(localFavoriteLineups)
                vu.setAnnounceVisible(true)
            }
        } else {
            vu.setAnnounceVisible(false)
            vu.setProgressBarVisible(false)
            vu.hideRecyclerView()
            vu.setEmptyIconVisible(false)
            // Logged out: the list and empty icon are hidden and the login message and button are
            // shown instead.
            vu.setLoginButtonVisible(true)
        }
    }

    override fun setNowPlaying(epgLineupDTO: EpgLineupDTO) {
        vu.setNowPlayingLineup(epgLineupDTO)
    }

    override fun addFavorite(epgLineupDTO: EpgLineupDTO) {
        val channelDTO = ChannelDTO()
        channelDTO.updateFrom(epgLineupDTO)
        this.favRepo.removeFavorite(channelDTO)
        vu.onFavoriteAdded()
    }

    override fun loadSchedule(epgLineupDTO: EpgLineupDTO, vu: ChannelItemView) {
        // The favorite icon and right icon are set before the lookup, so a row shows them even
        // when no program is found.
        vu.setFavoriteIcon()
        vu.setRightIconVisible(true)

        // The program is looked up synchronously by content type and the station id as a string;
        // null leaves the row with an empty schedule.
        val epgScheduleDTO = this.epgScheduleTableApi.getProgram(epgLineupDTO.contentType, epgLineupDTO.stationId.toString())
        if (epgScheduleDTO == null) {
            vu.showEmptySchedule()
            Log.error("PlayerV2TabChannelFavoriteFragmentPresenter", "epgScheduleDTO empty, setEmptySchedule")
            return
        }

        val schedule = this.scheduleMapper.getScheduleTitle(epgScheduleDTO)
        vu.setSchedule(schedule)
    }

    override fun loadFavorites(
        headendId: String,
        epgCategoryId: String,
        epgLineupDTO: EpgLineupDTO,
        favoriteLineupDTOs: ArrayList<EpgLineupDTO>?
    ) {
        // An exception from either branch, including the first fetch call, leads to one more fetch
        // with the same arguments.
        try {
            if (favoriteLineupDTOs == null || favoriteLineupDTOs.isEmpty()) {
                this.epgLineupTableApi.getLineupByCategoryAndChannel(
                    headendId,
                    epgCategoryId,
                    epgLineupDTO.cdnCode,
                    this.lineupCallback
                )
            } else {
                favoriteLineups = favoriteLineupDTOs
                refreshFavorites()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.epgLineupTableApi.getLineupByCategoryAndChannel(
                headendId,
                epgCategoryId,
                epgLineupDTO.cdnCode,
                this.lineupCallback
            )
        }
    }

    /**
     * Each resume re-reads login state and stored favorites against the lineups already held,
     * without fetching lineups again.
     */
    override fun onResume() {
        if (this.favoriteLineups.isEmpty()) {
            // wait until lineups are loaded
            return
        }
        refreshFavorites()
    }

    override fun onLoginClicked() {
        vu.openLogin()
    }

    override fun destroy() {
        // Only the lineup repository is released; the view reference is kept.
        this.epgLineupTableApi.destroy()
    }
}
