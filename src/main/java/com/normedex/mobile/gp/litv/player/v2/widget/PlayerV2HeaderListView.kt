/*
 * A header panel with a title, close and back icons sits above one shared RecyclerView, which is
 * switched between a channel lineup, an EPG schedule grid, VOD program cells and a series episode
 * list with a category strip. Each setter swaps the adapter and layout manager on that same list.
 * Depending on the mode, a setter also releases the series helper, resets or rebinds the floating
 * schedule header, and hides the error view. The error view doubles as the empty-schedule screen.
 * release() detaches the list and drops the series helper and touch listener.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.episodes.ui.BaseAdapter
import app.episodes.ui.EpgLineupAdapter
import app.episodes.ui.EpgScheduleAdapter
import app.episodes.ui.EpisodeCategoryAdapter
import app.episodes.ui.EpisodeListAdapter
import app.episodes.ui.ProgramCellAdapter
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import epg.EpgScheduleDTO
import app.epg.schedule.ScheduleFloatingHeaderHelper
import app.vod.series.SeriesUiHelper
import app.player.simulate.TouchListener
import app.attrs.ViewUtils

class PlayerV2HeaderListView : ConstraintLayout {
    private lateinit var mHeaderTitle: TextView
    private lateinit var mHeaderCloseIcon: ImageView
    private lateinit var mHeaderNavBackIcon: ImageView
    private lateinit var errorView: CloudErrorView
    private lateinit var mRoot: ViewGroup
    private lateinit var mCategoryRecyclerView: RecyclerView
    private lateinit var mCategoryExpandButton: ImageView
    private lateinit var mRecyclerView: RecyclerView
    private var channelAdapter: EpgLineupAdapter? = null
    private var epgScheduleAdapter: EpgScheduleAdapter? = null
    /**
     * Last manager set by setChannelAdapter or setEpgScheduleAdapter; setVodAdapter does not
     * update it, and setSelectedSchedule scrolls through this field rather than through
     * mRecyclerView.layoutManager.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var seriesUiHelper: SeriesUiHelper? = null
    /**
     * Receives every event that reaches onInterceptTouchEvent; cleared by release().
     */
    private var interceptTouchListener: TouchListener? = null
    private lateinit var mFloatingHeader: View
    private lateinit var mFloatingHeaderText: TextView
    private lateinit var scheduleFloatingHeaderHelper: ScheduleFloatingHeaderHelper

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The floating header helper is built once here around mRecyclerView, so later mode switches
     * reset or rebind it instead of creating a new one.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.player_v2_widget_header_list_view, this)

        mHeaderTitle = findViewById(R.id.player_v2_widget_header_title)
        // Default title until setHeaderTitle replaces it.
        mHeaderTitle.text = resources.getString(R.string.player_select_channel_title)
        mHeaderCloseIcon = findViewById(R.id.player_v2_widget_header_close_icon)
        mHeaderNavBackIcon = findViewById(R.id.player_v2_widget_header_nav_back_icon)
        errorView = findViewById(R.id.player_v2_widget_header_list_view_error_view)
        mRoot = findViewById(R.id.player_v2_widget_header_list_view_root)

        // vod
        mCategoryRecyclerView = findViewById(R.id.player_v2_widget_header_list_view_series_category_recyclerview)
        mCategoryExpandButton = findViewById(R.id.player_v2_fragment_vod_series_category_expand_button)
        mRecyclerView = findViewById(R.id.player_v2_widget_header_list_view_recyclerview)
        // sticky list headers
        mFloatingHeader = findViewById(R.id.floating_schedule_header)
        mFloatingHeaderText = findViewById(R.id.tv_schedule_header_title)
        scheduleFloatingHeaderHelper = ScheduleFloatingHeaderHelper(mRecyclerView, mFloatingHeader, mFloatingHeaderText)
    }

    fun setCloseIconVisible(visible: Boolean) {
        ViewUtils.setViewVisible(mHeaderCloseIcon, visible)
    }

    fun setNavBackIconVisible(visible: Boolean) {
        ViewUtils.setViewVisible(mHeaderNavBackIcon, visible)
    }

    fun setHeaderTitle(title: String) {
        mHeaderTitle.text = title
    }
    fun setCloseIconOnClickListener(onClickListener: OnClickListener) {
        mHeaderCloseIcon.setOnClickListener(onClickListener)
    }

    fun setOnNavBackIconClickListener(onClickListener: OnClickListener) {
        mHeaderNavBackIcon.setOnClickListener(onClickListener)
    }

    /**
     * Releases any series helper so it stops driving mRecyclerView, and resets the floating header
     * so it no longer tracks schedule data, before installing the lineup.
     */
    fun setChannelAdapter(adapter: EpgLineupAdapter) {
        seriesUiHelper?.release()
        scheduleFloatingHeaderHelper.reset()
        // The adapter builds its own layout manager; it is kept in the field so later scroll calls
        // use it.
        layoutManager = adapter.createLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        channelAdapter = adapter
        ViewUtils.setViewVisible(errorView, false)
    }

    fun setEpgScheduleAdapter(adapter: EpgScheduleAdapter) {
        seriesUiHelper?.release()
        epgScheduleAdapter = adapter
        // The same grid manager instance is given to the list and to the floating header helper,
        // so the helper reads positions from the manager that actually lays out the rows.
        val manager = adapter.createGridLayoutManager(context)
        layoutManager = manager
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        ViewUtils.setViewVisible(errorView, false)
        // Bound last, after the adapter and manager are attached to mRecyclerView.
        scheduleFloatingHeaderHelper.bindAdapter(adapter, manager)
    }

    /**
     * Unlike the other setters, this one leaves seriesUiHelper, the layoutManager field and the
     * error view untouched.
     */
    fun setVodAdapter(adapter: ProgramCellAdapter) {
        scheduleFloatingHeaderHelper.reset()
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = adapter.createLayoutManager(context)
    }

    /**
     * Wires a new helper over the root, category list, expand button and main list; it is stored
     * so the next channel or schedule setter, or release(), can release it, and it is returned for
     * the caller to drive.
     */
    fun bindEpisodesAdapters(episodesHeaderAdapter: EpisodeListAdapter, episodesCategoryAdapter: EpisodeCategoryAdapter): SeriesUiHelper {
        val seriesUiHelper = SeriesUiHelper(mRoot, mCategoryRecyclerView, mRecyclerView, mCategoryExpandButton, episodesHeaderAdapter, episodesCategoryAdapter)
        this.seriesUiHelper = seriesUiHelper
        ViewUtils.setViewVisible(errorView, false)
        return seriesUiHelper
    }

    /**
     * The series helper is released before the adapter is detached; the floating header helper is
     * not reset here.
     */
    fun release() {
        seriesUiHelper?.release()
        seriesUiHelper = null
        mRecyclerView.adapter = null
        interceptTouchListener = null
    }

    /**
     * Only BaseAdapter subclasses expose selectedPosition; any other adapter, or a missing layout
     * manager, leaves the scroll as it is.
     */
    fun scrollToSelectedPosition() {
        val adapter = mRecyclerView.adapter ?: return
        if (adapter is BaseAdapter<*, *>) {
            val layoutManager = mRecyclerView.layoutManager ?: return
            val selectedPosition = adapter.selectedPosition
            // Values of 0 or below do nothing, so the first item never triggers a scroll.
            if (selectedPosition > 0) {
                if (layoutManager is GridLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
                }
                // GridLayoutManager is a subclass of LinearLayoutManager, so for a grid both
                // branches run the same scroll call.
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
                }
                if (adapter is EpgLineupAdapter) {
                    adapter.refreshSelectedPosition()
                }
            }
        }
    }

    /**
     * A null schedule is ignored, and if no schedule adapter is set, the with block does nothing.
     */
    fun setSelectedSchedule(schedule: EpgScheduleDTO?) {
        if (schedule == null) {
            return
        }

        with(epgScheduleAdapter) {
            this?.selectedSchedule = schedule
            this?.selectedPosition?.also { selectedPosition ->
                if (this?.isChannelHeaderAdded == true) {
                    layoutManager?.scrollToPositionWithOffset(selectedPosition - 1, 0)
                } else {
                    layoutManager?.scrollToPositionWithOffset(selectedPosition, 0)
                }
                // The error view is hidden only when the adapter reports a selected position.
                ViewUtils.setViewVisible(errorView, false)
            }
        }
    }

    /**
     * Clears the schedule rows so stale data is not shown behind the empty screen; retry is
     * hidden, so the message is final.
     */
    fun showEmptyState() {
        epgScheduleAdapter?.clearData()
        errorView.setEmptyImage(R.drawable.ic_svg_player_v2_emptyscreen_live);
        errorView.setCustomIconVisible(true)
        errorView.setErrorMessage(resources.getString(R.string.empty_schedule))
        errorView.setRetryVisible(false)
        ViewUtils.setViewVisible(errorView, true)
    }

    /**
     * The listener sees each intercepted event, but it has no say in interception; the default
     * result is returned, so children still receive touches.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        interceptTouchListener?.onTouch(event)
        return super.onInterceptTouchEvent(event)
    }

    fun setOnViewInterceptTouchListener(listener: TouchListener) {
        interceptTouchListener = listener
    }
}
