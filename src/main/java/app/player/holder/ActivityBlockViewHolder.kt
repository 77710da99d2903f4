/*
 * Wraps an activity block header view in a RecyclerView holder and copies a BlockHeaderData's
 * display flags, title and sort direction onto it on each bind. The play-mode flag is fixed when
 * the holder is built and is passed to the header on every bind. Selection has no visual effect
 * here.
 */
package app.player.holder

import android.view.View
import app.epg.BlockHeaderData
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityBlockHeaderView

class ActivityBlockViewHolder(
    private val playMode: Boolean,
    private val headerView: PlayerV2ActivityBlockHeaderView) : ItemViewHolder(headerView) {

    companion object ActivityBlockCompanion {
        fun create(playMode: Boolean, headerView: PlayerV2ActivityBlockHeaderView) =
            ActivityBlockViewHolder(playMode, headerView)
    }

    override fun setSelected(selected: Boolean) {}

    fun bind(itemData: BlockHeaderData) {
        headerView.setExpandIconVisible(itemData.isDefaultDisplayExpandOrCollapse)
        headerView.setSortingIconVisible(itemData.isDefaultDisplaySort)
        headerView.setPurpleLineVisible(itemData.isDefaultDisplayPurpleLine)
        headerView.setPlayMode(playMode)
        Log.info("", " setSortingViewVisible = ${itemData.isDefaultDisplaySort}")
        headerView.setTitle(itemData.headerTitle)
        if (itemData.isLeftRightPaddingZero) {
            headerView.reset()
        }
        // Exactly one sort direction is shown on each bind: true picks ascending, false picks
        // descending.
        if (itemData.isDefaultSortASC) {
            headerView.showAscending()
        } else {
            headerView.showDescending()
        }
        headerView.setPlayMode(playMode)
    }



    /**
     * The listener goes to the header's sorting view only, not to the whole row.
     */
    fun setSortingClickListener(onClickListener: View.OnClickListener) {
        headerView.setSortingViewOnClickListener(onClickListener)
    }
}
