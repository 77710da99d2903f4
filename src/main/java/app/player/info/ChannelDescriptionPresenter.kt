/*
 * Contract the channel description fragment drives: load a lineup, then destroy.
 */
package app.player.info

import epg.EpgLineupDTO

interface ChannelDescriptionPresenter {
    fun loadEpgLineup(epgLineupDTO: EpgLineupDTO)

    fun destroy()
}
