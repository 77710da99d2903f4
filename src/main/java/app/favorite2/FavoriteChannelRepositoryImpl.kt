/*
 * Stores each account's favorite channels as a list in preferences through
 * JsonStructurePrefHelper, under one key per account and headend. Each method rebuilds the key,
 * loads the whole list, changes it and saves it back, and channels are identified by
 * channelCdnCode. Methods return false, an empty list or nothing when the account manager, account
 * id or headend id is missing.
 */
package app.favorite2

import account.AccountManager
import app.model.dto.ChannelDTO
import com.normedex.lib.utils.Log

class FavoriteChannelRepositoryImpl(private val jsonStructurePrefHelper: JsonStructurePrefHelper<ChannelDTO>,
                                    private val accountManager: AccountManager?) : FavoriteChannelRepository {

    override fun addFavorite(channelItem: ChannelDTO): Boolean {

        if (isAccountMissing()) {
            return false
        }

        // Key example: accountId a1 and headendId h2 give ch_fav_a1_h2.
        val preferenceKey = String.format(KEY_FAVORITE_PROGRAMS, accountManager?.accountId, accountManager?.headendId)
        val channelItemDTOfavorites = jsonStructurePrefHelper.loadList(preferenceKey) ?: ArrayList<ChannelDTO>()

        // A channel whose CDN code is already stored is rejected with false, which keeps codes
        // unique.
        if (channelItemDTOfavorites.any { item -> item.channelCdnCode== channelItem.channelCdnCode }) {
            return false
        }

        // Inserts before the first entry with a larger channelId, so an ascending list stays
        // ascending. Ids [1, 4, 7] plus 5 give index 2 and [1, 4, 5, 7]; adding 9 finds no larger
        // id (-1) and appends.
        val insertionPoint = channelItemDTOfavorites.indexOfFirst { item -> item.channelId > channelItem.channelId }

        if (insertionPoint == -1) {
            channelItemDTOfavorites.add(channelItem)
        } else {
            channelItemDTOfavorites.add(insertionPoint, channelItem)
        }
        return jsonStructurePrefHelper.saveList(preferenceKey, channelItemDTOfavorites)
    }

    override fun removeFavorite(channelItem: ChannelDTO){
        if (isAccountMissing()) {
            return
        }

        val key = String.format(KEY_FAVORITE_PROGRAMS, accountManager?.accountId, accountManager?.headendId)
        val favorites = this.jsonStructurePrefHelper.loadList(key) ?: ArrayList<ChannelDTO>()
        // Returns without saving when no stored channel has that CDN code; the result of the save
        // is not reported.
        val channelInfoPlaylist = favorites.firstOrNull { item -> item.channelCdnCode == channelItem.channelCdnCode } ?: return
        favorites.remove(channelInfoPlaylist)
        this.jsonStructurePrefHelper.saveList(key, favorites)
    }

    override fun getFavorites(): ArrayList<ChannelDTO>{
        if (isAccountMissing()) {
            return arrayListOf()
        }

        val preferenceKey = String.format(KEY_FAVORITE_PROGRAMS, accountManager?.accountId, accountManager?.headendId)
        val savedFavorites = jsonStructurePrefHelper.loadList(preferenceKey)
        // A null from loadList yields a new empty list.
        return savedFavorites ?: ArrayList()
    }

    override fun isFavorite(cdn: String): Boolean {
        if (isAccountMissing()) {
            return false
        }

        val preferenceKey = String.format(KEY_FAVORITE_PROGRAMS, accountManager?.accountId, accountManager?.headendId)
        val channelItemDTOList = jsonStructurePrefHelper.loadList(preferenceKey).orEmpty()
        return channelItemDTOList.any { item -> item.channelCdnCode == cdn }
    }

    override fun removeFavorites(onRemoveFavoriteDTOs: ArrayList<ChannelDTO>): Boolean {

        if (accountManager == null){
            return false
        }

        // Only this method requires isLoggedIn; the headend id is checked inside getFavorites,
        // which returns an empty list when it is missing.
        if(!accountManager.isLoggedIn){
            return false
        }

        val accountId =  accountManager.accountId

        if(accountId.isNullOrEmpty()){
            return false
        }

        val favoritePrograms = getFavorites()
        Log.info(TAG, " before favoriteList = $favoritePrograms")

        val leftFavoritePrograms= ArrayList<ChannelDTO>()
        // Keeps the stored order and drops each stored channel whose CDN code appears anywhere in
        // the removal list; removal codes that are not stored are ignored.
        for(selectedItem in favoritePrograms){
            if(onRemoveFavoriteDTOs.none { item -> item.channelCdnCode == selectedItem.channelCdnCode }){
                leftFavoritePrograms.add(selectedItem)
            }
        }

        Log.info(TAG, " after favoriteList = $leftFavoritePrograms")

        val key = String.format(KEY_FAVORITE_PROGRAMS, accountManager.accountId, accountManager.headendId)
        return jsonStructurePrefHelper.saveList(key, leftFavoritePrograms)
    }

    /**
     * True when there is no manager, or when the account id or headend id is null or empty; login
     * state is not checked here.
     */
    private fun isAccountMissing() = accountManager == null || accountManager.accountId.isNullOrEmpty() || accountManager.headendId.isNullOrEmpty()

    companion object {
        private const val TAG = "FavoriteV2ChannelRepository"
        private const val KEY_FAVORITE_PROGRAMS = "ch_fav_%s_%s"
    }
}
