/*
 * Row holder for a schedule list that always shows the play icon and highlights the entry airing
 * now. The companion factory picks the in-player or regular layout. bind() fills the time and
 * titles, resets the row to unselected, and selects it again when the clock falls inside the
 * entry's start and end. Selection swaps the play drawable for a replay one and shows the playing
 * label. setCurrent does nothing, so selection comes only from bind or from a caller of
 * setSelected.
 */
package app.player.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.attrs.ViewUtils.setViewVisible
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import java.text.SimpleDateFormat
import java.util.Locale

class PchScheduleItemViewHolder(private val tag: String, private val inPlayer: Boolean, view: View) :
    ItemViewHolder(view),
    ScheduleItemView {
    companion object {
        /**
         * Same layout choice as the other schedule holders; the "pch" tag is used only in the
         * debug log.
         */
        fun create(inPlayer: Boolean, parent: ViewGroup): PchScheduleItemViewHolder {
            return PchScheduleItemViewHolder(
                "pch",
                inPlayer,
                if (inPlayer) {
                    LayoutInflater.from(parent.context).inflate(R.layout.widget_epg_schedule_item_view_in_player, parent, false)
                } else {
                    LayoutInflater.from(parent.context).inflate(R.layout.widget_epg_schedule_item_view, parent, false)
                }
            )
        }
    }

    private var startTime: Long = 0
    private var dateFormatter = RuleUtils()

    private val masterTitle: TextView = view.findViewById(R.id.tv_schedule_master_title)
    private val secondTitle: TextView = view.findViewById(R.id.tv_schedule_second_title)
    private val timeText: TextView = view.findViewById(R.id.tv_schedule_time)
    private val playIcon: ImageView = view.findViewById(R.id.iv_play_icon)
    private val playingLabel: TextView? = view.findViewById(R.id.tv_playing)
    private val verticalLine: View? = view.findViewById(R.id.vertical_line)
    private var dividerLine: View? = view.findViewById(R.id.horizontal_divide_line)
    private var dateString: String = ""

    private var channelContentType = ""

    init {
        playingLabel?.let { setViewVisible(it, false) }
    }

    /**
     * Selected rows show the playing label and a replay icon. Unselected rows hide the label and
     * show a play icon, white in the player and purple elsewhere.
     */
    override fun setSelected(selected: Boolean) {
        playingLabel?.let {
            setViewVisible(it, selected)
        }
        masterTitle.setSelected(selected)
        secondTitle.setSelected(selected)

        if (selected) {
            if (inPlayer) {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_replay_white)
            } else {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_replay_purple)
            }
        } else {
            if (inPlayer) {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_white)
            } else {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_purple)
            }
        }
    }

    override fun setDescription(desc: String) {
        Log.info("EpgScheduleItemViewHolderPCH", " setDescription $desc")
        // An empty description hides the second title without clearing its previous text.
        if (desc.isEmpty()) {
            setViewVisible(secondTitle, false)
            return
        }

        secondTitle.text = desc
        setViewVisible(secondTitle, true)
    }

    override fun bind(itemData: EpgScheduleDTO, lineup: EpgLineupDTO?) {
        playIcon.setTag(itemData)
        itemView.tag = itemData

        startTime = 0
        dateString = ""

        startTime = itemData.startTime

        // The formatted start date is kept for getDateString.
        dateString = dateFormatter.formatDate(itemData.startTime)

        // This title is overwritten below by master and second titles joined with a space when
        // both are present.
        val title = if (!itemData.masterTitle.isNullOrEmpty()) {
            itemData.masterTitle
        } else {
            itemData.secondTitle
        }

        masterTitle.text = title

        Log.debug(
            "EpgScheduleItemViewHolderPCH",
            " $tag, setData getDateString schedule item view parent = ${itemView.parent}" +
                "， isInPlayer = $inPlayer"
        )

        Log.error(
            "EpgScheduleItemViewHolderPCH",
            " itemData.channelContentType = ${itemData.channelContentType}, startTime =  ${itemData.startTime}"
        )

        val currentTime = System.currentTimeMillis()
        @Suppress("LocalVariableName")
        val DF1 = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN)
        channelContentType = itemData.channelContentType
        // The start is shown as hours and minutes, e.g. "20:30"; no end time is shown.
        val startTime1 = SimpleDateFormat("HH:mm", Locale.TAIWAN).format(itemData.startTime)
        timeText.text = startTime1
        masterTitle.text = if (itemData.masterTitle != null && itemData.secondTitle != null) {
            itemData.masterTitle + " " + itemData.secondTitle
        } else {
            title
        }
        // The label takes the playing string with the not-live background.
        playingLabel?.text = itemView.resources.getString(R.string.playing)
        playingLabel?.setBackgroundResource(R.drawable.main_channel_playing_not_live)

        // The divider is shown here, while the live holder hides it.
        dividerLine?.let {
            setViewVisible(it, true)
        }

        // Resetting first clears any selection left from an earlier bind before the airing check
        // may select the row again.
        setSelected(false)

        setViewVisible(playIcon, true)

        // Strictly inside the window: with start 1000 and end 2000, a clock of 1999 selects the
        // row, but 2000 leaves it unselected.
        if (currentTime > itemData.startTime && currentTime < itemData.endTime) {
            setSelected(true)
        }

        setViewVisible(timeText, true)

        // Every entry stays at full opacity, whether past, airing or future.
        timeText.alpha = 1.0f
        masterTitle.alpha = 1.0f
        secondTitle.alpha = 1.0f
    }

    /**
     * Left empty because this row type does not use the current flag.
     */
    override fun setCurrent(current: Boolean) {
    }

    override fun setOnItemClickListener(onClickListener: View.OnClickListener) {
        playIcon.setOnClickListener(onClickListener)
    }

    override fun getDateString(): String {
        return dateString
    }
}
