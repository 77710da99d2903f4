/*
 * Presenter contract for the channel lineup screen: the fragment forwards lineup, programme and
 * row events here, and changeNowPlayingLineup decides whether a play request goes ahead.
 */
package app.player.info

import app.player.holder.ChannelItemView
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

interface LineupPresenter {
    fun showEpgLineup(headendId: String, epgCategoryId: String, epgLineupDTO: EpgLineupDTO, lineupList:ArrayList<EpgLineupDTO>?)

    fun onNowPlayingScheduleChange(scheduleDTO: EpgScheduleDTO)

    fun onLineupChanged(epgLineupDTO: EpgLineupDTO)

    fun onRequestSchedule(epgLineupDTO: EpgLineupDTO, vu: ChannelItemView)

    fun destroy()

    fun changeNowPlayingLineup(epgLineupDTO: EpgLineupDTO): Boolean

}
