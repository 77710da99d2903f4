/*
 * Adapts a portrait cell view to ProgramCellHolder by forwarding each check-box, mask, banner,
 * title, thumbnail and subtitle call straight to the view. Two binders fill the view from a
 * favorite entry or a program in the same order: tag, poster banners, title, thumbnail through
 * ConfigManager, then a subtitle chosen by content type. Movies show a score and everything else
 * shows a display count.
 */
package app.player.holder

import android.view.View
import com.normedex.mobile.gp.litv.widget.VodCellPortView
import app.model3.ProgramInfo
import app.program.grid.ProgramCellHolder
import app.program.view.FavoriteProgramDTO
import app.service.ConfigManager

class VodPortViewHolder(private val vodCellView: VodCellPortView) : ItemViewHolder(vodCellView), ProgramCellHolder {

    /**
     * Holds the last entry given to bindFavorite; bindProgram leaves it unchanged.
     */
    private var favorite: FavoriteProgramDTO? = null

    /**
     * The ProgramCellHolder members below keep no state of their own; every value lives in the
     * cell view they forward to.
     */
    override fun isMaskCheckVisible(): Boolean = vodCellView.isMaskCheckVisible()

    override fun isCheckBoxSelected(): Boolean = vodCellView.isCheckBoxSelected()

    override fun setCheckBoxSelect(selected: Boolean) {
        vodCellView.setCheckBoxSelect(selected)
    }

    override fun setCheckBoxVisibility(visible: Boolean) {
        vodCellView.setCheckBoxVisibility(visible)
    }

    override fun setMaskCheckOnClickListener(listener: View.OnClickListener) {
        vodCellView.setMaskCheckOnClickListener(listener)
    }

    override fun setMaskCheckVisibility(visible: Boolean) {
        vodCellView.setMaskCheckVisibility(visible)
    }

    override fun setPosterBanners(posterBanners: ArrayList<String>) {
        vodCellView.setPosterBanners(posterBanners)
    }

    override fun setScoreSubTitle(score: Float) {
        vodCellView.setScoreSubTitle(score)
    }

    override fun setSubTitle(subTitle: String) {
        vodCellView.setSubTitle(subTitle)
    }

    override fun setThumb(thumbUrl: String) {
        vodCellView.setThumb(thumbUrl)
    }

    override fun setTitle(title: String) {
        vodCellView.setTitle(title)
    }

    fun bindFavorite(favoriteProgramDTO: FavoriteProgramDTO) {
        this.favorite = favoriteProgramDTO
        vodCellView.setTag(favoriteProgramDTO)
        vodCellView.setPosterBanners(favoriteProgramDTO.posterBanners)
        vodCellView.setTitle(favoriteProgramDTO.title)
        val imageUrl = ConfigManager.getInstance().getPicsUrl(favoriteProgramDTO.picture)
        vodCellView.setThumb(imageUrl)
        // A contentType of exactly "movie" shows the score; any other value, null included, shows
        // displayCount instead.
        if ("movie" == favoriteProgramDTO.contentType) {
            vodCellView.setScoreSubTitle(favoriteProgramDTO.score)
        } else {
            vodCellView.setSubTitle(favoriteProgramDTO.displayCount)
        }
    }

    /**
     * Same steps as bindFavorite, but the favorite field is not touched, so a holder reused for a
     * program keeps its earlier favorite.
     */
    fun bindProgram(programDTO: ProgramInfo) {
        vodCellView.setTag(programDTO)
        vodCellView.setPosterBanners(programDTO.posterBanners)
        vodCellView.setTitle(programDTO.title)
        val imageUrl = ConfigManager.getInstance().getPicsUrl(programDTO.picture)
        vodCellView.setThumb(imageUrl)
        if ("movie" == programDTO.contentType) {
            vodCellView.setScoreSubTitle(programDTO.score)
        } else {
            vodCellView.setSubTitle(programDTO.displayCount)
        }
    }

    override fun setSelected(selected: Boolean) {
    }
}
