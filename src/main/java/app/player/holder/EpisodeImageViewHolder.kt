/*
 * Renders one episode, or a program converted to an episode, into an image button cell: a
 * Glide-loaded thumbnail, a title, an optional date and an optional charge label. The views are
 * looked up once in init and reused on every bind. bindProgram runs the converted EpisodeInfo
 * through bindEpisode and then replaces the root tag, and setSelected drives the root view's
 * selected state.
 */
package app.player.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils
import app.attrs.bindProgramToView
import image.ImageOptions
import app.model3.EpisodeInfo
import app.model3.ProgramInfo
import app.service.ConfigManager
import com.bumptech.glide.Glide
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R

class EpisodeImageViewHolder(view: View) : ItemViewHolder(view) {

    private val rootView: View
    private val buttonRoot: ConstraintLayout
    private val cardView: CardView
    private val titleText: TextView
    private val freeOrVipText: TextView
    private val imageView: ImageView
    private val dateText: TextView

    init {
        rootView = view
        buttonRoot = view.findViewById(R.id.widget_player_v2_vod_episode_image_button_root)
        cardView = view.findViewById(R.id.widget_player_v2_vod_episode_image_button_card_view)
        titleText = view.findViewById(R.id.widget_player_v2_vod_episode_image_button_title_text_view)
        freeOrVipText = view.findViewById(R.id.widget_player_v2_vod_episode_image_button_free_or_vip_text_view)
        imageView = view.findViewById(R.id.widget_player_v2_vod_episode_image_button_image_view)
        dateText = view.findViewById(R.id.widget_player_v2_vod_episode_image_button_date)
    }

    fun bindEpisode(episodeDTO: EpisodeInfo) {
        rootView.tag = episodeDTO
        // Both branches set visibility because the same views are reused across binds; without the
        // hide branch, an empty date would leave the previous item's date showing.
        if (episodeDTO.originalDate.isNullOrEmpty()) {
            ViewUtils.setViewVisible(dateText, false)
        } else {
            dateText.text = episodeDTO.originalDate
            ViewUtils.setViewVisible(dateText, true)
        }
        // A non-empty secondaryMark takes the title's place over episodeName; e.g. a mark of "EP
        // 3" is shown instead of the episode name.
        if (episodeDTO.secondaryMark.isNullOrEmpty()) {
            titleText.text = episodeDTO.episodeName
        } else {
            titleText.text = episodeDTO.secondaryMark
        }
        val imageUrl = ConfigManager.getInstance().getPicsUrl(episodeDTO.videoImage)
        // Glide is bound to the application object rather than to a screen, and the placeholder
        // shows until the resolved picture URL loads.
        Glide.with(LitvApplication.getInstance()).load(imageUrl).placeholder(R.drawable.img_vod_default_52).apply(ImageOptions.defaultOptions()).into(imageView)
        if (episodeDTO.chargeLabel.isNullOrEmpty()) {
            ViewUtils.setViewVisible(freeOrVipText, false)
        } else {
            freeOrVipText.text = episodeDTO.chargeLabel
            ViewUtils.setViewVisible(freeOrVipText, true)
        }
    }

    fun bindProgram(programDTO: ProgramInfo) {
        val episodeDTO = EpisodeInfo()
        episodeDTO.bindProgramToView(programDTO)
        bindEpisode(episodeDTO)
        // Set after bindEpisode, which tagged the temporary EpisodeInfo, so the root ends up
        // tagged with the program itself.
        rootView.tag = programDTO
    }

    override fun setSelected(selected: Boolean) {
        rootView.isSelected = selected
    }
}
