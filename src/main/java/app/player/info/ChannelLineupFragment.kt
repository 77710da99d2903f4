/*
 * Shows a scrollable channel lineup for the player, backed by a LineupPresenterImpl that reads
 * lineups and programmes from local repositories and calls back through LineupView. The host is
 * the attaching context or a parent fragment that implements PlayerTabEventListener. It pushes
 * channel and programme changes in through lineupListener and receives play, click and tablet
 * scroll-position events back. onViewCreated must run first: it binds the views, builds the layout
 * manager and presenter, then asks the presenter to fill the list from the host's cached lineup or
 * from the repository. Scrolling to the playing channel is retried until the list is idle.
 */
package app.player.info

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.AccountManager
import app.attrs.ViewUtils
import app.episodes.ui.EpgLineupAdapter
import app.player.holder.ChannelItemView
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2TabActivityShortInfoView
import epg2.EpgScheduleTableApiImpl
import epg2.LineupRepositoryImpl
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener
import database.AppServiceLocator
import epg.EpgLineupDTO
import epg.EpgScheduleDTO

class ChannelLineupFragment : Fragment(R.layout.player_v2_fragment_channel_lineup), LineupView {
    private lateinit var presenter: LineupPresenter

    // view
    private lateinit var recyclerView: RecyclerView
    private lateinit var errorTextView: TextView
    private lateinit var floatingShortInfoView: PlayerV2TabActivityShortInfoView
    private var host: PlayerTabEventListener? = null

    private lateinit var progressBar: ProgressBar
    private var isTablet = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Only the first onLineupSelected jumps to the playing channel; later selections leave the
     * user's scroll position where it is.
     */
    private var autoScrollEnabled = true
    /**
     * Every change of scroll state, including coming to rest, re-reports the first fully visible
     * row on tablets.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            checkTabletScrollPosition()
        }
    }

    /**
     * Registered with the host in onAttach and registerHost, and unregistered in onDestroy. Its
     * callbacks call the presenter, so they depend on onViewCreated having created it.
     */
    private val lineupListener = object : EpgLineupListener {
        override fun onLineupSelected(epgLineupDTO: EpgLineupDTO) {
            Log.info(TAG, " onLineupChange")
            presenter.onLineupChanged(epgLineupDTO)
            if (autoScrollEnabled) {
                scrollToNowPlaying()
                autoScrollEnabled = false
            }
            checkTabletScrollPosition()
        }

        override fun onScheduleChanged(scheduleDTO: EpgScheduleDTO) {
            super.onScheduleChanged(scheduleDTO)
            presenter.onNowPlayingScheduleChange(scheduleDTO)

        }

        override fun onScrollToNowPlayingLineup() {
            Log.info(TAG, " onScrollToNowPlayingLineup")
            scrollToNowPlaying()
            checkTabletScrollPosition()
        }

        override fun onScrollToTop() {
            recyclerView.scrollToPosition(0)
            // Posted so the jump has been laid out before the first fully visible row is read.
            recyclerView.post {
                checkTabletScrollPosition()
            }
        }
    }
    private val adapter = EpgLineupAdapter()

    companion object {
        private const val TAG = "CHLineupFragment"

        private const val BUNDLE_EPG_CATEGORY_ID = "bundle_epg_category_id"
        private const val BUNDLE_EPG_LINEUP = "bundle_epg_lineup"

        // An empty category id is stored as "500", the same fallback onViewCreated uses when the
        // argument is missing.
        fun newInstance(epgCategoryId: String,
                        epgLineupDTO: EpgLineupDTO): ChannelLineupFragment {
            val fragment: ChannelLineupFragment = ChannelLineupFragment()
            val bundle = Bundle()
            if (epgCategoryId.isEmpty()) {
                bundle.putString(BUNDLE_EPG_CATEGORY_ID, "500")
            } else {
                bundle.putString(BUNDLE_EPG_CATEGORY_ID, epgCategoryId)
            }
            bundle.putSerializable(BUNDLE_EPG_LINEUP, epgLineupDTO)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Main-thread handler that holds the delayed scroll retries and the follow-up tablet position
     * checks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val scrollRunnable = Runnable {
        scrollToNowPlaying()
    }

    /**
     * Reports the first fully visible row to the host, but only on tablets and only while resumed.
     * A result of -1 means no row is fully visible, such as an empty list, and is not reported.
     */
    private fun checkTabletScrollPosition() {
        if (!isResumed) {
            return
        }

        if (isTablet) {
            val x = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            Log.info(TAG, "checkTabletFragmentScrollPosition " + x)
            if (x == -1) {
                return
            }
            host?.onPositionSelected(x)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            checkTabletScrollPosition()
        }
    }

    /**
     * Moves the listener to the parent fragment when it implements PlayerTabEventListener. The
     * listener is first removed from any host set in onAttach, so one host is registered at a time
     * and the parent fragment replaces the activity.
     */
    private fun registerHost() {
        try {
            if (parentFragment != null && parentFragment is PlayerTabEventListener) {
                host?.unregisterEpgLineupListener(lineupListener)
                host = parentFragment as PlayerTabEventListener
                host?.registerEpgLineupListener(lineupListener)
            }
        } catch (e: ClassCastException) {

        }
    }

    override fun refreshLineup() {
        adapter.refreshSelectedPosition()
    }

    override fun setProgressBarVisible(visible: Boolean) {
        ViewUtils.setViewVisible(progressBar, visible)
    }

    override fun setNowPlayingLineup(epgLineupDTO: EpgLineupDTO) {
        adapter.selectDto(epgLineupDTO)
    }

    override fun showLineupNotFound() {
        errorTextView.text = resources.getString(R.string.error_channel_lineup_not_found)
        ViewUtils.setViewVisible(errorTextView, true)
    }

    /**
     * On tablets the floating now-playing view is always hidden, whatever value is passed.
     */
    override fun setFloatingInfoVisible(visible: Boolean) {
        if (resources.getBoolean(R.bool.isTablet)) {
            ViewUtils.setViewVisible(floatingShortInfoView, false)
            return
        }
        ViewUtils.setViewVisible(floatingShortInfoView, visible)
    }

    /**
     * While the list is still moving, the scroll is postponed 500 ms and retried, with any pending
     * retry removed first so only one stays queued. Once idle, the selected row is pinned to the
     * top (offset 0), and the tablet position is reported again 1000 ms later, after the scroll
     * settles.
     */
    fun scrollToNowPlaying() {

        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            handler.removeCallbacks(scrollRunnable)
            handler.postDelayed(scrollRunnable, 500)
            return
        }

        handler.removeCallbacks(scrollRunnable)
        linearLayoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), 0)

        handler.postDelayed({
            checkTabletScrollPosition()
        }, 1000)

    }

    /**
     * Installs the list and the selected channel, then wires the row events. Play goes to the host
     * only if the presenter accepts the channel as new, binding asks the presenter for that row's
     * programme, and a plain click goes straight to the host.
     */
    override fun showLineup(epgLineupDTOs: ArrayList<EpgLineupDTO>, nowPlayEpgLineupDTO: EpgLineupDTO?) {
        adapter.setEpgLineupDTOs(epgLineupDTOs)
        adapter.selectDto(nowPlayEpgLineupDTO)
        adapter.setAdapterPresenter(object : app.episodes.ui.LineupPresenter {
            override fun onItemPlayClick(epgLineupDTO: EpgLineupDTO, position: Int, epgLineupItemVu: ChannelItemView) {
                Log.debug(TAG, " onClickEpgLineup " + epgLineupDTO.name + ", " + host)
                if (presenter.changeNowPlayingLineup(epgLineupDTO)) {
                    host?.onEpgLineupPlay(epgLineupDTO)
                }
            }

            override fun onItemBound(epgLineupDTO: EpgLineupDTO, epgLineupItemVu: ChannelItemView) {
                presenter.onRequestSchedule(epgLineupDTO, epgLineupItemVu)
            }

            override fun onItemClick(epgLineupDTO: EpgLineupDTO, position: Int, epgLineupItemVu: ChannelItemView) {
                host?.onEpgLineupClick(epgLineupDTO)
            }
        })
        // The adapter and layout manager are attached only here, so the list shows nothing until
        // lineup data arrives.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.scrollToPosition(adapter.getSelectedPosition())
    }

    override fun showNowPlaying(epgLineupDTO: EpgLineupDTO, epgScheduleDTO: EpgScheduleDTO?) {
        floatingShortInfoView.setEpgLineupDTO(epgLineupDTO)
        // The subtitle line is shown only when a programme is known.
        floatingShortInfoView.setSubTitleVisible(epgScheduleDTO != null)
        if (epgScheduleDTO != null) {
            floatingShortInfoView.setEpgScheduleDTO(epgScheduleDTO)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.warn(TAG, " lifeCircle : onActivityCreated")

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        Log.warn(TAG, " lifeCircle : onAttach")
        if (context !is PlayerTabEventListener) {
            return
        }

        host = context
        host?.registerEpgLineupListener(lineupListener)
    }

    /**
     * On phones the list is hidden in landscape and shown again in portrait; tablets keep it
     * visible in both.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTablet){
            return
        }
        Log.error(TAG, " onConfigurationChanged " + newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtils.setViewVisible(recyclerView, false)
        } else {
            ViewUtils.setViewVisible(recyclerView, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        recyclerView.removeOnScrollListener(scrollListener)
        Log.warn(TAG, " lifeCircle : onDestroy")
        host?.unregisterEpgLineupListener(lineupListener)
        host = null
        // The presenter stays uninitialised when onViewCreated returned early (no activity or no
        // lineup argument), hence the check.
        if (::presenter.isInitialized) {
            presenter.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.warn(TAG, " lifeCircle : onResume")
        checkTabletScrollPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.warn(TAG, " lifeCircle : onViewCreated")

        view.setBackgroundResource(R.drawable.main_channel_bg)

        recyclerView = view.findViewById(R.id.player_v2_fragment_ch_lineup_recycler)
        errorTextView = view.findViewById(R.id.player_v2_fragment_ch_lineup_error_text_view)
        progressBar = view.findViewById(R.id.progress_loading)
        floatingShortInfoView = view.findViewById(R.id.player_v2_fragment_ch_lineup_now_playing_short_info)

        recyclerView.setHasFixedSize(true)

        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)

        floatingShortInfoView.applyCompactStyle()
        ViewUtils.setViewVisible(floatingShortInfoView, false)

        // Built before the early return below, so later calls to scrollToNowPlaying and
        // checkTabletScrollPosition find it set even when no lineup loads.
        linearLayoutManager = LinearLayoutManager(activity)

        isTablet = resources.getBoolean(R.bool.isTablet)

        val activity = activity
        if (activity == null) {
            showLineupNotFound()

            Log.error(TAG, " onViewCreated activity not found !!! " + activity)
            return
        }

        val serializable = arguments?.getSerializable(BUNDLE_EPG_LINEUP)
        val headendId = AccountManager.getInstance().headendId
        val categoryId = arguments?.getString(BUNDLE_EPG_CATEGORY_ID) ?: "500"

        // Without a lineup argument no presenter is created and only the error text is shown.
        if (serializable is EpgLineupDTO) {
            Log.debug(TAG, " onViewCreated bundle headendId = $headendId, categoryId = $categoryId, epgLineupDTO = $serializable")
            val lineupTableApi = LineupRepositoryImpl(ChannelLineupFragment::class.java.simpleName, AppServiceLocator.getDatabaseHelper(activity.applicationContext))
            val scheduleTableApi = EpgScheduleTableApiImpl(AppServiceLocator.getDatabaseHelper(activity.applicationContext))

            // registerHost runs before getLineupList, so the cached list comes from the parent
            // fragment whenever that fragment is the host.
            presenter = LineupPresenterImpl(lineupTableApi, scheduleTableApi, this)
            registerHost()

            // 已經回去拿到 lineup, 就不要再去拿一次了
            val lineupList = host?.getLineupList()

            presenter.showEpgLineup(headendId, categoryId, serializable, lineupList)
        } else {
            showLineupNotFound()
            Log.error(TAG, " onViewCreated bundle epgLineupDTO not found, headendId = $headendId, categoryId = $categoryId, epgLineupDTO = $serializable")
        }
    }
}
