/*
 * Shows the program list for one lineup passed in the fragment arguments, with an error view for
 * empty or failed loads and a progress bar. onViewCreated builds a SchedulePresenter over
 * database-backed lineup and program repositories and starts it, and the presenter calls back
 * through ScheduleView to fill or empty the list. A PlayerTabEventListener host, first the
 * activity from onAttach and then possibly the parent fragment, pushes lineup and now-playing
 * changes into the presenter through scheduleListener. The host receives item taps, expand
 * changes, loaded schedules and, on tablets, list positions. onDestroy undoes the listener
 * registration and releases the presenter.
 */
package app.player.info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewUtils
import app.dialog2.ScheduleDialog
import app.episodes.ui.SchedulePresenter as EpgScheduleAdapterListener
import app.model3.ProgramDetail
import app.player.holder.ScheduleItemView
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ScheduleView
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import epg2.EpgScheduleTableApiImpl
import epg2.LineupRepositoryImpl
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener
import database.AppServiceLocator
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

class ScheduleFragment : Fragment(R.layout.player_v2_fragment_channel_schedule), ScheduleView {
    private lateinit var scheduleView: PlayerV2ScheduleView
    private lateinit var cloudErrorView: CloudErrorView
    private lateinit var progressBar: ProgressBar
    /**
     * Host that receives list events and sends lineup changes. It is set in onAttach, may be
     * replaced in registerParentListener and is cleared in onDestroy.
     */
    private var parentListener: PlayerTabEventListener? = null
    /**
     * Read from resources in onViewCreated. List positions are reported to parentListener only
     * when this is true.
     */
    private var isTablet: Boolean = false
    /**
     * Created in onViewCreated after the activity check and before registerParentListener, so
     * callbacks forwarded by the host have a presenter to reach.
     */
    private lateinit var presenter: SchedulePresenter

    /**
     * Registered with parentListener. It forwards lineup and now-playing changes to the presenter
     * and turns the host's scroll requests into list resets and position reports. Expand and
     * program-detail events are ignored.
     */
    private val scheduleListener = object : EpgLineupListener {
        override fun onExpandChanged(isExpand: Boolean) {}

        override fun onProgramDetailClick(programInfoDTO: ProgramDetail) {}

        override fun onScheduleChanged(scheduleDTO: EpgScheduleDTO) {
            presenter.onScheduleChange(scheduleDTO)
        }

        override fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {
            presenter.onLineupChange(epgLineupDTO)
        }

        // Clears the list state, then reports the first visible position to the host on tablets.
        override fun onScrollToNowPlayingLineup() {
            super.onScrollToNowPlayingLineup()
            Log.info("CHScheduleFragment", " onScrollToNowPlayingLineup")
            scheduleView.clearSchedule()
            scrollToNowPlaying()
        }

        // Moves the list to its first row, then reports position 0 to the host on tablets.
        override fun onScrollToTop() {
            scheduleView.scrollToPosition(0)
            scrollToTop()
        }
    }

    private fun registerParentListener() {
        try {
            val fragParent = parentFragment
            // Runs after onAttach, so when both the activity and the parent fragment implement
            // PlayerTabEventListener, the parent fragment replaces the activity as parentListener,
            // and the activity's registration is removed first.
            if (fragParent != null && fragParent is PlayerTabEventListener) {
                parentListener?.unregisterEpgLineupListener(scheduleListener)
                parentListener = fragParent
                parentListener?.registerEpgLineupListener(scheduleListener)
            }
        } catch (ex: ClassCastException) {
            // ignore
        }
    }

    /**
     * Opens the detail dialog through the parent fragment manager, using the strings built in
     * SchedulePresenter.onEpgScheduleClick.
     */
    override fun showProgramDetail(timeInfo: String, title: String, description: String) {
        ScheduleDialog.newInstance(timeInfo, title, description).show(parentFragmentManager, "PlayerV2TabActivity")
    }

    /**
     * Shared by the missing-argument path and by failed or empty loads. It hides the retry action,
     * the floating header and the progress bar, and shows the empty-schedule message.
     */
    override fun showEmptyState() {
        Log.debug("CHScheduleFragment", " showUnknownError")
        cloudErrorView.setEmptyImageResource(R.drawable.ic_svg_player_v2_emptyscreen_live)
        cloudErrorView.setErrorMessage(resources.getString(R.string.empty_schedule))
        cloudErrorView.setCustomIconVisible(true)
        ViewUtils.setViewVisible(cloudErrorView, true)
        cloudErrorView.setRetryVisible(false)
        scheduleView.setFloatHeaderVisible(false)
        setProgressBarVisible(false)
    }

    override fun showEpgSchedule(
        epgLineup: EpgLineupDTO,
        schedules: ArrayList<EpgScheduleDTO>,
        nowPlaying: EpgScheduleDTO?
    ) {
        // index is only logged. It is -1 when nowPlaying is null or is not in schedules.
        val index = schedules.indexOf(nowPlaying)
        Log.debug("CHScheduleFragment", " showEpgSchedule, ${epgLineup.name} contentType = ${epgLineup.contentType}, ${nowPlaying}, index = ${index}")
        scheduleView.setNowPlayingEpgSchedule(nowPlaying)
        scheduleView.setSchedule(epgLineup, schedules)
        scheduleView.clearSchedule()
        // The host gets the same list the view was just given.
        parentListener?.onSchedulesLoaded(schedules)
        // Channel lineups report position 0. Every other type reports the first visible position;
        // for example, a vod-channel lineup goes through scrollToNowPlaying.
        if (epgLineup.contentType == "channel") {
            scrollToTop()
        } else {
            scrollToNowPlaying()
        }
    }

    /**
     * Updates only the now-playing entry and clears list state; the schedules themselves are not
     * reloaded.
     */
    override fun showNowPlayingSchedule(nowPlaying: EpgScheduleDTO) {
        scheduleView.setNowPlayingEpgSchedule(nowPlaying)
        scheduleView.clearSchedule()
    }

    /**
     * Registers with the activity first; registerParentListener may later switch the registration
     * to the parent fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.warn("CHScheduleFragment", " onAttach")
        if (context is PlayerTabEventListener) {
            parentListener = context
            parentListener?.registerEpgLineupListener(scheduleListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.warn("CHScheduleFragment", " lifeCircle : onCreate")
    }

    /**
     * Undoes the registration made in onAttach or registerParentListener, so the host stops
     * calling this fragment's listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.warn("CHScheduleFragment", " onDestroy")
        scheduleView.release()
        parentListener?.unregisterEpgLineupListener(scheduleListener)
        parentListener = null
        presenter.release()
    }

    /**
     * Reports the list position to the host again each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        Log.warn("CHScheduleFragment", " lifeCircle : onResume")
        scrollToNowPlaying()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.warn("CHScheduleFragment", " onViewCreated")
        scheduleView = view.findViewById(R.id.player_v2_fragment_ch_schedule_recycler)
        cloudErrorView = view.findViewById(R.id.cloud_error_view)
        progressBar = view.findViewById(R.id.progress_loading)
        isTablet = resources.getBoolean(R.bool.isTablet)

        // Without an activity there is no database helper, so the presenter is never created and
        // only the empty state is shown.
        val activity = activity
        if (activity == null) {
            showEmptyState()
            Log.error("CHScheduleFragment", " onViewCreated activity not found !!! ${activity}")
            return
        }
        // Both repositories read through the database helper obtained from the application
        // context.
        val lineupRepository = LineupRepositoryImpl(ScheduleFragment::class.java.simpleName, AppServiceLocator.getDatabaseHelper(activity.applicationContext))
        val scheduleRepository = EpgScheduleTableApiImpl(AppServiceLocator.getDatabaseHelper(activity.applicationContext))
        presenter = SchedulePresenter(lineupRepository, scheduleRepository, this)
        registerParentListener()
        val bundle = arguments
        if (bundle == null) { // empty parameter
            showEmptyState()
            Log.error("CHScheduleFragment", " onViewCreated bundle epgLineupDTO not found, epgLineupDTO = $bundle")
            return
        }
        val lineupDto = bundle.getSerializable(EXTRA_EPG_LINEUP)
        // Rejects a value of any other type stored under the key, as well as a missing one.
        if (lineupDto == null || lineupDto !is EpgLineupDTO) { // empty parameter
            showEmptyState()
            Log.error("CHScheduleFragment", " onViewCreated bundle epgLineupDTO not found, epgLineupDTO = $lineupDto")
            return
        }
        // Starts the first load. The scroll and adapter listeners below are installed only when a
        // valid lineup was passed.
        presenter.init(lineupDto)

        // Every change of scroll state, including settling, reports the first visible position on
        // tablets.
        scheduleView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollToNowPlaying()
            }
        })
        // Taps go to the host, and long presses open the detail dialog through the presenter. Each
        // bound row gets its description from the presenter.
        scheduleView.setEpgScheduleAdapterListener(object : EpgScheduleAdapterListener {
            override fun onScheduleItemClick(epgLineupDTO: EpgLineupDTO?, epgScheduleDTO: EpgScheduleDTO, epgScheduleItemVu: ScheduleItemView) {
                parentListener?.onScheduleItemClick(epgLineupDTO, epgScheduleDTO)
            }

            override fun onExpandChanged(isExpanded: Boolean) {
                parentListener?.onExpandChanged(isExpanded)
            }

            override fun onScheduleItemLongClick(epgLineupDTO: EpgLineupDTO?, epgScheduleDTO: EpgScheduleDTO, epgScheduleItemVu: ScheduleItemView) {
                Log.debug(
                    "CHScheduleFragment",
                    " onClickEpgSchedule : ${epgScheduleDTO.title}, content_id = ${epgScheduleDTO.contentId}, assetId = ${epgScheduleDTO.assetId}"
                )
                // A long press that comes without a lineup does nothing.
                if (epgLineupDTO == null) return
                presenter.onEpgScheduleClick(epgLineupDTO, epgScheduleDTO)
            }

            override fun onScheduleItemBound(epgScheduleDTO: EpgScheduleDTO, epgScheduleItemVu: ScheduleItemView) {
                presenter.bindDescription(epgScheduleDTO, epgScheduleItemVu)
            }
        })
    }

    /**
     * When the fragment becomes visible, the list state is reset and the current position is
     * reported, as in onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.warn("CHScheduleFragment", " setUserVisibleHint $isVisibleToUser")
        if (isVisibleToUser) {
            scheduleView.clearSchedule()
            scrollToNowPlaying()
        }
    }

    /**
     * Does not move the list itself. On tablets it reports the first visible position to the host;
     * on phones, or before the fragment is resumed, it does nothing.
     */
    private fun scrollToNowPlaying() {
        if (!isResumed) return
        if (isTablet) parentListener?.onPositionSelected(scheduleView.getFirstVisiblePosition())
    }

    /**
     * Uses the same gating as scrollToNowPlaying but always reports position 0.
     */
    private fun scrollToTop() {
        if (!isResumed) return
        if (isTablet) parentListener?.onPositionSelected(0)
    }

    /**
     * Called by the presenter before a new lineup is loaded.
     */
    override fun resetSchedule() {
        scheduleView.refreshHeader()
    }

    override fun hideCloudError() {
        ViewUtils.setViewVisible(cloudErrorView, false)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        ViewUtils.setViewVisible(progressBar, visible)
    }

    companion object {
        private const val EXTRA_EPG_LINEUP = "bundle_epg_lineup"

        /**
         * Stores the lineup as a Serializable under the key that onViewCreated reads. A fragment
         * created without it shows the empty state.
         */
        fun newInstance(epgLineupDTO: EpgLineupDTO): ScheduleFragment {
            return ScheduleFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(EXTRA_EPG_LINEUP, epgLineupDTO)
                arguments = bundle
            }
        }
    }
}
