package com.normedex.mobile.gp.litv.player.v2.widget.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.error.ApiError
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.epg.schedule.ScheduleFloatingHeaderHelper
import app.episodes.ui.SchedulePresenter
import app.attrs.ViewUtils

/**
 * Bottom sheet with a header, a RecyclerView, a progress bar and an error view; each content call
 * hides whichever of loading or error no longer applies.
 */
class PlayerV2BottomSheetTemplateRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var readonlyTitleView: TextView
    private var readonlyCloseIcon: ImageView
    private var recyclerView: RecyclerView
    private var readonlyErrorView: CloudErrorView
    private var readonlyProgressBar: ProgressBar
    private var readonlyNavLeftIcon: ImageView
    private var readonlyNavRightIcon: ImageView
    private var mFloatingHeader: View
    private var readonlyHeaderTitleView: TextView
    private var floatingHeaderHelper: ScheduleFloatingHeaderHelper
    private var currentDisplayEpgLineup: EpgLineupDTO? = null
    private var isChannel: Boolean = false

    init {
        View.inflate(context, R.layout.player_v2_widget_bottom_sheet_recycler_view_template, this)
        readonlyTitleView = findViewById(R.id.player_v2_widget_header_title)
        readonlyCloseIcon = findViewById(R.id.player_v2_widget_header_close_icon)
        recyclerView = findViewById(R.id.player_v2_widget_bottom_sheet_recycler_view)
        readonlyProgressBar = findViewById(R.id.progress_loading)
        readonlyErrorView = findViewById(R.id.player_v2_widget_bottom_sheet_error_view)
        readonlyNavLeftIcon = findViewById(R.id.player_v2_widget_header_nav_left)
        readonlyNavRightIcon = findViewById(R.id.player_v2_widget_header_nav_right)

        // Initialize floating header (epg schedule list only)
        mFloatingHeader = findViewById(R.id.floating_schedule_header)
        readonlyHeaderTitleView = mFloatingHeader.findViewById(
            R.id.tv_schedule_header_title,
        )
        // The helper takes over the RecyclerView for the epg schedule list, drawing a floating
        // header and highlight over it.
        floatingHeaderHelper = ScheduleFloatingHeaderHelper(
            recyclerView = recyclerView,
            floatingHeaderView = mFloatingHeader,
            headerTitleView = readonlyHeaderTitleView,
        )
        floatingHeaderHelper.setHighlightEnabled(true)
    }

    /**
     * Clear existing content and show loading progress
     */
    fun clearContent() {
        ViewUtils.setViewVisible(readonlyProgressBar, true)
        readonlyErrorView.setSelfVisible(visible = false)
        // Removing the adapter blanks the old rows while the progress bar shows.
        recyclerView.adapter = null
    }

    /**
     * Set left nav button visibility and listener
     *
     * @param visible visible for nav left button
     * @param listener action for nav left button
     */
    fun setNavLeftButton(visible: Boolean, listener: View.OnClickListener?) {
        ViewUtils.setViewVisible(readonlyNavLeftIcon, visible)
        readonlyNavLeftIcon.setOnClickListener(listener)
    }

    /**
     * Set right nav button visibility and listener
     *
     * @param visible visible for nav right button
     * @param listener action for nav right button
     */
    fun setNavRightButton(visible: Boolean, listener: View.OnClickListener?) {
        ViewUtils.setViewVisible(readonlyNavRightIcon, visible)
        readonlyNavRightIcon.setOnClickListener(listener)
    }

    /**
     * Update epg programs and show epg list RecyclerView
     *
     * @param epgLineup         epg lineup of the schedules, may be null
     * @param epgScheduleList   list of epg schedules
     */
    fun updateEpgSchedule(epgLineup: EpgLineupDTO?, epgScheduleList: ArrayList<EpgScheduleDTO>) {
        readonlyErrorView.setSelfVisible(visible = false)
        ViewUtils.setViewVisible(readonlyProgressBar, false)

        // restore comes before updateSchedules so the helper resets its state before taking the
        // new lineup and list.
        floatingHeaderHelper.restore()
        floatingHeaderHelper.updateSchedules(epgLineup, epgScheduleList)
    }

    fun showError(error: ApiError) {
        // TextView.text is never null, so this branch always runs and the ApiError branch below
        // cannot be reached; the message is built from the title and isChannel, not from the
        // error.
        val cat = readonlyTitleView.text?.toString()
        if (cat != null) {
            // Channel sheets show an empty-schedule message; others put the title into the format
            // string.
            if (isChannel) {
                readonlyErrorView.setCustomIcon(R.drawable.ic_svg_player_v2_emptyscreen_live)
                readonlyErrorView.setErrorMessage(resources.getString(R.string.empty_schedule))
            } else {
                readonlyErrorView.setCustomIcon(R.drawable.ic_svg_player_v2_emptyscreen_search)
                readonlyErrorView.setErrorMessage(
                    String.format(
                        resources.getString(
                            R.string.player_v2_tab_bottom_sheet_error_message_format,
                        ),
                        cat,
                    ),
                )
            }
            readonlyErrorView.setCustomIconVisible(true)
            readonlyErrorView.setRetryVisible(false)
            readonlyErrorView.setSelfVisible(true)
            ViewUtils.setViewVisible(readonlyProgressBar, false)
        } else {
            readonlyErrorView.setRetryVisible(false)
            readonlyErrorView.setErrorMessage("${error.message}(${error.code})")
            readonlyErrorView.setSelfVisible(true)
            ViewUtils.setViewVisible(readonlyProgressBar, false)
        }
    }

    /**
     * Set the now-playing schedule and scroll to it.
     */
    fun setNowPlayingEpgSchedule(epgScheduleDTO: EpgScheduleDTO) {
        // The now-playing schedule must be set before scrolling, since the scroll targets it.
        floatingHeaderHelper.setNowPlayingSchedule(epgScheduleDTO)
        floatingHeaderHelper.scrollToNowSchedule()
    }

    /**
     * Set recycler view's adapter
     *
     * @param adapter    the adapter to show
     */
    fun setRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>?) {
        readonlyErrorView.setSelfVisible(visible = false)
        recyclerView.adapter = adapter
        ViewUtils.setViewVisible(readonlyProgressBar, false)
    }

    /**
     * Scroll to the now-playing schedule.
     */
    fun scrollToNowSchedule() {
        floatingHeaderHelper.scrollToNowSchedule()
    }

    fun getCurrentDisplayEpgLineup(): EpgLineupDTO? {
        return currentDisplayEpgLineup
    }

    /**
     * Only stored here; nothing in this class reads it except the getter.
     */
    fun setCurrentDisplayEpgLineup(epgLineupDTO: EpgLineupDTO) {
        this.currentDisplayEpgLineup = epgLineupDTO
    }

    /**
     * Set header title
     *
     * @param title the text to show in the header
     */
    fun setTitle(title: String) {
        readonlyTitleView.text = title
    }

    fun setIsChannel(isChannel: Boolean) {
        this.isChannel = isChannel
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Set on close icon click listener
     *
     * @param onClickListener On close icon click listener
     */
    fun setOnCloseClickListener(onClickListener: View.OnClickListener) {
        readonlyCloseIcon.setOnClickListener(onClickListener)
    }

    fun setOnEpgScheduleAdapterEventListener(onEpgScheduleAdapterEventListener: SchedulePresenter) {
        floatingHeaderHelper.setEventListener(onEpgScheduleAdapterEventListener)
    }

    /**
     * Set recycler view padding
     *
     * @param padding padding in pixel
     */
    fun setRecyclerViewPadding(padding: Int) {
        // The same pixel value goes on all four sides.
        recyclerView.setPadding(padding, padding, padding, padding)
    }
}
