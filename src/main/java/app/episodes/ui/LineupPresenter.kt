/*
 * Receives EpgLineupAdapter's callbacks: after each row bind, and on right-icon and play clicks
 * with the row's index at click time.
 */
package app.episodes.ui

import epg.EpgLineupDTO
import app.player.holder.ChannelItemView

interface LineupPresenter {
    fun onItemClick(dto: EpgLineupDTO, position: Int, holder: ChannelItemView)
    fun onItemBound(dto: EpgLineupDTO, holder: ChannelItemView)
    fun onItemPlayClick(dto: EpgLineupDTO, position: Int, holder: ChannelItemView)
}
