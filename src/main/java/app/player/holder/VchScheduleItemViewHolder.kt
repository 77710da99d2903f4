/*
 * Row holder for a schedule list that shows titles and a description but no start time. The
 * factory picks the in-player or regular layout. bind() hides the time and shows the play icon
 * only when the lineup passed in has lineupStatus 1. Selection is driven by callers through
 * setSelected: it shows the playing label and swaps the play icon for a replay one. setCurrent is
 * empty, and the row stays at full opacity whatever the clock says.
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

class VchScheduleItemViewHolder(private val tag: String, private val inPlayer: Boolean, view: View) :
    ItemViewHolder(view),
    ScheduleItemView {
    companion object {
        fun create(inPlayer: Boolean, parent: ViewGroup): VchScheduleItemViewHolder {
            return VchScheduleItemViewHolder(
                "vch",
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
    /**
     * Declared non-null, so both inflated layouts must contain tv_playing.
     */
    private val playingLabel: TextView = view.findViewById(R.id.tv_playing)
    private val verticalLine: View? = view.findViewById(R.id.vertical_line)
    private var dividerLine: View? = view.findViewById(R.id.horizontal_divide_line)
    private var dateString: String = ""

    private var channelContentType = ""

    init {
        // Hidden until setSelected(true) is called.
        setViewVisible(playingLabel, false)
    }

    /**
     * Selected rows show the playing label and a replay icon. Unselected rows hide the label and
     * show a play icon, white in the player and purple elsewhere.
     */
    override fun setSelected(selected: Boolean) {
        setViewVisible(playingLabel, selected)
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
        Log.info("EpgScheduleItemViewHolderVCH", " setDescription $desc")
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

        // getDateString still returns the formatted start date even though the row shows no time.
        dateString = dateFormatter.formatDate(itemData.startTime)

        val title = if (!itemData.masterTitle.isNullOrEmpty()) {
            itemData.masterTitle
        } else {
            itemData.secondTitle
        }

        masterTitle.text = title

        @Suppress("LocalVariableName")
        val DF1 = SimpleDateFormat("MM/dd HH:mm:ss", Locale.TAIWAN)
        channelContentType = itemData.channelContentType
        // The time view is emptied and hidden, because this row never shows a clock time.
        timeText.text = ""
        setViewVisible(timeText, false)
        // The label takes the playing string with the not-live background.
        playingLabel.text = itemView.resources.getString(R.string.playing)
        playingLabel.setBackgroundResource(R.drawable.main_channel_playing_not_live)

        dividerLine?.let {
            setViewVisible(it, true)
        }

        // A null lineup or any status other than 1 hides the icon. For example, status 0 hides it
        // and status 1 shows it.
        if (lineup != null) {
            if (lineup.lineupStatus == 1) {
                setViewVisible(playIcon, true)
            } else {
                setViewVisible(playIcon, false)
            }
        } else {
            setViewVisible(playIcon, false)
        }

        timeText.alpha = 1.0f
        masterTitle.alpha = 1.0f
        secondTitle.alpha = 1.0f
    }

    /**
     * Left empty because this row type does not use the current flag.
     */
    override fun setCurrent(current: Boolean) {
    }

    /**
     * Only the play icon is clickable; its tag holds the bound entry.
     */
    override fun setOnItemClickListener(onClickListener: View.OnClickListener) {
        playIcon.setOnClickListener(onClickListener)
    }

    override fun getDateString(): String {
        return dateString
    }
}
