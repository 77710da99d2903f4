/*
 * Display operations the presenter calls on the favorite-channel screen: visibility toggles,
 * showing or hiding the list, the error and empty states, plus login and favorite-change
 * hand-offs.
 */
package app.player.info

import epg.EpgLineupDTO

interface FavoriteView {

    fun hideRecyclerView()

    fun showEmptyMessage()

    fun showUnknownError()

    fun setLoginButtonVisible(visible: Boolean)

    fun openLogin()

    fun onFavoriteAdded()

    fun setMessageVisible(visible: Boolean)

    fun setEmptyIconVisible(visible: Boolean)

    fun setAnnounceVisible(visible: Boolean)

    fun showFavoriteLineups(favoriteLineupDTOs: ArrayList<EpgLineupDTO>)

    fun setProgressBarVisible(visible: Boolean)

    fun setNowPlayingLineup(epgLineupDTO: EpgLineupDTO)

}
