/*
 * Drives a LineupView from two repositories. Lineups come from the cached list or from an
 * asynchronous LineupRepository query answered through lineupCallback, and each row's programme
 * title is read from ProgramRepository when the row is bound. The presenter tracks the playing
 * channel and its current programme: a channel change clears the programme, and a programme change
 * refreshes the floating info and rebinds the rows so the playing row shows the live title.
 * destroy releases both repositories.
 */
package app.player.info

import app.error.ErrorMessages
import app.player.holder.ChannelItemView
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import epg2.LineupRepository
import epg2.ProgramRepository
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

internal class LineupPresenterImpl(private val lineupTableApi: LineupRepository,
                                   private val scheduleTableApi: ProgramRepository,
                                   private val view: LineupView) : LineupPresenter {

    companion object {
        private const val TAG = "LineupFragment"
    }

    /**
     * The playing channel and its live programme. The programme is reset whenever the channel
     * changes, so the previous channel's title is not shown for the new one.
     */
    private var nowPlayingLineupDTO: EpgLineupDTO? = null
    private var nowPlayingScheduleDTO: EpgScheduleDTO? = null

    private val scheduleMapper = RuleUtils()

    override fun onLineupChanged(epgLineupDTO: EpgLineupDTO) {

        view.setNowPlayingLineup(epgLineupDTO)

        nowPlayingLineupDTO = epgLineupDTO
        nowPlayingScheduleDTO = null // 重置上一個節目的播放資訊
        Log.info(TAG, "onLineupChange " + epgLineupDTO.name)
        view.showNowPlaying(epgLineupDTO, null)
        view.setFloatingInfoVisible(true)
    }

    override fun showEpgLineup(headendId: String, epgCategoryId: String, epgLineupDTO: EpgLineupDTO, lineupList: ArrayList<EpgLineupDTO>?) {
        try {
            // 有回來 lineup. 就不在去拿一次了哦
            if (lineupList == null || lineupList.isEmpty()) {
                lineupTableApi.getLineupByCategoryAndChannel(headendId, epgCategoryId, epgLineupDTO.cdn, lineupCallback)
            } else {
                Log.debug(TAG, " showEpgLineup by seriable")
                view.showLineup(lineupList, epgLineupDTO)
                view.setProgressBarVisible(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            lineupTableApi.getLineupByCategoryAndChannel(headendId, epgCategoryId, epgLineupDTO.cdn, lineupCallback)
        }

    }

    /**
     * A row counts as the playing channel when its cdn matches. For that row, once a live
     * programme has been pushed, the row shows the live title instead of the repository's. If the
     * repository returns nothing, the row is shown as empty, even for the playing channel.
     */
    override fun onRequestSchedule(epgLineupDTO: EpgLineupDTO, vu: ChannelItemView) {
        val epgScheduleDTO = scheduleTableApi.getProgram(epgLineupDTO.contentType, epgLineupDTO.stationId.toString())
        Log.info(TAG, " onRequestSchedule(" + epgLineupDTO + "), epgSchedule = " + epgScheduleDTO + " ")

        if (epgScheduleDTO == null) {
            vu.showEmptySchedule()
            Log.error(TAG, "epgScheduleDTO empty, setEmptySchedule")
            return
        }
        if (nowPlayingLineupDTO != null && nowPlayingScheduleDTO != null
                && nowPlayingLineupDTO!!.cdn == epgLineupDTO.cdn) {
            vu.setSchedule(scheduleMapper.getScheduleTitle(nowPlayingScheduleDTO!!))
        } else {
            vu.setSchedule(scheduleMapper.getScheduleTitle(epgScheduleDTO!!))
        }
    }


    /**
     * With no playing channel the floating info is hidden and the rows are not refreshed.
     */
    override fun onNowPlayingScheduleChange(scheduleDTO: EpgScheduleDTO) {
        nowPlayingScheduleDTO = scheduleDTO
        val epgLineupDTO = nowPlayingLineupDTO

        Log.info(TAG, "onNowPlayingScheduleChange " + scheduleDTO.title + " " + scheduleDTO.description + ", nowPlayingLineupDTO = " + epgLineupDTO?.name)

        if (epgLineupDTO == null) {
            view.setFloatingInfoVisible(false)
            return
        }
        view.showNowPlaying(epgLineupDTO, scheduleDTO)
        view.setFloatingInfoVisible(true)
        // Rebinding rows lets the playing channel's row pick up the new programme title through
        // onRequestSchedule.
        view.refreshLineup()
    }

    override fun destroy() {
        lineupTableApi.destroy()
        scheduleTableApi.destroy()
    }

    /**
     * Unlike onLineupChanged, this only moves the adapter selection and leaves the floating info
     * unchanged; returning true tells the fragment to ask the host to play.
     */
    override fun changeNowPlayingLineup(epgLineupDTO: EpgLineupDTO): Boolean {

        // cdn 一樣的丟棄
        if (RuleUtils().isSameCdn(nowPlayingLineupDTO, epgLineupDTO)) {
            return false
        }

        this.nowPlayingLineupDTO = epgLineupDTO
        this.nowPlayingScheduleDTO = null
        view.setNowPlayingLineup(epgLineupDTO)
        return true
    }

    /**
     * A null or empty result is routed through onError, so the user sees the not-found message. On
     * success the list is shown with the channel the repository selected.
     */
    private val lineupCallback: LineupRepository.LineupCallback
            = object : LineupRepository.LineupCallback {
        override fun onError(code: String?, message: String?) {
            view.showLineupNotFound()
        }

        override fun onLineup(list: ArrayList<EpgLineupDTO>?, epgLineupDTO: EpgLineupDTO?, index: Int) {
            if (list == null || list.isEmpty()) {
                onError("ERR0x0000703", ErrorMessages.catalogErrorMessage)
                return
            }
            Log.info(TAG, " getLineupListener " + list.size + ", " + epgLineupDTO?.name)


            view.showLineup(list, epgLineupDTO)
            view.setProgressBarVisible(false)
        }
    }
}
