/*
 * Display contract that FavoritePresenterImpl drives and FavoriteFragment implements. It covers
 * the empty, login, progress and announce states, the favorites list, the selection count, opening
 * details, and querying and leaving edit mode.
 */
package app.favorite

import app.program.view.FavoriteProgramDTO

interface FavoriteView {

    fun isEditMode():Boolean

    fun onSelectedCountChanged(selectedCount:Int)

    fun setEmptyMessageVisible(visible: Boolean)
    fun showFavorites(programList: java.util.ArrayList<FavoriteProgramDTO>)
    fun setProgressBarVisible(visible: Boolean)
    fun setLoginPromptVisible(visible: Boolean)

    fun clearFavorites()
    fun openDetail(contentId:String,seriesId:String,contentType:String)
    fun exitEditMode()

    // tell fragment login
    fun onLoginRequested()

    fun setAnnounceVisible(visible: Boolean)

}
