/*
 * Forwards a series-category choice from SeriesCategoryDialog to the activity's category-select
 * handler and logs the position and data first. If the activity returns no handler, the choice is
 * dropped.
 */
package com.normedex.mobile.gp.litv.player.v2

import com.normedex.lib.utils.Log
import app.dialog2.SeriesCategoryDialog
import app.epg.CategoryData

class PlayerV2SeriesCategoryListener(val activity: PlayerV2TabActivity) :
    SeriesCategoryDialog.OnSeriesCategorySelectedListener {
    override fun onSeriesCategorySelected(
        position: Int,
        playerV2ActivityEpisodeCategoryData: CategoryData
    ) {
        Log.error("PlayerV2TabActivity", " onSeriesCategorySelected $position, data = $playerV2ActivityEpisodeCategoryData")
        activity.getCategorySelectHandler()?.onCategorySelect(position, playerV2ActivityEpisodeCategoryData)
    }
}
