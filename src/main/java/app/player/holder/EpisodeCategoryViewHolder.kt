/*
 * Fills one episode category row from a CategoryData. The play icon shows only when that category
 * is playing, and the entry is kept as the view's tag so code holding the view can read it back.
 */
package app.player.holder

import app.epg.CategoryData
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityEpisodeCategoryItemView

class EpisodeCategoryViewHolder(view: PlayerV2ActivityEpisodeCategoryItemView) :
    ItemViewHolder(view) {
    private val categoryView: PlayerV2ActivityEpisodeCategoryItemView = view

    fun bind(rvVodEpisodeCategoryData: CategoryData) {
        categoryView.setPlayIconVisible(rvVodEpisodeCategoryData.isPlaying)
        categoryView.setText(rvVodEpisodeCategoryData.text)
        categoryView.tag = rvVodEpisodeCategoryData
    }

    /**
     * Updates both the framework selected flag and the widget's own setIsSelected.
     */
    override fun setSelected(selected: Boolean) {
        categoryView.isSelected = selected

        categoryView.setIsSelected(selected)
    }
}
