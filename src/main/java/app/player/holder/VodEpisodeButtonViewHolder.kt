/*
 * Fills one episode button in the player from an EpisodeInfo: the episode name, an optional charge
 * label, and the entry stored as the root view's tag. Selection is shown only by the overlay
 * image, which setSelected toggles.
 */
package app.player.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils.setViewVisible
import app.model3.EpisodeInfo
import com.normedex.mobile.gp.litv.R

class VodEpisodeButtonViewHolder(myView: View) : ItemViewHolder(myView) {
    private var rootView: View = myView

    private var rootLayout: ConstraintLayout = myView.findViewById(R.id.widget_player_v2_vod_episode_button_root)

    private var cardView: CardView = rootView.findViewById(R.id.widget_player_v2_vod_episode_button_card_view)

    private var backgroundImage: ImageView = rootView.findViewById(R.id.widget_player_v2_vod_episode_button_card_background)

    private var titleText: TextView = rootView.findViewById(R.id.widget_player_v2_vod_episode_button_text_view)

    private var overlayImage: ImageView = rootView.findViewById(R.id.widget_player_v2_vod_episode_button_overlay_image_view)

    private var freeOrVipText: TextView = rootView.findViewById(R.id.widget_player_v2_vod_episode_button_free_or_vip_text_view)

    fun bind(episodeDTO: EpisodeInfo) {
        titleText.text = episodeDTO.episodeName

        rootView.tag = episodeDTO

        // A null or empty charge label hides the badge. Any other text is shown as given; for
        // example, a label of "VIP" shows that badge.
        episodeDTO.chargeLabel.let {
            if (it.isNullOrEmpty()) {
                setViewVisible(freeOrVipText, false)
            } else {
                freeOrVipText.text = it
                setViewVisible(freeOrVipText, true)
            }
        }
    }

    /**
     * Only the overlay changes with selection; the title, card and badge look the same either way.
     */
    override fun setSelected(selected: Boolean) {
        if (selected) {
            setViewVisible(overlayImage, true)
        } else {
            setViewVisible(overlayImage, false)
        }
    }
}
