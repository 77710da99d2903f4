/*
 * Lets the favorite-channel presenter drive its screen: list, login, empty and error states,
 * progress and announce views, plus playback, login, edit-mode and save hand-offs to the host.
 */
package app.favorite

import epg.EpgLineupDTO

interface FavoriteChannelView {
    fun clearLineups()
    fun showLineups(favoriteLineupDTOs: ArrayList<EpgLineupDTO>)
    fun showEmptyState(show: Boolean)
    fun showLoginState(visible: Boolean)
    fun showNoLineupError()
    fun startChannelPlayer(cdn: String, contentType: String, categoryId: String)
    fun openLoginPage()
    fun isEditMode() : Boolean
    fun updateSelectionCount(selectedCount : Int)
    fun onFavoriteSaved()
    fun setAnnounceVisible(visible: Boolean)
    fun setProgressBarVisible(visible: Boolean)
}
