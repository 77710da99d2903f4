/*
 * Keeps a floating date header over a schedule RecyclerView and connects that list to an
 * EpgScheduleAdapter and its GridLayoutManager. The constructor installs the adapter, the layout
 * manager and a scroll listener. On each scroll the listener reads the first visible row, copies
 * its date string into the header text and, when the row below is a header row, slides the
 * floating header up so the incoming row pushes it out. Adapter callbacks go to an optional
 * presenter and scroll events to an optional external listener. Header visibility follows whether
 * the adapter reports a channel header.
 */
package app.epg.schedule

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewUtils
import app.episodes.ui.EpgScheduleAdapter
import app.episodes.ui.SchedulePresenter
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.player.holder.EpgHeaderViewHolder
import app.player.holder.ScheduleItemView
import com.normedex.lib.utils.Log

class ScheduleFloatingHeaderHelper(
    /** schedule recyclerView*/
    private var recyclerView: RecyclerView,
    /** floating schedule header*/
    private var floatingHeader: View,
    /** text of the floating schedule header*/
    private var floatingHeaderText: TextView,
) {
    /**
     * Replaced by bindAdapter, so the scroll listener and every method read whichever adapter is
     * current at call time.
     */
    private var epgScheduleAdapter: EpgScheduleAdapter = EpgScheduleAdapter()
    private var eventListener: SchedulePresenter? = null
    /**
     * Assigned in init from the adapter, and later replaced by bindAdapter.
     */
    private var scheduleLayoutManager: GridLayoutManager

    /** Forwards scroll events and keeps the floating header in sync with the first visible item*/
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // External scroll events are passed on before any header handling, so the external
            // listener still gets them when the method returns early.
            scrollListenerExternal?.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollListenerExternal?.onScrolled(recyclerView, dx, dy)

            // Without a channel header the floating header is hidden, so there is nothing to sync.
            if (!epgScheduleAdapter.isChannelHeaderAdded()) {
                return
            }
            val firstVisible = scheduleLayoutManager.findFirstVisibleItemPosition()
            // Stops when no holder is laid out at that position, for example while the list is
            // empty.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisible) ?: return
            val nextViewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisible + 1)
            Log.debug("PlayerV2ScheduleView", " dy = $dy, firstVisible position = $firstVisible viewHolder = $viewHolder")
            if (viewHolder is EpgHeaderViewHolder) {
                val itemView = viewHolder.itemView
                Log.info(
                    "PlayerV2ScheduleView",
                    " firstVisible position $firstVisible = itemView y = ${itemView.y}, hei = ${itemView.height}, $itemView"
                )

                floatingHeaderText.text = viewHolder.getDateString()
                // A header row at the top means the floating header sits at its resting position.
                floatingHeader.translationY = 0f
            }

            if (viewHolder is ScheduleItemView) {
                Log.info("PlayerV2ScheduleView", " detect EpgScheduleItemViewHolder, nextViewHolder = $nextViewHolder")
                floatingHeaderText.text = viewHolder.getDateString()
                if (nextViewHolder != null) {
                    if (nextViewHolder is EpgHeaderViewHolder) {
                        val nextHolderHeight = nextViewHolder.itemView.height
                        val itemView = nextViewHolder.itemView
                        val layoutParams = floatingHeader.layoutParams
                        // The offset is applied only when the floating header is laid out with
                        // ConstraintLayout params. Otherwise the previous translation stays.
                        if (layoutParams != null && layoutParams is ConstraintLayout.LayoutParams) {
                            // Measures how far the incoming header row has entered the space of
                            // its own height. For example, with y = 30 and height = 50 the result
                            // is -20 and the floating header moves up 20px. With y = 80 the result
                            // is 30, which is non-negative, so the translation stays 0.
                            val floatingHeaderHeight = (itemView.y - nextHolderHeight).toInt()
                            if (floatingHeaderHeight >= 0) {
                                floatingHeader.translationY = 0f
                            } else {
                                floatingHeader.translationY = floatingHeaderHeight.toFloat()
                            }
                        }
                    }
                    // Two item rows in a row mean no header is pushing, so the offset is cleared.
                    if (nextViewHolder is ScheduleItemView) {
                        floatingHeader.translationY = 0f
                    }
                }
            }
        }
    }

    /**
     * Relays adapter callbacks to eventListener. Calls are dropped while no listener is set or
     * after release.
     */
    private val adapterListener = object : SchedulePresenter {
        override fun onScheduleItemClick(
            epgLineup: EpgLineupDTO?,
            epgSchedule: EpgScheduleDTO,
            scheduleView: ScheduleItemView,
        ) {
            eventListener?.onScheduleItemClick(epgLineup, epgSchedule, scheduleView)
        }

        override fun onExpandChanged(expanded: Boolean) {
            eventListener?.onExpandChanged(expanded)
        }

        override fun onScheduleItemLongClick(
            epgLineup: EpgLineupDTO?,
            epgSchedule: EpgScheduleDTO,
            scheduleView: ScheduleItemView,
        ) {
            eventListener?.onScheduleItemLongClick(epgLineup, epgSchedule, scheduleView)
        }

        override fun onScheduleItemBound(
            epgSchedule: EpgScheduleDTO,
            scheduleView: ScheduleItemView,
        ) {
            eventListener?.onScheduleItemBound(epgSchedule, scheduleView)
        }
    }

    init {
        // Hidden until updateSchedules or bindAdapter finds a channel header.
        ViewUtils.setViewVisible(floatingHeader, false)
        epgScheduleAdapter.setPresenter(adapterListener)
        scheduleLayoutManager = epgScheduleAdapter.createGridLayoutManager(recyclerView.context)
        recyclerView.layoutManager = scheduleLayoutManager
        recyclerView.adapter = epgScheduleAdapter
        // Removing first keeps the listener registered once, so events are never handled twice.
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)

        val layoutParams = floatingHeader.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Pins the header's top to the list's top, so a translationY of 0 lines it up with the
            // list.
            layoutParams.topToTop = recyclerView.id
        }
    }

    fun reset() {
        ViewUtils.setViewVisible(floatingHeader, false)
        // Clears the rows but keeps the scroll listener attached.
        epgScheduleAdapter.clearData()
    }

    fun release() {
        eventListener = null
        // Stops header tracking and callback relaying. The adapter and layout manager stay on the
        // list until restore reinstalls them.
        recyclerView.removeOnScrollListener(scrollListener)
    }

    fun restore() {
        recyclerView.layoutManager = scheduleLayoutManager
        recyclerView.adapter = epgScheduleAdapter
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        // Shows the header whether or not the adapter reports a channel header.
        ViewUtils.setViewVisible(floatingHeader, true)
    }

    fun scrollToNowSchedule() {
        Log.info(TAG, " scrollToNowSchedule ${epgScheduleAdapter.getSelectedPosition()}")
        if (epgScheduleAdapter.isChannelHeaderAdded()) {
            // With a channel header, the row before the selected one is placed at the top edge.
            // For example, selected 5 scrolls position 4 to offset 0.
            scheduleLayoutManager.scrollToPositionWithOffset(epgScheduleAdapter.getSelectedPosition() - 1, 0)
        } else {
            scheduleLayoutManager.scrollToPositionWithOffset(epgScheduleAdapter.getSelectedPosition(), 0)
        }
    }

    fun getFirstCompletelyVisiblePosition(): Int {
        // Returns RecyclerView.NO_POSITION when no row is completely visible.
        return scheduleLayoutManager.findFirstCompletelyVisibleItemPosition()
    }

    fun scrollToPosition(position: Int) {
        // Only brings the row into view, with no offset to the top edge, unlike
        // scrollToNowSchedule.
        recyclerView.scrollToPosition(position)
    }

    fun setEventListener(eventListener: SchedulePresenter) {
        this.eventListener = eventListener
    }

    fun setFloatingHeaderVisible(visible: Boolean) {
        ViewUtils.setViewVisible(floatingHeader, visible)
    }

    fun setHighlightEnabled(visible: Boolean) {
        // Forwarded to the adapter as play icon visibility.
        epgScheduleAdapter.setPlayIconVisible(visible)
    }

    fun setExpanded(expanded: Boolean) {
        if (expanded) {
            epgScheduleAdapter.expand()
        } else {
            epgScheduleAdapter.collapse()
        }
    }

    fun setLogTag(tag: String) {
        epgScheduleAdapter.setLogTag(tag)
    }

    fun setNowPlayingSchedule(schedule: EpgScheduleDTO?) {
        // A null schedule is ignored and the previous selection is kept.
        schedule ?: return
        Log.debug(TAG, "setNowPlayingEpgSchedule $schedule")
        epgScheduleAdapter.setSelectedSchedule(schedule)
    }

    /** external listener that receives the forwarded scroll events*/
    private var scrollListenerExternal: RecyclerView.OnScrollListener? = null

    fun setScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListenerExternal = listener
    }

    /**
     * Only the fields and the header visibility change. The new pair is not set on recyclerView
     * here, and adapterListener is not set as the new adapter's presenter.
     */
    fun bindAdapter(adapter: EpgScheduleAdapter, layoutManager: GridLayoutManager) {
        epgScheduleAdapter = adapter
        scheduleLayoutManager = layoutManager

        if (epgScheduleAdapter.isChannelHeaderAdded()) {
            ViewUtils.setViewVisible(floatingHeader, true)
        } else {
            ViewUtils.setViewVisible(floatingHeader, false)
        }
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun updateSchedules(epgLineup: EpgLineupDTO?, schedules: ArrayList<EpgScheduleDTO>) {
        epgScheduleAdapter.setSchedule(epgLineup, schedules)
        // Rebinds every row after the data swap.
        epgScheduleAdapter.notifyDataSetChanged()
        // The header is shown only when the new data has a channel header, which matches the early
        // return in onScrolled.
        if (epgScheduleAdapter.isChannelHeaderAdded()) {
            ViewUtils.setViewVisible(floatingHeader, true)
        } else {
            ViewUtils.setViewVisible(floatingHeader, false)
        }
    }

    companion object {
        /**
         * Used by the helper's own log calls. The scroll listener logs under a separate literal
         * tag.
         */
        private const val TAG = "ScheduleFloatingHeaderHelper"
    }
}
