/*
 * Calls that SchedulePresenter makes to show a schedule, the empty state, the progress bar, a
 * program detail dialog or a now-playing change; ScheduleFragment implements it.
 */
package app.player.info

import epg.EpgLineupDTO
import epg.EpgScheduleDTO

interface ScheduleView {
    fun showEpgSchedule(epgLineup: EpgLineupDTO, schedules: ArrayList<EpgScheduleDTO>, nowPlaying: EpgScheduleDTO?)
    fun showEmptyState()
    fun setProgressBarVisible(visible: Boolean)
    fun showProgramDetail(timeInfo: String, title: String, description: String)
    fun showNowPlayingSchedule(nowPlaying: EpgScheduleDTO)
    fun resetSchedule()
    fun hideCloudError()
}
