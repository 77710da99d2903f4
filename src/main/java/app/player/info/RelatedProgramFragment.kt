/*
 * Shows a three-column grid of programs related to a VOD content ID. It shows a progress bar while
 * loading and an error view when loading fails. onViewCreated reads the ID, creates a
 * RelatedProgramPresenter and schedules a load 3 seconds later. onResume cancels that pending load
 * and loads at once. The presenter answers through setProgramData, refreshList and
 * setProgressBarVisible. On tablets, the first fully visible grid position goes to the parent
 * PlayerTabEventListener after data arrives, on scroll-state changes and on resume; scroll-to-top
 * reports 0.
 */
package app.player.info

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.setViewVisible
import app.episodes.ui.VodCellAdapter
import app.model3.ProgramInfo
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.CloudErrorView
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener

/**
 *
 * 用在 VOD相關節目時
 */

class RelatedProgramFragment : Fragment(R.layout.player_v2_fragment_vod_related_programs),
    PlayListDisplay {
    companion object RelatedProgramFactory {
        /**
         * The content ID is stored under the key onViewCreated reads; with an empty ID no
         * presenter is created and nothing loads.
         */
        fun create(contentId: String): RelatedProgramFragment {
            val fragment = RelatedProgramFragment()
            val bundle = Bundle()
            bundle.run {
                putString("bundle_content_id", contentId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isTablet = false
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var cloudErrorView: CloudErrorView
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var presenter: RelatedProgramPresenter
    private var parentCallback: PlayerTabEventListener? = null
    /**
     * The adapter is created with the fragment, so it outlives view recreation and keeps its items
     * until onDestroy clears them.
     */
    private var adapter = VodCellAdapter()
    private var contentId: String = ""
    /**
     * Bound to the main looper, so the delayed load runs on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())

    private val parentListener: EpgLineupListener = object : EpgLineupListener {
        override fun onScrollToTop() {
            // Moves the grid to the first item at once, then scrollToTop reports position 0 to the
            // parent on tablets.
            recyclerView.scrollToPosition(0)
            scrollToTop()
        }
    }

    /**
     * Posted from onViewCreated and removed before each re-post, in onResume and in onDestroyView,
     * so at most one is pending.
     */
    private var loadRunnable: Runnable = object : Runnable {
        override fun run() {
            presenter.loadRelatedPrograms(contentId)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Each scroll-state change re-reports the first fully visible position.
            checkTabletScrollPosition()
        }
    }

    private fun checkTabletScrollPosition() {
        if (!isResumed) {
            return
        }
        if (isTablet) {
            // Example: after scrolling one row in the 3-column grid, the first fully visible item
            // is 3 and 3 is reported. When no item is fully visible, such as in an empty list, -1
            // comes back and nothing is reported.
            val firstItem = gridLayoutManager.findFirstCompletelyVisibleItemPosition()
            Log.info("RelatedProgramFragment", "checkTabletFragmentScrollPosition $firstItem")
            if (firstItem == -1) {
                return
            }
            parentCallback?.onPositionSelected(firstItem)
        }
    }

    private fun scrollToTop() {
        if (!isResumed) {
            return
        }
        context ?: return
        if (isTablet) {
            parentCallback?.onPositionSelected(0)
        }
    }

    override fun setProgramData(programs: ArrayList<ProgramInfo>) {

        // Results arriving after detach are dropped without touching the views.
        if (isDetached) {
            return
        }
        // 判斷 使否已經報掉
        context ?: return

        Log.error(
            "RelatedProgramFragment",
            " showRelatedProgram isResumed = $isResumed, isRemoving = $isRemoving"
        )
        // The adapter and layout manager are assigned on every result, so a recreated RecyclerView
        // gets them with its first data.
        adapter.setItems(programs)

        recyclerView.let {
            it.adapter = adapter
            it.layoutManager = gridLayoutManager
        }
        progressBar.setViewVisible(false)

        // Only views tagged with a ProgramInfo forward a click to the parent; views with no tag or
        // another tag are ignored.
        adapter.setOnItemClickListener(View.OnClickListener { itemView ->
            itemView ?: return@OnClickListener
            val tag = itemView.tag
            tag ?: return@OnClickListener
            if (tag is ProgramInfo) {
                parentCallback?.onProgramClicked(tag)
            }
        })
        recyclerView.let {
            // Removing first keeps repeated setProgramData calls from attaching the same scroll
            // listener twice.
            it.removeOnScrollListener(scrollListener)
            it.addOnScrollListener(scrollListener)
        }
        // Reports the initial position right away, without waiting for a scroll.
        checkTabletScrollPosition()
    }

    override fun refreshList() {
        if (isDetached) {
            return
        }
        // 判斷 Fragment 是不是即將被移除
        if (isRemoving) {
            return
        }
        // 判斷 使否已經報掉
        context ?: return
        // Failure path from the presenter: shows the empty-list message with no retry button, then
        // reports the top position on tablets.
        cloudErrorView.run {
            setErrorMessage(this@RelatedProgramFragment.resources.getString(R.string.player_v2_tab_fragment_related_program_empty))
            setRetryVisible(false)
            setSelfVisible(true)
        }
        scrollToTop()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.warn("RelatedProgramFragment", "lifeCircle onActivityCreated $this")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PlayerTabEventListener) {
            context.let {
                parentCallback = it
                it.registerEpgLineupListener(parentListener)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.warn("RelatedProgramFragment", "lifeCircle onCreate $this")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending posts still queued on the handler before the adapter and listener are
        // torn down.
        handler.removeCallbacksAndMessages(this)
        adapter.clearItems()
        // Undoes the registration made in onAttach.
        parentCallback?.unregisterEpgLineupListener(parentListener)
        recyclerView.run {
            adapter = null
            layoutManager = null
        }
        parentCallback = null
        Log.warn("RelatedProgramFragment", "lifeCircle onDestroy $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.warn("RelatedProgramFragment", "lifeCircle onDestroyView $this")
        // The scroll listener and the pending load are both dropped with the view, since each ends
        // up touching this view hierarchy.
        recyclerView.removeOnScrollListener(scrollListener)
        handler.removeCallbacks(loadRunnable)
    }

    override fun onResume() {
        super.onResume()
        Log.warn("RelatedProgramFragment", "lifeCircle onResume $this")
        // An empty ID means onViewCreated created no presenter, so this returns before using it.
        if (contentId.isEmpty()) {
            return
        }
        // Replaces the pending delayed load with an immediate one; the presenter's loading flag
        // ignores this call if a request is still in flight.
        handler.removeCallbacks(loadRunnable)
        presenter.loadRelatedPrograms(contentId)
        // check 目前的選中位置
        checkTabletScrollPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.warn("RelatedProgramFragment", "lifeCircle onViewCreated $this")
        gridLayoutManager = GridLayoutManager(context, 3)
        progressBar = view.findViewById(R.id.progress_loading)
        recyclerView = view.findViewById(R.id.player_v2_fragment_vod_related_program_recycler)
        cloudErrorView =
            view.findViewById(R.id.player_v2_fragment_vod_related_program_error_view)
        isTablet = resources.getBoolean(R.bool.isTablet)
        // Both a missing argument and a null value fall back to an empty string.
        contentId = arguments?.getString("bundle_content_id", "") ?: ""
        Log.warn(
            "RelatedProgramFragment",
            "lifeCircle onViewCreated, bundleContentId = $contentId"
        )
        if (contentId.isEmpty()) {
            return
        }
        presenter = RelatedProgramPresenter(this)
        handler.removeCallbacks(loadRunnable)
        // First load waits 3000 ms unless onResume or onDestroyView removes it before then.
        handler.postDelayed(loadRunnable, 3000)
    }

    override fun setProgressBarVisible(visible: Boolean) {
        progressBar.setViewVisible(visible)
    }

}
