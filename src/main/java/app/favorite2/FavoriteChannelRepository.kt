/*
 * Favorite channels: add, remove one or many, list them, and check whether one is a favorite by
 * CDN code.
 */
package app.favorite2

import app.model.dto.ChannelDTO

interface FavoriteChannelRepository {

    fun addFavorite(channelItem: ChannelDTO): Boolean

    fun removeFavorite(channelItem: ChannelDTO)

    fun getFavorites(): ArrayList<ChannelDTO>

    fun isFavorite(cdn: String): Boolean

    fun removeFavorites(onRemoveFavoriteDTOs: ArrayList<ChannelDTO>): Boolean
}
