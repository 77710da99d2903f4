/*
 * Shows one channel lineup row: its name, a logo loaded by Glide from the configured picture URL,
 * and a right icon whose image depends on play mode and the lineup's selectable flag. bindLineup
 * first returns the row to its default state (quality icon and check box hidden, unchecked, focus
 * image shown) and then fills it, so a recycled holder doesn't keep an earlier row's edit state.
 * The checked flag lives in this holder and is read back through isChecked. Clicks on the right
 * icon are forwarded to a listener that is stored separately, so that listener can be set before
 * or after binding.
 */
package app.player.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.attrs.ViewUtils
import epg.EpgLineupDTO
import image.ImageOptions
import app.service.ConfigManager
import com.bumptech.glide.Glide
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R

class EpgChannelViewHolder(private val playMode: Boolean, view: View) : ItemViewHolder(view)
, ChannelItemView {
    private val itemRoot = view
    private val channelIcon: ImageView = view.findViewById(R.id.iv_channel_icon)
    private val rightIcon: ImageView = view.findViewById(R.id.iv_right_icon)
    private val titleView: TextView = view.findViewById(R.id.tv_channel_title)
    private val scheduleView: TextView = view.findViewById(R.id.tv_channel_second_title)
    private val qualityIcon: ImageView = view.findViewById(R.id.iv_channel_quality)
    private val focusImage: View = view.findViewById(R.id.iv_focus_img)
    private val checkBox: ImageView = view.findViewById(R.id.iv_channel_edit_check_box)
    /**
     * Set by setRightIconClickListener; while it is null, right-icon clicks are dropped.
     */
    private var clickListener: View.OnClickListener? = null
    private var lineup: EpgLineupDTO? = null
    /**
     * Tracks the check box image; only bindLineup (which sets false) and setCheckBoxSelect change
     * it.
     */
    private var checked: Boolean = false

    companion object ChannelViewHolderCompanion {
    }

    fun bindLineup(epgLineupDTO: EpgLineupDTO) {
        itemRoot.setTag(epgLineupDTO)
        ViewUtils.setViewVisible(qualityIcon, false)
        checkBox.setImageResource(R.drawable.ic_check_box_outline_blank)
        ViewUtils.setViewVisible(checkBox, false)
        checked = false
        ViewUtils.setViewVisible(focusImage, true)
        lineup = epgLineupDTO
        titleView.text = (epgLineupDTO.getName())
        // White icons in play mode and purple ones otherwise; within each colour, getIsSel() equal
        // to 1 picks the selectable image and any other value picks the not-selectable one.
        rightIcon.setImageResource(
            if (playMode) {
                if (epgLineupDTO.getIsSel() == 1) {
                    R.drawable.ic_svg_player_v2_epg_lineup_icon_selectable_white
                } else {
                    R.drawable.ic_svg_player_v2_epg_lineup_icon_not_selectable_white
                }
            } else {
                if (epgLineupDTO.getIsSel() == 1) {
                    R.drawable.ic_svg_player_v2_epg_lineup_icon_selectable_purple
                } else {
                    R.drawable.ic_svg_player_v2_epg_lineup_icon_not_selectable_purple
                }
            }
        )
        val padding = rightIcon.resources.getDimension(R.dimen.player_v2_channel_cell_right_icon_padding).toInt()
        rightIcon.setPadding(padding, padding, padding, padding)
        // The lineup is tagged on both the root and the right icon, so a listener that receives
        // the icon view can read back which lineup was tapped.
        rightIcon.setTag(epgLineupDTO)
        rightIcon.setOnClickListener(this::onRightIconClick)
        Glide.with(LitvApplication.getInstance())
            .load(ConfigManager.getInstance().getPicsUrl(epgLineupDTO.getLogoMobile()))
            .apply(ImageOptions.defaultOptions())
            .into(channelIcon)
    }

    override fun setCheckBoxSelect(checkOrUncheck: Boolean) {
        checked = checkOrUncheck
        if (checkOrUncheck) {
            checkBox.setImageResource(R.drawable.ic_check_box)
        } else {
            checkBox.setImageResource(R.drawable.ic_check_box_outline_blank)
        }
    }

    private fun onRightIconClick(view: View) {
        clickListener?.onClick(rightIcon)
    }

    fun setRightIconClickListener(onClickListener: View.OnClickListener) {
        clickListener = onClickListener
    }

    override fun setSelected(selected: Boolean) {
        itemRoot.setSelected(selected)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setRightIconVisible(visible: Boolean) {
        ViewUtils.setViewVisible(rightIcon, visible)
    }

    override fun setCheckBoxVisible(visible: Boolean) {
        ViewUtils.setViewVisible(checkBox, visible)
    }

    /**
     * Replaces the lineup icon chosen in bindLineup until the next bind.
     */
    override fun setFavoriteIcon() {
        rightIcon.setImageResource(R.drawable.ic_svg_player_v2_toolbar_item_favorite_enabled_purple)
    }

    override fun setSchedule(text: String) {
        scheduleView.text = (text)
    }

    override fun showEmptySchedule() {
        scheduleView.text = scheduleView.resources.getString(R.string.empty_schedule)
    }
}
