/*
 * Wraps a schedule list with a floating header. The constructor inflates the layout, finds the
 * header, its title text and the RecyclerView, and passes all three to a
 * ScheduleFloatingHeaderHelper. Every public method then only forwards to that helper, so
 * scrolling, header state, schedule data and listeners are all kept there and not in this view.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.normedex.mobile.gp.litv.R
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.episodes.ui.SchedulePresenter
import app.epg.schedule.ScheduleFloatingHeaderHelper

class PlayerV2ScheduleView : ConstraintLayout {
    private lateinit var floatingHeader: View
    private lateinit var floatingHeaderText: TextView
    private lateinit var recyclerView: RecyclerView

    private lateinit var floatingHeaderHelper: ScheduleFloatingHeaderHelper

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr) {
        // Inflation and the lookups have to come before the helper is created, because the helper
        // is given these views. All four lateinit fields are set once the constructor returns.
        inflate(context, R.layout.player_v2_widget_schedule_view, this)
        floatingHeader = findViewById(R.id.floating_schedule_header)
        floatingHeaderText = findViewById(R.id.tv_schedule_header_title)
        recyclerView = findViewById(R.id.player_v2_widget_schedule_view_recycler)
        floatingHeaderHelper = ScheduleFloatingHeaderHelper(recyclerView, floatingHeader, floatingHeaderText)
    }

    fun refreshHeader() {
        floatingHeaderHelper.reset()
    }

    fun release() {
        floatingHeaderHelper.release()
    }

    fun getFirstVisiblePosition(): Int {
        return floatingHeaderHelper.getFirstCompletelyVisiblePosition()
    }

    /**
     * Despite the name, this only forwards to scrollToNowSchedule; no schedule data is held here
     * to clear.
     */
    fun clearSchedule() {
        floatingHeaderHelper.scrollToNowSchedule()
    }

    fun scrollToPosition(position: Int) {
        floatingHeaderHelper.scrollToPosition(position)
    }

    fun setSchedule(
        lineup: EpgLineupDTO?,
        epgScheduleDTOs: ArrayList<EpgScheduleDTO>,
    ) {
        // The lineup may be null; both arguments are passed on unchanged, and the helper decides
        // how a null lineup is handled.
        floatingHeaderHelper.updateSchedules(lineup, epgScheduleDTOs)
    }

    fun setEpgScheduleAdapterListener(eventListener: SchedulePresenter) {
        floatingHeaderHelper.setEventListener(eventListener)
    }

    fun setFloatHeaderVisible(visible: Boolean) {
        floatingHeaderHelper.setFloatingHeaderVisible(visible)
    }

    fun setIsSortAsc(isSortAsc: Boolean) {
        // The sort flag is passed to the helper as its expanded state.
        floatingHeaderHelper.setExpanded(isSortAsc)
    }

    fun setLogTag(logTag: String) {
        floatingHeaderHelper.setLogTag(logTag)
    }

    fun setNowPlayingEpgSchedule(epgSchedule: EpgScheduleDTO?) {
        floatingHeaderHelper.setNowPlayingSchedule(epgSchedule)
    }

    fun setOnScrollListener(onScrollListener: RecyclerView.OnScrollListener) {
        floatingHeaderHelper.setScrollListener(onScrollListener)
    }

    companion object
}
