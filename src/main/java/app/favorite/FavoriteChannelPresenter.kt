/*
 * Declares the actions that the favorite-channel screen forwards to its presenter: lifecycle, host
 * player events, row binding and clicks, and login.
 */
package app.favorite

import app.player.holder.ChannelItemView
import epg.EpgLineupDTO

interface FavoriteChannelPresenter {
    fun bindItem(epgLineupDTO: EpgLineupDTO, itemVu: ChannelItemView)
    fun init()
    fun reload()
    fun destroy()
    fun onPagerPositionChanged(selectedPagerPosition: Int)
    fun saveFavorites()
    fun onDataChanged()
    fun onLoginClicked()
    fun onItemClicked(epgLineupDTO: EpgLineupDTO, itemVu: ChannelItemView)
    fun onResume()
}
