/*
 * Loads the program list for a lineup and tells a ScheduleView what to show. init and
 * onLineupChange go through loadSchedules, which picks a fetch call by contentType.
 * scheduleListener receives the result, looks up the now-playing program if none is held, and
 * hands the list and the now-playing entry to the view. loaded and reloadPending coordinate lineup
 * changes with a load in flight: results for a replaced lineup are dropped and the newest lineup
 * is loaded. Item long presses and row binds look up descriptions through the same program
 * repository.
 */
package app.player.info

import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import app.player.holder.ScheduleItemView
import epg2.LineupRepository
import epg2.ProgramRepository
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

class SchedulePresenter(
    private val lineupApi: LineupRepository,
    private val scheduleApi: ProgramRepository,
    private val view: ScheduleView
) {
    /**
     * Latest lineup from init or onLineupChange. When reloadPending is set, a pending callback
     * loads this one.
     */
    private var currentLineup: EpgLineupDTO? = null
    /**
     * Set by onScheduleChange or by the lookup in onPrograms. Once set, later loads reuse it.
     */
    private var nowPlayingSchedule: EpgScheduleDTO? = null
    private var schedules = ArrayList<EpgScheduleDTO>()
    /**
     * Becomes true once a result or the empty state has reached the view. From then on, lineup
     * changes reload at once.
     */
    private var loaded: Boolean = false
    /**
     * Set when a lineup change arrives before loaded is true, and consumed by the next callback.
     */
    private var reloadPending: Boolean = false
    private val formatter = RuleUtils()

    private val scheduleListener = object : ProgramRepository.ProgramCallback {
        override fun onError(code: String?, message: String?) {
            // A pending reload takes priority over showing the error.
            if (reloadCurrentLineup()) return
            Log.error("CHScheduleFragmentPresenter", " getScheduleListener onFail ${code}, ${message}")
            view.showEmptyState()
            loaded = true
        }

        override fun onPrograms(schedules: ArrayList<EpgScheduleDTO>?) {
            if (reloadCurrentLineup()) return
            // A null or empty list is handled as an error, so the view shows the empty state.
            if (schedules == null || schedules.isEmpty()) {
                onError("ERR0x0005519", "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5555-0100")
                return
            }
            Log.error("CHScheduleFragmentPresenter", " getScheduleListener onSuccess ")
            // the view gets the now-playing schedule, looked up here when none is held
            val nowPlaying = nowPlayingSchedule
            val currentLineup = currentLineup
            if (nowPlaying == null && currentLineup != null) {
                nowPlayingSchedule = scheduleApi.getProgram(currentLineup.contentType, currentLineup.stationId.toString())
            }
            if (currentLineup != null) {
                // Keeps a copy, so later changes to the callback's list do not reach the
                // presenter's field.
                this@SchedulePresenter.schedules = ArrayList<EpgScheduleDTO>(schedules)
                view.showEpgSchedule(currentLineup, schedules, nowPlayingSchedule)
                loaded = true
            } else {
                view.showEmptyState()
            }
        }
    }

    /**
     * Returns true when it consumed a pending reload, which tells the callback to discard its
     * result. For example, init(A) starts a load and onLineupChange(B) sets reloadPending. A's
     * callback then loads B, and B's callback finds nothing pending, so B is shown.
     */
    private fun reloadCurrentLineup(): Boolean {
        val lineup = currentLineup
        if (!reloadPending || lineup == null) return false
        reloadPending = false
        loadSchedules(lineup)
        return true
    }

    private fun loadSchedules(epgLineupDTO: EpgLineupDTO) {
        // Only "channel", "vod-channel" and "playout-channel" are loaded; any other type shows the
        // empty state and sets loaded.
        if (epgLineupDTO.contentType == "channel") {
            scheduleApi.fetchProgramsAfter(epgLineupDTO.stationId.toString(), System.currentTimeMillis(), scheduleListener)
        } else if (epgLineupDTO.contentType == "vod-channel") {
            scheduleApi.fetchPrograms(epgLineupDTO.stationId.toString(), System.currentTimeMillis(), scheduleListener)
        } else if (epgLineupDTO.contentType == "playout-channel") {
            // A playoutMode of 0 passes the current time; any other mode passes 0.
            scheduleApi.fetchLatestPrograms(
                epgLineupDTO.stationId.toString(),
                if (epgLineupDTO.playoutMode == 0) System.currentTimeMillis() else 0,
                scheduleListener
            )
        } else {
            view.showEmptyState()
            loaded = true
        }
    }

    /**
     * Hides the progress bar and starts the first load. ScheduleFragment.onViewCreated calls it
     * once.
     */
    fun init(epgLineupDTO: EpgLineupDTO) {
        Log.info("CHScheduleFragmentPresenter", " init ${epgLineupDTO.name}")
        this.currentLineup = epgLineupDTO
        view.setProgressBarVisible(false)
        loadSchedules(epgLineupDTO)
    }

    fun onLineupChange(epgLineupDTO: EpgLineupDTO) {
        Log.info("CHScheduleFragmentPresenter", " onLineupChange ${epgLineupDTO.name}")
        this.currentLineup = epgLineupDTO
        // Lineup changes that arrive before the first load finishes replace currentLineup,
        // and the pending callback then drops its results and loads the new lineup.
        if (loaded) {
            view.hideCloudError()
            view.resetSchedule()
            loadSchedules(epgLineupDTO)
        } else {
            reloadPending = true
        }
    }

    /**
     * The stored entry is used by the next onPrograms instead of a repository lookup.
     */
    fun onScheduleChange(schedule: EpgScheduleDTO) {
        this.nowPlayingSchedule = schedule
        Log.info("CHScheduleFragmentPresenter", " onScheduleChange ${schedule.title}")
        view.showNowPlayingSchedule(schedule)
    }

    fun onEpgScheduleClick(
        epgLineupDTO: EpgLineupDTO,
        epgScheduleDTO: EpgScheduleDTO
    ) {
        val description = scheduleApi.getWeekdayName(epgScheduleDTO.descriptionId)
        // Falls back to name when title is null or empty; for example, title "" with name "News"
        // gives "News".
        val title = if (epgScheduleDTO.title.isNullOrEmpty()) epgScheduleDTO.name else epgScheduleDTO.title
        val timeInfo = RuleUtils().formatTime(epgScheduleDTO.startTimeMillis)
        view.showProgramDetail(timeInfo, title, description)
    }

    fun bindDescription(
        epgScheduleDTO: EpgScheduleDTO,
        epgScheduleItemVu: ScheduleItemView
    ) {
        // The description is looked up again each time a row is bound.
        val description = scheduleApi.getWeekdayName(epgScheduleDTO.descriptionId)
        epgScheduleItemVu.setDescription(description)
    }

    fun release() {
    }
}
