/*
 * Shows a date header in the EPG schedule list, using a player-styled or plain layout that the
 * factory chooses by play mode. bind stores the header's formatted start time and shows it as the
 * title, and getDateString returns that stored text. An attach-state listener registered in init
 * logs the current date string whenever the row is attached to or detached from the window.
 */
package app.player.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.epg.RVEpgScheduleHeaderData
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

open class EpgHeaderViewHolder(private val playMode: Boolean, myView: View) : ItemViewHolder(
    myView
) {

    private val rootView = myView
    /**
     * Empty until the first bind; both getDateString and the attach logs read it.
     */
    private var dateString = ""
    private val titleView: TextView = myView.findViewById(R.id.tv_schedule_header_title)
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            Log.debug("EpgScheduleItemViewHolderHeader", " onViewAttachedToWindow $dateString")
        }

        override fun onViewDetachedFromWindow(v: View) {
            Log.info("EpgScheduleItemViewHolderHeader", " onViewDetachedFromWindow $dateString")
        }

    }

    companion object EpgHeaderFactory {
        fun create(playMode: Boolean, parent: ViewGroup): EpgHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = if (playMode) {
                inflater.inflate(R.layout.widget_epg_schedule_item_header_view_in_player, parent, false)
            } else {
                inflater.inflate(R.layout.widget_epg_schedule_item_header_view, parent, false)
            }
            return EpgHeaderViewHolder(playMode, view)
        }
    }

    init {
        myView.addOnAttachStateChangeListener(attachListener)
    }

    fun bind(itemData: RVEpgScheduleHeaderData) {
        Log.info("EpgScheduleItemViewHolderHeader", "set data = $itemData, i want PlayerV2ScheduleHeaderData")

        dateString = itemData.formattedStartTime
        titleView.setText(dateString)
        Log.error("EpgScheduleItemViewHolderHeader", " set data dateString = $dateString")
    }

    /**
     * Headers have no selected look.
     */
    override fun setSelected(selected: Boolean) {
    }

    fun getDateString():String {
        return this.dateString
    }
}
