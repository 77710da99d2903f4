/*
 * Favorite VOD programs: add history items, remove by series id or in bulk, list them, check by
 * series id, and report whether the list is full.
 */
package app.favorite2

import app.model.dto.HistoryItemDTO
import app.program.view.FavoriteProgramDTO

interface FavoriteVodRepository {

    fun addVodFavorite(item: HistoryItemDTO): Boolean

    fun removeVodFavorites(onRemoveFavoriteDTOArrayList: ArrayList<FavoriteProgramDTO>): Boolean

    fun getVodFavorites(): ArrayList<HistoryItemDTO>

    fun isVodFavorite(seriesId: String): Boolean

    fun removeVodFavorite(seriesId: String): Boolean

    fun isFavoriteListFull(): Boolean
}
