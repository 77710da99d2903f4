/*
 * Contract the favorite-channel fragment calls: loadFavorites starts loading, onResume and
 * setNowPlaying refresh, row binds and clicks reach loadSchedule and addFavorite, and destroy ends
 * it.
 */
package app.player.info

import app.player.holder.ChannelItemView
import epg.EpgLineupDTO

interface FavoritePresenter {

    fun destroy()

    fun onResume()

    fun loadFavorites(
        headendId: String,
        epgCategoryId: String,
        epgLineupDTO: EpgLineupDTO,
        favoriteLineupDTOs: ArrayList<EpgLineupDTO>?
    )

    fun setNowPlaying(epgLineupDTO: EpgLineupDTO)

    fun loadSchedule(epgLineupDTO: EpgLineupDTO, vu: ChannelItemView)

    fun addFavorite(epgLineupDTO: EpgLineupDTO)

    fun onLoginClicked()
}
