/*
 * Receives EpgScheduleAdapter's callbacks after each schedule row bind and after each toggle with
 * the new state, plus two click routes where the lineup may be null.
 */
package app.episodes.ui

import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.player.holder.ScheduleItemView

interface SchedulePresenter {
    fun onScheduleItemBound(epgScheduleDTO: EpgScheduleDTO, holder: ScheduleItemView)
    fun onExpandChanged(expandChanged: Boolean)
    fun onScheduleItemClick(
        epgLineupDTO: EpgLineupDTO?,
        epgScheduleDTO: EpgScheduleDTO,
        holder: ScheduleItemView
    )

    fun onScheduleItemLongClick(
        epgLineupDTO: EpgLineupDTO?,
        epgScheduleDTO: EpgScheduleDTO,
        holder: ScheduleItemView
    )
}
