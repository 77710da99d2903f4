/*
 * Fills a landscape cell view from an episode or a program; each bind tags the cell with the bound
 * object and resolves its picture through ConfigManager.getPicsUrl.
 */
package app.player.holder

import com.normedex.mobile.gp.litv.widget.VodCellLandView
import app.model3.EpisodeInfo
import app.model3.ProgramInfo
import app.service.ConfigManager

class VodLandViewHolder(private val vodCellView: VodCellLandView) : ItemViewHolder(vodCellView) {

    /**
     * Episodes use videoImage for the thumbnail, while programs use picture.
     */
    fun bindEpisode(episodeDTO: EpisodeInfo) {
        vodCellView.setTag(episodeDTO)
        vodCellView.setTitle(episodeDTO.episodeName)
        val imageUrl = ConfigManager.getInstance().getPicsUrl(episodeDTO.videoImage)
        vodCellView.setThumb(imageUrl)
    }

    /**
     * Programs also set poster banners, subtitle and date, which bindEpisode leaves untouched.
     */
    fun bindProgram(programDTO: ProgramInfo) {
        vodCellView.setTag(programDTO)
        vodCellView.setPosterBanners(programDTO.posterBanners)
        vodCellView.setTitle(programDTO.title)
        val imageUrl = ConfigManager.getInstance().getPicsUrl(programDTO.picture)
        vodCellView.setThumb(imageUrl)
        vodCellView.setSubTitle(programDTO.secondaryMark)
        vodCellView.setDate(programDTO.originalDate)
    }

    override fun setSelected(selected: Boolean) {
    }
}
