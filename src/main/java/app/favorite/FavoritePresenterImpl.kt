/*
 * Holds the favorites list and the edit-mode selection behind FavoriteView. When the account is
 * logged in, init rebuilds favoritePrograms from repository.getVodFavorites; otherwise it shows
 * the login prompt. Every reload trigger (resume, login change, edit change, pager reset) ends in
 * init. bindItem completes entries that lack data through a series lookup on SimpleProgramApiImpl;
 * for complete entries it sets the checkbox state from selectedPrograms. onItemClick toggles
 * selectedPrograms, and onDeleteClick passes it to the repository for removal. init clears both
 * lists, so any reload discards the current selection.
 */
package app.favorite

import app.api.SimpleProgramApiImpl
import app.attrs.bindFavoriteItem
import app.attrs.bindFavoriteProgram
import app.attrs.bindProgramToFavorite
import app.error.ApiError
import app.favorite2.FavoriteVodRepository
import app.model3.SeriesResponse
import app.net.RequestTask
import app.program.grid.ProgramCellHolder
import app.program.view.FavoriteProgramDTO
import account.AccountManager
import com.normedex.lib.utils.Log

class FavoritePresenterImpl(private val view: FavoriteView, private val repository: FavoriteVodRepository, private val pagerPosition: Int) : FavoritePresenter {

    companion object {
        private const val TAG = "FavoriteFragmentVodPresenter"
    }

    private val requestTask = SimpleProgramApiImpl()

    /**
     * data
     */
    private val favoritePrograms = ArrayList<FavoriteProgramDTO>()
    /**
     * Favorites picked in edit mode. contains and remove go by FavoriteProgramDTO equality.
     */
    private val selectedPrograms = ArrayList<FavoriteProgramDTO>()

    /**
     * Fetches series data for an entry that lacks contentId or title. The callback mutates that
     * DTO and repaints the holder it was given.
     */
    private fun loadSeriesProgram(favoriteProgramDTO: FavoriteProgramDTO, itemVu: ProgramCellHolder, position: Int) {
        requestTask.fetchSimpleProgramBySeries(favoriteProgramDTO.seriesId, favoriteProgramDTO.season,
            favoriteProgramDTO.episode, favoriteProgramDTO.videoType,
            favoriteProgramDTO.groupId,
            object : RequestTask.ResultListener<SeriesResponse, ApiError> {
                override fun onSuccess(result: SeriesResponse?) {
                    // A null response goes to onFail, which only logs it.
                    result ?: let {
                        onFail(ApiError("ERR0x0005519", "getSimpleProgramBySeries success but GetSimpleProgramBySeriesDTO is null "))
                        return
                    }
                    val programInfoDTO = result.data

                    // Updates the entry at position only while it is still the requested favorite.
                    favoritePrograms.getOrNull(position)?.takeIf {
                        // The check uses identity, not equality, so an entry rebuilt by a later
                        // init does not match. For example, position 3 after an init that left two
                        // entries gives null and falls through to onFail.
                        it === favoriteProgramDTO
                    }?.run {
                        val findFavoriteProgramDTO = this
                        findFavoriteProgramDTO.bindProgramToFavorite(programInfoDTO)
                        itemVu.bindFavoriteProgram(findFavoriteProgramDTO)
                        Log.debug(TAG, "getSimpleProgramBySeries onSuccess, title = " + findFavoriteProgramDTO.title + ", picture = " + findFavoriteProgramDTO.picture)
                        // Rebinding re-runs bindItem only once contentId and title are filled.
                        if (!findFavoriteProgramDTO.contentId.isNullOrEmpty() && !findFavoriteProgramDTO.title.isNullOrEmpty()) {
                            // If the fields are still empty, bindItem is not called, since it
                            // would start the same lookup again.
                            bindItem(itemVu, position)
                        }
                    } ?: let {
                        onFail(ApiError("ERR0x0005519", "getSimpleProgramBySeries success but GetSimpleProgramBySeriesDTO is null "))
                    }
                }

                // HTTP errors are only logged; the cell keeps its incomplete content.
                override fun onHttpError(code: Int, message: String?) {
                    Log.error(TAG, "getSimpleProgramBySeries onInternetError code = " + code + ", message = " + message)
                }

                override fun onFail(error: ApiError) {
                    Log.error(TAG, "getSimpleProgramBySeries onFail $error")
                }

            })
    }

    override fun bindItem(itemVu: ProgramCellHolder, position: Int) {
        // Positions outside the list, such as -1 from a view no longer in the adapter, are
        // ignored.
        if (position < 0 || position >= favoritePrograms.size) {
            return
        }
        val favoriteProgramDTO: FavoriteProgramDTO = favoritePrograms.get(position)
        if (favoriteProgramDTO.contentId.isNullOrEmpty() || favoriteProgramDTO.title.isNullOrEmpty()) {
            // has no data, need have server to find it
            Log.info(TAG, " onBindFavoriteProgramVu dataPosition = $position, execute server data")
            // Returns without setting the checkbox state; the callback applies it through bindItem
            // once the data arrives.
            loadSeriesProgram(favoriteProgramDTO, itemVu, position)
            return
        }

        Log.error(TAG, " onBindFavoriteProgramVu dataPosition = $position, has data, check isFavoriteEditMode = ${view.isEditMode()}, contentId = ${favoriteProgramDTO.contentId}, title = ${favoriteProgramDTO.title}, picture = ${favoriteProgramDTO.picture}")
        // Outside edit mode every cell's checkbox and mask are reset, clearing any state left from
        // an earlier binding.
        if (view.isEditMode()) {
            val isSelected = selectedPrograms.contains(favoriteProgramDTO)
            itemVu.setCheckBoxSelect(isSelected)
            itemVu.setCheckBoxVisibility(true)
            itemVu.setMaskCheckVisibility(isSelected)
        } else {
            itemVu.setCheckBoxSelect(false)
            itemVu.setCheckBoxVisibility(false)
            itemVu.setMaskCheckVisibility(false)
        }
    }

    /**
     * onClickFavoriteProgramVu
     */
    override fun onItemClick(itemVu: ProgramCellHolder, position: Int, favoriteProgramDTO: FavoriteProgramDTO) {


        Log.info(TAG, " onClickFavoriteProgramVu isInFavoriteEditMode = ${view.isEditMode()}, isCheckboxSelect = ${itemVu.isMaskCheckVisible()}, isMaskCheckShow = ${itemVu.isCheckBoxSelected()}")
        // Edit mode toggles membership. For example, selecting two cells and then tapping one of
        // them again leaves one selected, and 1 is reported to the view.
        if (view.isEditMode()) {
            // Selection is read from selectedPrograms; the holder's mask state changes with it.
            val isSelected = selectedPrograms.contains(favoriteProgramDTO)
            if (isSelected) {
                itemVu.setCheckBoxSelect(false)
                itemVu.setMaskCheckVisibility(false)
                // remove  from  Selected
                selectedPrograms.remove(favoriteProgramDTO)
            } else {
                itemVu.setCheckBoxSelect(true)
                itemVu.setMaskCheckVisibility(true)
                // add into Selected
                selectedPrograms.add(favoriteProgramDTO)
            }
            view.onSelectedCountChanged(selectedPrograms.size)

        } else {
            view.openDetail(favoriteProgramDTO.contentId, favoriteProgramDTO.seriesId, favoriteProgramDTO.contentType)
        }

    }

    /**
     * The new position is only logged; the reload goes through onEditStateChanged.
     */
    override fun onPagerPositionChanged(pagerPosition: Int) {
        Log.info(TAG, " onActivityViewPagerPositionChange pos = $pagerPosition, myPos = ${this.pagerPosition}")
        /** onReset pagerPosition  */
        onEditStateChanged()
    }

    override fun onEditStateChanged() {
        Log.info(TAG, " onEditStateChange()")
        // A non-empty selection blocks the reload, which would otherwise clear it.
        if (selectedPrograms.isNotEmpty()) {
            return
        }
        init()
    }

    override fun onDeleteClick() {
        // The grid is emptied before removal. favoritePrograms is not rebuilt here, so the list
        // only comes back when a later init runs.
        view.clearFavorites()
        view.setProgressBarVisible(true)
        Log.error(TAG, " onClickToolbarDelete, onRemoveFavoriteDTOs = $selectedPrograms")
        if (selectedPrograms.isEmpty()) {
            // nothing to remove
            view.setProgressBarVisible(false)
            view.exitEditMode()
            return
        }
        repository.removeVodFavorites(selectedPrograms)
        // Cleared only after the repository call, because that call is given this same list.
        selectedPrograms.clear()
        view.setProgressBarVisible(false)
        view.exitEditMode()
    }

    override fun onLoginStateChanged() {
        Log.info(TAG, " onLoginStateChange()")
        init()
    }

    override fun init() {

        view.setEmptyMessageVisible(false)
        view.setLoginPromptVisible(false)
        view.setAnnounceVisible(false)

        // clean selected,program lits
        selectedPrograms.clear()
        favoritePrograms.clear()

        // When logged out, both lists are already empty and the login prompt takes the place of
        // the grid.
        if (!AccountManager.getInstance().isLoggedIn) {
            view.setLoginPromptVisible(true)
            view.setProgressBarVisible(false)
            return
        }

        view.setProgressBarVisible(true)

        val localPrograms = repository.getVodFavorites()
        for (localFavoriteItem in localPrograms) {

            val itemdto = FavoriteProgramDTO()
            // Each stored favorite becomes a new DTO filled by bindFavoriteItem. Entries missing
            // contentId or title are completed later in bindItem.
            itemdto.bindFavoriteItem(localFavoriteItem)
            favoritePrograms.add(itemdto)
            Log.warn(TAG, "series id = ${localFavoriteItem.seriesId} time = ${localFavoriteItem.time}, content_id = ${itemdto.contentId}")
        }

        if (favoritePrograms.isEmpty()) {
            view.setProgressBarVisible(false)
            view.setEmptyMessageVisible(true)
            return
        }

        // The announce line appears only when at least one favorite is shown.
        view.showFavorites(favoritePrograms)
        view.setProgressBarVisible(false)
        view.setAnnounceVisible(true)

    }

    override fun onResume() {

        // Skipped in edit mode because init would clear the selection.
        if (view.isEditMode()) {
            return
        }

        Log.info(TAG, "onResume()")
        init()
    }

    override fun onLoginClick() {
        view.onLoginRequested()
    }

    override fun destroy() {

    }

}
