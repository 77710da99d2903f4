/*
 * Keeps a logged-in account's favorite series as a list stored under the account id, newest first
 * and capped at 35 entries. Each call reads the whole list from the JSON preference store;
 * changing calls edit it in memory and write it all back, so nothing is cached between calls. The
 * add, remove and query methods return false or an empty list when nobody is logged in or the
 * account id is null or empty; the full-list check tests only the id. Instances come from
 * Factory.create, which wires in the favorite store and the shared AccountManager.
 */
package app.favorite2

import account.AccountManager
import android.content.Context
import app.model.dto.HistoryItemDTO as FavoriteItemDTO
import app.program.view.FavoriteProgramDTO

class FavoriteRepositoryImpl private constructor(
    private val favoriteStore: JsonStructurePrefHelper<FavoriteItemDTO>,
    private val accountManager: AccountManager
) : FavoriteVodRepository {

    /**
     * Keeps every stored item whose series id equals none of the given DTOs' ids, compared
     * case-sensitively here. It then saves the survivors even if nothing was removed: stored [A,
     * B, C] minus a DTO for B saves [A, C].
     */
    override fun removeVodFavorites(onRemoveFavoriteDTOs: java.util.ArrayList<FavoriteProgramDTO>): Boolean {
        if (accountManager.isLoggedIn.not()) return false
        val acc = accountManager.accountId
        if (acc.isNullOrEmpty()) return false
        val tempList = favoriteStore.loadList(acc) ?: arrayListOf()
        val newList = arrayListOf<FavoriteItemDTO>()
        tempList.forEach { seriesMapping ->
            val targetMapping = onRemoveFavoriteDTOs.find { it.seriesId == seriesMapping.seriesId }
            if (targetMapping == null) {
                newList.add(seriesMapping)
            }
        }
        return favoriteStore.saveList(acc, newList)
    }

    /**
     * Matches ignoring case, so "ab12" finds a stored "AB12". An empty id or an empty store
     * returns false.
     */
    override fun isVodFavorite(seriesId: String): Boolean {
        if (accountManager.isLoggedIn.not()) return false
        val acc = accountManager.accountId
        if (acc.isNullOrEmpty()) return false
        if (seriesId.isEmpty()) return false

        favoriteStore.loadList(accountManager.accountId)?.forEach { item ->
            if (seriesId.equals(item.seriesId, true)) {
                return true
            }
        }
        return false
    }

    override fun getVodFavorites(): java.util.ArrayList<FavoriteItemDTO> {
        if (accountManager.isLoggedIn.not()) return arrayListOf()
        val acc = accountManager.accountId
        if (acc.isNullOrEmpty()) return arrayListOf()
        return favoriteStore.loadList(accountManager.accountId) ?: arrayListOf<FavoriteItemDTO>()
    }

    // Removes the first favorite whose series id matches and saves the remaining list
    override fun removeVodFavorite(seriesId: String): Boolean {
        if (accountManager.isLoggedIn.not()) return false
        val acc = accountManager.accountId
        if (acc.isNullOrEmpty()) return false
        var isSuc = false

        val list = favoriteStore.loadList(acc) ?: arrayListOf()
        var target: FavoriteItemDTO? = null
        for (item in list) {
            if (seriesId.equals(item.seriesId, true)) {
                target = item
                break
            }
        }
        // Only writes when a match was found, so an unknown id returns false without touching
        // storage.
        if (target != null) {
            list.remove(target)
            isSuc = favoriteStore.saveList(acc, list)
        }
        return isSuc
    }

    // True once the stored favorites have reached the size limit
    override fun isFavoriteListFull(): Boolean {
        val acc = accountManager.accountId
        if (acc.isNullOrEmpty()) return false
        val list = favoriteStore.loadList(acc) ?: arrayListOf()
        // 35 is the same cap that addVodFavorite enforces before adding.
        return list.size >= 35
    }

    override fun addVodFavorite(favoriteItemDTO: FavoriteItemDTO): Boolean {
        if (accountManager.isLoggedIn.not()) return false
        val acc = accountManager.accountId
        if (acc.isNullOrEmpty()) return false

        val list = favoriteStore.loadList(acc) ?: arrayListOf()
        // The cap is checked before the duplicate search, so a full list rejects even a series
        // that is already in it.
        if (list.size >= 35) {
            return false
        }
        var target: FavoriteItemDTO? = null
        for (item in list) {
            if (favoriteItemDTO.isSameSeries(item)) {
                target = item
                break
            }
        }
        // An existing entry for the same series is dropped and the new one is inserted at the
        // front, which moves it up: adding Y to [X, Y, Z] saves [Y, X, Z].
        if (target != null) {
            list.remove(target!!)
        }
        list.add(0, favoriteItemDTO)
        favoriteStore.saveList(acc, list)
        return true
    }

    companion object Factory {
        fun create(
            context: Context
        ): FavoriteRepositoryImpl {
            return FavoriteRepositoryImpl(
                favoriteStore = JsonStructurePrefHelper.PrefHelperFactory.createFavoriteStore(context),
                accountManager = AccountManager.getInstance()
            )
        }
    }
}
