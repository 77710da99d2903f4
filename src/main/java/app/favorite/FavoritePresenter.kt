/*
 * Declares the actions FavoriteFragment forwards to its presenter: lifecycle steps, item binding
 * and clicks, deletion, reload triggers and login requests.
 */
package app.favorite

import app.program.grid.ProgramCellHolder
import app.program.view.FavoriteProgramDTO

interface FavoritePresenter {


    fun onDeleteClick()

    fun init()

    fun onResume()

    fun onEditStateChanged()

    fun onLoginStateChanged()

    fun destroy()

    fun onItemClick(itemVu: ProgramCellHolder, position: Int,favoriteProgramDTO:FavoriteProgramDTO)

    fun bindItem(itemVu: ProgramCellHolder, position: Int)

    fun onPagerPositionChanged(pagerPosition: Int)

    fun onLoginClick()

}
