/*
 * Loads the channel lineup for one headend once, then on each reload filters it down to the
 * channels stored as favorites. It drives a FavoriteChannelView to show the login, empty, list or
 * error state. Lineups arrive asynchronously through lineupCallback, and every later reload reuses
 * the cached list. In edit mode, row clicks toggle a selection list, and saveFavorites removes the
 * selected channels from the favorite repository; outside edit mode, a click starts playback.
 * Every loadLineups call clears the selection.
 */
package app.favorite

import account.AccountManager
import app.favorite2.FavoriteChannelRepository
import app.model.dto.ChannelDTO
import app.player.holder.ChannelItemView
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import epg2.LineupRepository
import epg2.ProgramRepository
import epg.EpgLineupDTO

class FavoriteChannelPresenterImpl(private val vu: FavoriteChannelView,
                                   private val headendId: String,
                                   private val epgLineupTableApi: LineupRepository,
                                   private val epgScheduleTableApi: ProgramRepository,
                                   private val favoriteRepo: FavoriteChannelRepository,
                                   private val pagerPosition: Int) : FavoriteChannelPresenter {

    /**
     * The last lineup delivered by the callback; it stays empty until init's request answers,
     * which makes loadLineups stop early.
     */
    private var lineups = ArrayList<EpgLineupDTO>()
    private val scheduleFormatter = RuleUtils()
    /**
     * Rows checked in edit mode; cleared by every loadLineups and after a save.
     */
    private val selectedLineups = ArrayList<EpgLineupDTO>()

    companion object {
        private const val TAG = "FavoriteFragmentChannelPresenter"
    }

    private val lineupCallback = object : LineupRepository.LineupCallback {
        override fun onLineup(epgLineupDTOs: ArrayList<EpgLineupDTO>?, epgLineupDTO: EpgLineupDTO?, contentType: Int) {
            // A null or empty result is reported as an error with a non-null empty message, so the
            // no-lineup error view is shown.
            if (epgLineupDTOs.isNullOrEmpty()) {
                onError("ERR0x0005519", "")
                return
            }
            lineups = epgLineupDTOs
            loadLineups()
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            Log.error(TAG, " onFail ($errorCode, $errorMsg)")
            // The error view is shown only when both code and message are non-null; for example,
            // ("E", null) is only logged.
            errorCode?.let {
                errorMsg?.let {
                    vu.showNoLineupError()
                }
            }
        }
    }

    private fun loadLineups() {
        // Resets every state view first, so a state shown by an earlier call does not linger.
        vu.showEmptyState(false)
        vu.showLoginState(false)
        vu.setProgressBarVisible(false)
        vu.setAnnounceVisible(false)
        selectedLineups.clear()
        // Logged-out users see the login prompt regardless of the cached lineup or the stored
        // favorites.
        if (!AccountManager.getInstance().isLoggedIn) {
            vu.showLoginState(true)
            vu.setProgressBarVisible(false)
            return
        }

        // With no lineup yet, because the request is pending or failed, the screen is left blank.
        if (lineups.isEmpty()) { return }
        val favorites = favoriteRepo.getFavorites()
        if (favorites.isEmpty()) {
            vu.setProgressBarVisible(false)
            vu.showEmptyState(true)
            return
        }

        // keep only the lineups whose cdn code is stored as a favorite
        val favoriteLineups = ArrayList<EpgLineupDTO>()
        // Matches by cdn and keeps lineup order. For example, lineup cdns [A, B, C] with favorites
        // [C, A] show [A, C], and a favorite missing from the lineup is dropped.
        lineups.forEach { lineup ->
            val isFavorite = favorites.firstOrNull { it.channelCdnCode == lineup.cdn }
            if (isFavorite != null) {
                favoriteLineups.add(lineup)
            }
        }
        vu.showLineups(ArrayList(favoriteLineups))
        vu.setProgressBarVisible(false)
        vu.setAnnounceVisible(true)
    }

    override fun bindItem(epgLineupDTO: EpgLineupDTO, itemVu: ChannelItemView) {
        itemVu.setRightIconVisible(false)
        // Checkbox visibility follows the host's edit mode, re-read on every bind.
        if (vu.isEditMode()) {
            itemVu.setCheckBoxVisible(true)
        } else {
            itemVu.setCheckBoxVisible(false)
        }

        // The station id names the schedule table; a missing program shows the empty-schedule
        // row.
        val epgScheduleDTO = epgScheduleTableApi.getProgram(epgLineupDTO.contentType, epgLineupDTO.stationId.toString())
        if (epgScheduleDTO == null) {
            itemVu.showEmptySchedule()
            Log.error("PlayerV2TabChannelFavoriteFragmentPresenter", "epgScheduleDTO empty, setEmptySchedule")
        } else {
            itemVu.setSchedule(scheduleFormatter.getScheduleTitle(epgScheduleDTO))
        }
    }

    override fun init() {
        // "500" is the same category id that onItemClicked passes when starting a channel.
        epgLineupTableApi.getLineupByCategory(headendId, "500", lineupCallback)
    }

    override fun reload() {
        loadLineups()
    }

    override fun destroy() { }

    override fun onPagerPositionChanged(selectedPagerPosition: Int) {
        Log.info(TAG, " onActivityViewPagerPositionChange pos = $selectedPagerPosition, myPos = $pagerPosition")
        loadLineups()
    }

    override fun saveFavorites() {
        // The list is cleared before removal; only a later reload fills it again.
        vu.clearLineups()
        vu.setProgressBarVisible(true)
        // With nothing selected, nothing is removed, but the host is still told that the save
        // finished.
        if (selectedLineups.isEmpty()) {
            vu.setProgressBarVisible(false)
            vu.onFavoriteSaved()
            return
        }
        // Only the cdn code and channel number of each selected lineup are copied into the
        // ChannelDTOs passed to removeFavorites.
        val updateList = ArrayList<ChannelDTO>()
        selectedLineups.forEach { lineup ->
            val channel = ChannelDTO()
            channel.channelCdnCode = lineup.cdn
            channel.channelId = lineup.channelNumber
            updateList.add(channel)
        }
        favoriteRepo.removeFavorites(updateList)
        selectedLineups.clear()
        vu.setProgressBarVisible(false)
        vu.onFavoriteSaved()
    }

    override fun onDataChanged() {
        loadLineups()
    }

    override fun onLoginClicked() {
        vu.openLoginPage()
    }

    override fun onItemClicked(epgLineupDTO: EpgLineupDTO, itemVu: ChannelItemView) {
        // In edit mode, a click toggles the row and reports the new selection size; for example,
        // checking two rows and then unchecking one reports 1.
        if (vu.isEditMode()) {
            if (itemVu.isChecked()) {
                itemVu.setCheckBoxSelect(false)
                selectedLineups.remove(epgLineupDTO)
            } else {
                itemVu.setCheckBoxSelect(true)
                selectedLineups.add(epgLineupDTO)
            }
            vu.updateSelectionCount(selectedLineups.count())
        } else {
            // Outside edit mode, the channel plays under the category id used to load the lineup.
            val cdn = epgLineupDTO.cdn
            val contentType = epgLineupDTO.contentType
            vu.startChannelPlayer(cdn, contentType, "500")
        }
    }

    override fun onResume() {
        loadLineups()
    }
}
