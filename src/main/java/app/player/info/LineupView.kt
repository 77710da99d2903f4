/*
 * Display operations the presenter calls on the lineup screen; the fragment implements them over
 * its list, progress bar, error text and floating now-playing view.
 */
package app.player.info

import epg.EpgLineupDTO
import epg.EpgScheduleDTO

interface LineupView {
    fun setProgressBarVisible(visible: Boolean)
    fun setNowPlayingLineup(epgLineupDTO: EpgLineupDTO)

    fun showLineup(epgLineupDTOs: ArrayList<EpgLineupDTO>, nowPlayEpgLineupDTO: EpgLineupDTO?)
    fun refreshLineup()
    fun showNowPlaying(epgLineupDTO: EpgLineupDTO, epgScheduleDTO: EpgScheduleDTO?)
    fun showLineupNotFound()
    fun setFloatingInfoVisible(visible: Boolean)
}
