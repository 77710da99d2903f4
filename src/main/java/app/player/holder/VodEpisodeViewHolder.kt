/*
 * Shows one VOD episode as a numbered button in a schedule list, implementing ScheduleItemView.
 * The factory picks a player-styled or plain layout by inPlayer and fixes the log tag. bind
 * records the schedule's start time, formats it into the date string that getDateString returns,
 * tags the item view with the schedule and shows its episode number. Selection shows or hides an
 * overlay image, and description calls only log.
 */
package app.player.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

class VodEpisodeViewHolder(
    private val tag: String,
    private val inPlayer: Boolean,
    view: View,
) : ItemViewHolder(view),
    ScheduleItemView
{
    private val itemRoot = view
    private val cardLayout: ConstraintLayout = view.findViewById(R.id.widget_player_v2_vod_episode_button_root)
    private val cardView: CardView = view.findViewById(R.id.widget_player_v2_vod_episode_button_card_view)
    private val backgroundImage: ImageView = view.findViewById(R.id.widget_player_v2_vod_episode_button_card_background)
    private val titleView: TextView = view.findViewById(R.id.widget_player_v2_vod_episode_button_text_view)
    private val overlayImage: ImageView = view.findViewById(R.id.widget_player_v2_vod_episode_button_overlay_image_view)
    private val freeOrVipView: TextView = view.findViewById(R.id.widget_player_v2_vod_episode_button_free_or_vip_text_view)
    // Empty until the first bind; after that it holds the start time as formatted by RuleUtils.
    private var dateString = ""
    private val dateFormatter = RuleUtils()
    private var startTime = 0L
    private var contentType: String = ""

    companion object VodEpisodeFactory {
        fun create(
            inPlayer: Boolean,
            parent: ViewGroup,
        ): VodEpisodeViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = when(inPlayer) {
                true -> {
                    inflater.inflate(R.layout.widget_player_v2_vod_episode_button_player_style, parent, false)
                }
                false -> {
                    inflater.inflate(R.layout.widget_player_v2_vod_episode_button, parent, false)
                }
            }
            return VodEpisodeViewHolder("ep_num", inPlayer,  view)
        }
    }

    // This override ignores the listener; the base class's setOnItemClickListener2 still sets a
    // click listener on the whole item view.
    override fun setOnItemClickListener(onClickListener: View.OnClickListener) {
    }

    override fun getDateString(): String {
        return dateString
    }

    override fun setSelected(selected: Boolean) {
        if (selected) {
            ViewUtils.setViewVisible(overlayImage, true)
        } else {
            ViewUtils.setViewVisible(overlayImage, false)
        }
    }

    override fun bind(itemData: EpgScheduleDTO, lineup: EpgLineupDTO?) {
        // startTime is stored first because dateString is derived from it on the next line.
        startTime = itemData.getStartTimeMillis()
        dateString = dateFormatter.formatDate(startTime)
        Log.debug("EpgScheduleItemViewHolderEpNumber", " $tag, setData getDateString schedule item view parent = ${itemRoot.parent}\uff0c isInPlayer = $inPlayer")
        Log.error("EpgScheduleItemViewHolderEpNumber", " itemData.channelContentType = ${itemData.getChannelContentType()}, startTime =  ${itemData.getStartTimeMillis()}")
        // Storing the schedule as the item view's tag lets a click handler on that view read back
        // which episode was tapped.
        itemView.tag = itemData
        // The episode number is shown as plain text, so 12 becomes "12".
        titleView.text = (itemData.getEpisodeNumber().toString())
        contentType = itemData.getChannelContentType()
    }

    override fun setDescription(desc: String) {
        Log.info("EpgScheduleItemViewHolderEpNumber", " setDescription $desc")
    }

    override fun setCurrent(current: Boolean) {
    }
}
