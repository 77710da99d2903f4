/*
 * Shows a block made of a header, a tab strip and a nested list, and a presenter drives it through
 * the PlayerV2ActivityBlockContract calls. Each show call picks the adapter (episodes or programs)
 * and a layout manager. It also stores its span count in a field that setContentStyle reuses
 * later, so a style change should come after a show call. Header clicks toggle expand and sort on
 * the current PlayerListState, which setBehaviorSynchronizer swaps in and subscribes the tabs,
 * header and episode adapter to. Item clicks go on to the listener from setOnItemClickListener
 * only when the view's tag holds an Episode or Program.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.k
import data.model.Episode
import data.model.Program
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.recyclerview.InChildRecyclerView
import com.normedex.mobile.gp.litv.player.v2.recyclerview.SpanCountLinearLayoutManager
import com.normedex.mobile.gp.litv.player.v2.recyclerview.snaphelper.PlayerSnapHelper
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityBlockContract.ContentStyle
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityStrangeTabsView.TabData
import com.normedex.mobile.gp.litv.player.v2.widget.adapter.EpisodeAdapter
import com.normedex.mobile.gp.litv.player.v2.widget.adapter.ProgramAdapter
import com.normedex.mobile.gp.litv.player.v2.widget.behavior.PlayerListState

/*
 * This view will display the header, tabs and recyclerview. The header view will handle the expand
 * and sorting clicks.
 */
class PlayerV2ActivityBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerV2ActivityBlockContract {

    /**
     * Set by attachPresenter and cleared by detachPresenter. Tab clicks reach it through a
     * null-safe call, so they are dropped while no presenter is attached.
     */
    private var presenter: PlayerV2ActivityBlockViewPresenter? = null
    /**
     * Both adapters' click handlers forward to this listener. It is null after detachPresenter, so
     * clicks then do nothing.
     */
    private var onItemClickListener: OnClickListener? = null
    private val snapHelper: PlayerSnapHelper
    private val episodeAdapter = EpisodeAdapter()
    private val programAdapter = ProgramAdapter()
    private val headerView: PlayerV2ActivityBlockHeaderView
    private val tabsView: PlayerV2ActivityStrangeTabsView
    private val recyclerView: InChildRecyclerView
    /**
     * Starts as a fresh instance with no listeners added. The header click lambdas read this field
     * when a click happens, so after setBehaviorSynchronizer they act on the new instance.
     */
    private var behaviorSynchronizer: PlayerListState = PlayerListState()
    /**
     * Each show call overwrites this value. setContentStyle uses it, so it is 5 if a style is set
     * before any show call.
     */
    private var spanCount = 5

    init {
        k()
        snapHelper = PlayerSnapHelper()
        // The layout must be inflated into this view before the findViewById calls below can find
        // the header, tabs and list.
        View.inflate(context, R.layout.widget_player_v2_activity_block_view, this)
        headerView = findViewById(R.id.widget_player_v2_activity_block_view_header)
        tabsView = findViewById(R.id.widget_player_v2_activity_block_view_tabs)
        recyclerView = findViewById(R.id.widget_player_v2_activity_block_view_recyclerview)
        recyclerView.setHasFixedSize(false)
        // The start padding is read once, here. Later padding changes on the list are not passed
        // to the snap helper.
        snapHelper.setStartPadding(recyclerView.paddingStart)
    }

    /**
     * Each click flips one state: expanded becomes collapsed (and back), and ascending becomes
     * descending (and back). setTabs, showEpisodeGrid and showPrograms call this; showEpisodes
     * does not.
     */
    private fun bindHeaderListeners() {
        headerView.apply {
            setExpandIconOnClickListener(View.OnClickListener {
                if (behaviorSynchronizer.isExpanded()) {
                    behaviorSynchronizer.collapse()
                } else {
                    behaviorSynchronizer.expand()
                }
            })

            setSortingViewOnClickListener(View.OnClickListener {
                if (behaviorSynchronizer.isSortedAscending()) {
                    behaviorSynchronizer.sortDescending()
                } else {
                    behaviorSynchronizer.sortAscending()
                }
            })
        }
        // The current state is applied once right away, so the header and tabs show it before any
        // click.
        syncBehaviorState()
    }

    /**
     * Calls the setter that matches the current state, for both sort and expand. Whatever those
     * calls trigger then runs again for the state as it is, without changing it.
     */
    private fun syncBehaviorState() {
        if (behaviorSynchronizer.isSortedAscending()) {
            behaviorSynchronizer.sortAscending()
        } else {
            behaviorSynchronizer.sortDescending()
        }
        if (behaviorSynchronizer.isExpanded()) {
            behaviorSynchronizer.expand()
        } else {
            behaviorSynchronizer.collapse()
        }
    }

    override fun setExpandIconVisible(visible: Boolean) {
        headerView.setExpandIconVisible(visible)
    }

    override fun setSortingIconVisible(visible: Boolean) {
        headerView.setSortingIconVisible(visible)
    }

    /**
     * The presenter is stored before attachView, so callbacks made during attachView already find
     * it.
     */
    fun attachPresenter(presenter: PlayerV2ActivityBlockViewPresenter) {
        this.presenter = presenter
        presenter.attachView(this)
    }

    fun detachPresenter() {
        presenter?.detachView()
        presenter = null
        onItemClickListener = null
    }

    override fun setTitle(title: String) {
        headerView.setTitle(title)
    }

    /**
     * When isGrid is true, a GridLayoutManager with the given span count is used; otherwise a
     * vertical LinearLayoutManager. The adapter is set before the layout manager.
     */
    override fun showEpisodes(
        isGrid: Boolean,
        episodes: ArrayList<Episode>,
        nowPlayContentId: String,
        spanCount: Int,
    ) {
        this.spanCount = spanCount
        episodeAdapter.setEpisodes(episodes)
        episodeAdapter.setNowPlayContentId(nowPlayContentId)
        // Each call replaces the click handler. The handler logs the tag and the current outer
        // listener, then forwards only Episode-tagged views.
        episodeAdapter.onItemClickListener = OnClickListener { v ->
            Log.debug("V2SeriesView", " episode click = ${v.tag}, onClickListenerCallbackToParent = $onItemClickListener")
            if (v.tag is Episode) {
                onItemClickListener?.onClick(v)
            }
        }
        recyclerView.adapter = episodeAdapter
        val layoutManager = if (isGrid) {
            GridLayoutManager(context, this.spanCount)
        } else {
            LinearLayoutManager(context)
        }
        recyclerView.layoutManager = layoutManager
    }

    /**
     * The tab data is set and the selection applied before refreshTabs. The expand icon appears
     * only when the tab strip reports that it can expand.
     */
    override fun setTabs(selectedTabData: TabData, tabsDataList: ArrayList<TabData>) {
        tabsView.setTabData(tabsDataList)
        tabsView.setTabSelected(selectedTabData)
        tabsView.refreshTabs()
        tabsView.setOnTabClickListener(OnClickListener {
            val tabData = it.tag
            if (tabData is TabData) {
                presenter?.onTabClicked(tabData)
            }
        })
        headerView.setExpandIconVisible(tabsView.isExpandable())
        bindHeaderListeners()
    }

    /**
     * This always uses a grid. Unlike showEpisodes, it leaves the adapter's now-playing id as it
     * was.
     */
    override fun showEpisodeGrid(episodes: ArrayList<Episode>, spanCount: Int) {
        this.spanCount = spanCount
        episodeAdapter.setEpisodes(episodes)
        episodeAdapter.onItemClickListener = OnClickListener { v ->
            Log.debug("V2SeriesView", " episode click = ${v.tag}")
            if (v.tag is Episode) {
                onItemClickListener?.onClick(v)
            }
        }
        recyclerView.adapter = episodeAdapter
        val layoutManager = GridLayoutManager(context, this.spanCount)
        recyclerView.layoutManager = layoutManager
        bindHeaderListeners()
    }

    /**
     * Program items always use a grid with the given span count, and only Program-tagged views are
     * forwarded.
     */
    override fun showPrograms(programs: ArrayList<Program>, spanCount: Int) {
        this.spanCount = spanCount
        programAdapter.setPrograms(programs)
        programAdapter.onItemClickListener = OnClickListener {
            if (it.tag is Program) {
                onItemClickListener?.onClick(it)
            }
        }
        recyclerView.adapter = programAdapter
        recyclerView.layoutManager = GridLayoutManager(context, this.spanCount)
        bindHeaderListeners()
    }

    /**
     * The new state is subscribed to the tabs, the header and the episode adapter. The program
     * adapter is not subscribed, and nothing is removed from the previous instance.
     */
    override fun setBehaviorSynchronizer(uiBehaviorSynchronizer: PlayerListState) {
        behaviorSynchronizer = uiBehaviorSynchronizer
        uiBehaviorSynchronizer.addViewListener(tabsView)
        uiBehaviorSynchronizer.addViewListener(headerView)
        uiBehaviorSynchronizer.addListener(tabsView)
        uiBehaviorSynchronizer.addListener(headerView)
        uiBehaviorSynchronizer.addListener(episodeAdapter)
    }

    /**
     * Passing null to attachToRecyclerView detaches the snap helper from the list.
     */
    override fun setEnableSnapHelper(enable: Boolean) {
        if (enable) {
            snapHelper.attachToRecyclerView(recyclerView)
        } else {
            snapHelper.attachToRecyclerView(null)
        }
    }

    fun setOnItemClickListener(onEpisodeClickListener: OnClickListener) {
        onItemClickListener = onEpisodeClickListener
    }

    override fun setTabSelected(tabData: TabData) {
        tabsView.setTabSelected(tabData)
    }

    /**
     * This reloads the episode list and signals a full data change. The adapter keeps its current
     * click handler and layout.
     */
    override fun updateEpisodes(episodes: ArrayList<Episode>, nowPlayContentId: String) {
        episodeAdapter.setEpisodes(episodes)
        episodeAdapter.notifyDataSetChanged()
        episodeAdapter.setNowPlayContentId(nowPlayContentId)
    }


    /**
     * This swaps only the layout manager and keeps the adapter. For example, after
     * showPrograms(list, 3), HORIZONTAL_SCROLL_LIST on a list 1000 px wide with 20 px padding on
     * each side gives items (1000 - 40) / 3 = 320 px wide.
     */
    override fun setContentStyle(contentStyle: ContentStyle) {
        when (contentStyle) {
            ContentStyle.LIST -> {
                // Vertical single-column list.
                recyclerView.layoutManager = LinearLayoutManager(context)
            }

            ContentStyle.HORIZONTAL_SCROLL_LIST -> {
                val layoutManager = SpanCountLinearLayoutManager(
                    context,
                    orientation = RecyclerView.HORIZONTAL,
                    spanCount = spanCount,
                    reverseLayout = false
                )
                layoutManager.orientation = RecyclerView.HORIZONTAL
                recyclerView.layoutManager = layoutManager
            }

            ContentStyle.GRID -> {
                // Grid with the last stored span count.
                recyclerView.layoutManager = GridLayoutManager(context, spanCount)
            }

            else -> {
                // ignore
            }
        }
    }
}
