/*
 * Row holder for a live schedule list that shows one EPG entry's start time, title and
 * description, and marks whether the entry is airing now. The companion factory picks the
 * in-player or regular layout. bind() fills the row and compares the clock with the entry's start
 * and end to choose full or half opacity and the play icon state. The entry is stored as the tag
 * of both the row and the play icon, and the click listener goes only on the icon. Outside the
 * player, setCurrent must be called before bind, because bind reads that flag.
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

class LiveScheduleItemViewHolder(private val tag: String, private val inPlayer: Boolean, view: View) :
    ItemViewHolder(view),
    ScheduleItemView {
    companion object {
        /**
         * attachToRoot is false, so the parent only supplies layout params and the caller attaches
         * the view. The "ch" tag is used only in the debug log.
         */
        fun create(inPlayer: Boolean, parent: ViewGroup): LiveScheduleItemViewHolder {
            return LiveScheduleItemViewHolder(
                "ch",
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
    /**
     * Set by setCurrent and read only in bind, for airing entries outside the player.
     */
    private var isCurrent = false
    private var dateFormatter = RuleUtils()

    private val masterTitle: TextView = view.findViewById(R.id.tv_schedule_master_title)
    private val secondTitle: TextView = view.findViewById(R.id.tv_schedule_second_title)
    private val timeText: TextView = view.findViewById(R.id.tv_schedule_time)
    private val playIcon: ImageView = view.findViewById(R.id.iv_play_icon)
    /**
     * Held as nullable, and each use goes through a safe call, so a layout without tv_playing or
     * the divider still binds.
     */
    private val playingLabel: TextView? = view.findViewById(R.id.tv_playing)
    private val verticalLine: View? = view.findViewById(R.id.vertical_line)
    private var dividerLine: View? = view.findViewById(R.id.horizontal_divide_line)
    private var dateString: String = ""

    private var channelContentType = ""

    init {
        // The label starts hidden; in this class only setSelected shows it.
        playingLabel?.let { setViewVisible(it, false) }
    }

    /**
     * Selection toggles the playing label and the title views' selected state. In either state the
     * icon gets the play drawable, white in the player and purple elsewhere.
     */
    override fun setSelected(selected: Boolean) {
        playingLabel?.let {
            setViewVisible(it, selected)
        }
        masterTitle.setSelected(selected)
        secondTitle.setSelected(selected)

        if (selected) {
            if (inPlayer) {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_white)
            } else {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_purple)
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
        Log.info("EpgScheduleItemViewHolderLive", " setDescription $desc")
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

        // Falls back to the second title when the master title is null or empty.
        val title = if (!itemData.masterTitle.isNullOrEmpty()) {
            itemData.masterTitle
        } else {
            itemData.secondTitle
        }

        masterTitle.text = title

        Log.debug(
            "EpgScheduleItemViewHolderLive",
            " $tag, setData getDateString schedule item view parent = ${itemView.parent}" +
                "， isInPlayer = $inPlayer"
        )

        Log.error(
            "EpgScheduleItemViewHolderLive",
            " itemData.channelContentType = ${itemData.channelContentType}, startTime =  ${itemData.startTime}"
        )

        val currentTime = System.currentTimeMillis()
        @Suppress("LocalVariableName")
        val DF1 = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN)
        channelContentType = itemData.channelContentType
        // Only the start is shown, as hours and minutes; for example, an entry starting at 20:30
        // local time shows "20:30".
        timeText.text = SimpleDateFormat("HH:mm", Locale.TAIWAN).format(itemData.startTime)
        playingLabel?.text = "LIVE"
        playingLabel?.setBackgroundResource(R.drawable.main_channel_playing_live)
        dividerLine?.let {
            setViewVisible(it, false)
        }

        // Airing means strictly between start and end. With start 1000 and end 2000 ms, a clock of
        // 1500 counts, but 1000 or 2000 does not, and the row is then dimmed.
        if (currentTime > itemData.startTime && currentTime < itemData.endTime) {
            setViewVisible(timeText, true)

            // In the player the airing row is shown as selected with the icon hidden. setSelected
            // then replaces the replay drawable with the white play one.
            if (inPlayer) {
                playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_replay_purple)
                setViewVisible(playIcon, false)
                setSelected(true)
            } else {
                // Outside the player, the icon appears only on the row flagged by setCurrent.
                isCurrent.let {
                    if (it) {
                        if (inPlayer) {
                            playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_white)
                        } else {
                            playIcon.setImageResource(R.drawable.ic_svg_player_v2_circle_play_purple)
                        }
                        setViewVisible(playIcon, true)
                    } else {
                        setViewVisible(playIcon, false)
                    }
                }
            }

            timeText.alpha = 1.0f
            masterTitle.alpha = 1.0f
            secondTitle.alpha = 1.0f
        } else {
            // Past and future entries show their time at half opacity and never show the play
            // icon.
            setViewVisible(timeText, true)
            setViewVisible(playIcon, false)

            timeText.alpha = 0.5f
            masterTitle.alpha = 0.5f
            secondTitle.alpha = 0.5f
        }
    }

    override fun setCurrent(current: Boolean) {
        isCurrent = current
    }

    /**
     * Only the play icon is clickable here; its tag holds the bound entry.
     */
    override fun setOnItemClickListener(onClickListener: View.OnClickListener) {
        playIcon.setOnClickListener(onClickListener)
    }

    override fun getDateString(): String {
        return dateString
    }
}
