/*
 * Shows a series in two RecyclerViews: a horizontal strip of categories and a list of episodes
 * whose expanded state and selected item follow stored state. setLastData stores restore state and
 * setProgramInfo stores the selected content id; setSeriesDto then builds either a single trailer
 * season in a grid or the real seasons with header and category strip, and both paths end in
 * bindEpisodes. bindEpisodes wires clicks, applies the saved or rule-derived expand state and
 * replays a saved category position once. User actions leave through UiEventListener, scroll
 * events go through one forwarder, and release detaches both adapters and restores clipping.
 */
package app.vod.series

import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewUtils
import app.epg.BlockHeaderData
import app.epg.CategoryData
import app.episodes.ui.EpisodeCategoryAdapter
import app.episodes.ui.EpisodeListAdapter
import app.expander.ListExpander
import app.model3.EpisodeInfo
import app.model3.ProgramDetail
import app.model3.Season2
import app.model3.Series2
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

/**
 * UI helper that shows the seasons, categories and episodes of a TV series.
 */
class SeriesUiHelper(
    private val mRoot: ViewGroup,
    private val mCategoryRecyclerView: RecyclerView,
    private val mEpisodeRecyclerView: RecyclerView,
    private val mCategoryExpandButton: ImageView,
    private val episodesAdapter: EpisodeListAdapter,
    private val episodeCategoryAdapter: EpisodeCategoryAdapter,
    private var progressBar: ProgressBar? = null
) {
    /**
     * Callbacks for the host: episode and sort clicks come from the listener set in bindEpisodes,
     * and category expansion comes from the expand button.
     */
    interface UiEventListener {
        fun onEpisodeClick(episodeInfo: EpisodeInfo)
        fun onSortChanged(isNextSortingASC: Boolean)
        fun onCategoryExpand(programCategoryAdapter: EpisodeCategoryAdapter)
    }

    /**
     * Assigned only in the category branch of showSeries; the restore path of bindEpisodes reads
     * it, so that branch must have run before that path is reached.
     */
    private lateinit var categoryLayoutManager: LinearLayoutManager

    /**
     * Category position saved by setLastData; bindEpisodes uses it only when it is below the
     * number of categories.
     */
    private var categoryIndex = 0
    // Sorting order handed over by setLastData; null when there is none
    private var lastSortingAsc: Boolean? = null
    /**
     * While true, setProgramInfo does not scroll to the selected episode; it is set by setLastData
     * and setRestoring, and is turned on by clicking a different episode.
     */
    private var restoring: Boolean = false
    /**
     * For trailers, isSortingAsc returns null and setSortingAsc does nothing.
     */
    private var isTrailer: Boolean = false
    private var currentSeason: Season2? = null
    private var seriesDto: Series2? = null
    private var programInfo: ProgramDetail? = null
    private var uiEventListener: UiEventListener? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Cleared after the restore path in bindEpisodes runs, so one setLastData call restores the
     * category position at most once.
     */
    private var lastSeriesId = ""
    /**
     * Set by setProgramInfo; it picks the season to show, marks the selected episode, and makes
     * clicks on that same episode do nothing.
     */
    private var selectedContentId = ""
    private val emptyText = ""
    /**
     * Receives expandAll or collapseAll from bindEpisodes for the attached episode adapter.
     */
    private val episodeTracker = ListExpander()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One fixed instance, so removing it before adding keeps a single registration; it forwards to
     * whatever scrollListener holds at event time, so setScrollListener needs no re-registration.
     */
    private val scrollForwarder = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            scrollListener?.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollListener?.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * Clipping starts off and the category strip starts hidden until showSeries decides the
     * layout.
     */
    init {
        mRoot.clipToPadding = false
        mRoot.clipChildren = false
        mEpisodeRecyclerView.clipChildren = false

        ViewUtils.setViewVisible(mCategoryRecyclerView, false)
        episodeTracker.attach(episodesAdapter)
        episodeTracker.attach(episodesAdapter)
        mCategoryExpandButton.setOnClickListener { onExpandClick(it) }
    }

    /**
     * Returns without changing anything when there are no seasons, which leaves the progress bar
     * from setSeriesDto visible.
     */
    private fun showSeries(seriesDTO: Series2) {
        val seasons = seriesDTO.seasons
        if (seasons.isNullOrEmpty()) {
            return
        }
        val hasSeasons = seriesDTO.hasSeasons
        var nowPlayingSeason: Season2? = null

        // 找出符合當下顯示集的那一季，否則使用預設第一季
        for (season in seasons) {
            // The first season that holds the selected content id wins; if the id appears in
            // seasons 2 and 3, season 2 is shown.
            val filteredEpisodes = season.episodes.filter {
                it.contentId == selectedContentId
            }

            Log.debug(LOG_LABEL, " filteredEpisodes = $filteredEpisodes, season.episode = ${season.episodes}, currentContentId = $selectedContentId")

            if (filteredEpisodes.isNotEmpty()) {
                nowPlayingSeason = season
                break
            }
        }

        // With no matching season, the first season is shown.
        if (nowPlayingSeason == null) {
            this.currentSeason = seasons[0]
            // set episodes
            episodesAdapter.setEpisodes(seasons[0].episodes)

        } else {
            this.currentSeason = nowPlayingSeason
            // set episodes
            episodesAdapter.setEpisodes(nowPlayingSeason.episodes)

        }
        // set header
        Log.info(LOG_LABEL, "lastedDestroyIsSortingASC = $lastSortingAsc")
        // A saved order wins; otherwise the isFinale flag of the last season decides, so with
        // nothing saved and a finished last season this is true.
        val isSortingAsc = lastSortingAsc ?: seasons[seasons.size - 1].isFinale
        if (seriesDTO.hasSeasons) {
            this.currentSeason?.let {
                // Falls back to the generic "劇集列表" title when the season has no name.
                val headerTitle = it.seasonName ?: "劇集列表"
                val headerData = BlockHeaderData(headerTitle, true, false, false, true, isSortingAsc)
                // set header
                episodesAdapter.headerData = headerData
            } ?: run {
                val headerTitle = "劇集列表"
                val headerData = BlockHeaderData(headerTitle, true, false, false, true, isSortingAsc)
                episodesAdapter.headerData = headerData
            }

        } else {
            // Without seasons the title counts episodes: when episodeCount is "12", a finished
            // season reads "全12集" and a running one reads "更新至12集".
            val headerTitle = if (this.currentSeason?.isFinale == true) "全${this.currentSeason?.episodeCount}集" else "更新至${this.currentSeason?.episodeCount}集"
            val headerData = BlockHeaderData(headerTitle, true, false, false, true, isSortingAsc)
            episodesAdapter.headerData = headerData

        }

        mEpisodeRecyclerView.apply {
            // A fresh layout manager comes from the adapter on every call.
            val layoutManager = episodesAdapter.createLayoutManager(context)
            setLayoutManager(layoutManager)
        }

        // Removing first keeps repeated calls from registering the forwarder twice.
        mEpisodeRecyclerView.removeOnScrollListener(scrollForwarder)
        mEpisodeRecyclerView.addOnScrollListener(scrollForwarder)
        // The category strip is used when the series has seasons or programPublishPicType equals
        // "l"; this branch turns clipping on and the other turns it off.
        if (hasSeasons || seriesDTO.programPublishPicType == "l") {
            mRoot.clipToPadding = true
            mRoot.clipChildren = true
            mEpisodeRecyclerView.clipChildren = true
            episodeCategoryAdapter.setSeries(seriesDTO, isSortingAsc, selectedContentId)

            (mEpisodeRecyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Converts 10dp to pixels with the display metrics; at density 3.0 this gives 30
                // pixels.
                topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, mCategoryRecyclerView.context.resources.displayMetrics).toInt()
            }.also {
                mEpisodeRecyclerView.layoutParams = it
            }

            // The expand button is hidden for a single category and shown again for several, since
            // the same button is reused from one series to the next.
            if (episodeCategoryAdapter.categories.size <= 1) {
                mCategoryExpandButton.apply {
                    ViewUtils.setViewVisible(this, false)
                }
            } else {
                ViewUtils.setViewVisible(mCategoryExpandButton, true)
            }

            // A new horizontal manager is built for each series, and the restore path in
            // bindEpisodes scrolls it.
            categoryLayoutManager = LinearLayoutManager(mCategoryRecyclerView.context).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }

            mCategoryRecyclerView.apply {
                setLayoutManager(categoryLayoutManager)
                adapter = episodeCategoryAdapter
                ViewUtils.setViewVisible(this, true)
            }

            // With no text given, updateTitle uses the text of the category selected in the
            // adapter.
            updateTitle()

            // Replaces any earlier listener. Selections are ignored until a header exists, only
            // expanded categories change currentSeason, and programmatic selections scroll the
            // strip to the selected position.
            episodeCategoryAdapter.setOnCategorySelectListener(object : EpisodeCategoryAdapter.OnCategorySelectListener {
                override fun onCategorySelected(categoryData: CategoryData, isUserSelect: Boolean) {
                    if (episodesAdapter.headerData == null) {
                        return
                    }

                    if (categoryData.isExpanded) {
                        this@SeriesUiHelper.currentSeason = categoryData.schedule
                    }
                    this@SeriesUiHelper.updateTitle(categoryData.text)

                    // change episode list data by select category
                    episodesAdapter.setEpisodes(categoryData.items)
                    episodesAdapter.selectContent(selectedContentId)
                    episodeCategoryAdapter.setSelectedPosition(categoryData.position)
                    if (!isUserSelect) {
                        mCategoryRecyclerView.scrollToPosition(episodeCategoryAdapter.getSelectedPosition2())
                    }
                }
            })
        } else {
            // Flat list: clipping off, strip and button hidden, top margin removed.
            mRoot.clipChildren = false
            mRoot.clipToPadding = false
            ViewUtils.setViewVisible(mCategoryRecyclerView, false)
            ViewUtils.setViewVisible(mCategoryExpandButton, false)

            (mEpisodeRecyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 0
            }.also {
                mEpisodeRecyclerView.layoutParams = it
            }
        }
        // Runs last so it sees the final currentSeason and category adapter state.
        bindEpisodes()
    }

    /**
     * Wraps the flat episode list in one finished season named "預告花絮", whose episodeCount text is
     * the list size, and shows it in a two-column grid without categories.
     */
    private fun showTrailer(seriesDTO: Series2) {
        val seasons: MutableList<Season2> = mutableListOf()
        val season = Season2()
        // ArrayList copies the list, so the made-up season does not share the DTO's list.
        season.episodes = ArrayList(seriesDTO.flatEpisodes)
        season.seasonName = "預告花絮"
        season.episodeCount = season.episodes.size.toString()
        season.setMarked(true)
        season.isFinale = true
        seasons.add(season)
        this.currentSeason = seasons[0]

        // set episodes
        episodesAdapter.setEpisodes(seasons[0].episodes)

        ViewUtils.setViewVisible(mCategoryRecyclerView, false)

        mEpisodeRecyclerView.layoutManager = GridLayoutManager(mEpisodeRecyclerView.context, 2)
        mEpisodeRecyclerView.removeOnScrollListener(scrollForwarder)
        mEpisodeRecyclerView.addOnScrollListener(scrollForwarder)
        bindEpisodes()
    }

    /**
     * Hides the progress bar, wires clicks, attaches the adapter, applies the expand state, marks
     * the selected episode and, when it applies, restores the saved category.
     */
    private fun bindEpisodes() {
        progressBar?.apply {
            ViewUtils.setViewVisible(this, false)
        }

        // Sort-header views report the adapter's current expanded state; other views act only when
        // their tag is an EpisodeInfo with a different content id.
        episodesAdapter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (v == null) return
                Log.debug(LOG_LABEL, " onClick view = $v")

                if (v.id == R.id.widget_player_v2_activity_block_header_view_sorting_text || v.id == R.id.widget_player_v2_activity_block_header_view_sorting_icon) {
                    Log.error(LOG_LABEL, " onClickSort ${episodesAdapter.isExpanded()}")
                    uiEventListener?.onSortChanged(episodesAdapter.isExpanded())
                    return
                }

                val tag = v.tag ?: return
                Log.warn(LOG_LABEL, " onClick tag = $tag")
                if (tag is EpisodeInfo) {
                    if (tag.contentId == selectedContentId) {
                        return
                    }

                    // set restoring
                    setRestoring(true)
                    uiEventListener?.onEpisodeClick(tag)
                } }
        })

        mEpisodeRecyclerView.adapter = episodesAdapter

        Log.info(LOG_LABEL, " lastedDestroyIsSortingASC = $lastSortingAsc")
        val ruleUtils = RuleUtils()
        // A saved true expands all and a saved false collapses all; with nothing saved,
        // RuleUtils.isSeasonPlayable decides for the current series and season.
        lastSortingAsc?.also {
            when (it) {
                true -> {
                    episodeTracker.expandAll()
                }

                else -> {
                    episodeTracker.collapseAll()
                }
            }
        } ?: run {
            if (ruleUtils.isSeasonPlayable(seriesDto, currentSeason)) {
                episodeTracker.expandAll()
            } else {
                episodeTracker.collapseAll()
            }
        }

        // Selection is applied before the early returns, so it also happens when the season has no
        // episodes.
        episodesAdapter.selectContent(selectedContentId)



        // 若有劇集, 則設置屬性需判斷 episodes
        val currentEpisodes = currentSeason?.episodes ?: return
        if (currentEpisodes.isEmpty()) {
            // 若沒有劇集, 則不執行下列動作
            return
        }

        // The restore path needs the first episode's note to equal "l", a saved series id equal to
        // the current one, and a saved index inside the category list.
        if (currentEpisodes[0].note == "l") {
            val episodeCategories = episodeCategoryAdapter.categories
            /** 將所選中的 item 置中 */
            if (lastSeriesId.isNotEmpty() && lastSeriesId == seriesDto?.seriesId && episodeCategories.isNotEmpty() && categoryIndex < episodeCategories.size) {
                Log.info(LOG_LABEL, " detect lastDestroyFragmentSeriesId = $lastSeriesId, index = $categoryIndex")

                val categoryItems = episodeCategories[categoryIndex].items
                episodeCategoryAdapter.setSelectedPosition(categoryIndex)
                // Centers the saved category by offsetting half the strip width, so a width of
                // 1080 gives 540; before layout the width is 0 and a plain scroll is used.
                val targetItemWidth = mCategoryRecyclerView.width
                if (targetItemWidth > 0) {
                    categoryLayoutManager.scrollToPositionWithOffset(categoryIndex, targetItemWidth / 2)
                } else {
                    categoryLayoutManager.scrollToPosition(categoryIndex)
                }

                episodesAdapter.setEpisodes(categoryItems)

                Log.warn(LOG_LABEL, " setSelectedContentId = $selectedContentId, programInfo.contentId = ${programInfo?.contentId}")
                // The content id of programInfo is preferred over the stored selection.
                episodesAdapter.selectContent(programInfo?.contentId ?: selectedContentId)
                lastSeriesId = ""

                // 確認播放的集數
                mEpisodeRecyclerView.layoutManager?.scrollToPosition(episodesAdapter.getSelectedPosition())
            }
        }
    }

    /**
     * Clears categories and the tracker and detaches both adapters; clipping goes back to true,
     * which is the Android default.
     */
    fun release() {
        episodeCategoryAdapter.clearItems()
        episodeTracker.release()
        mEpisodeRecyclerView.adapter = null
        mCategoryRecyclerView.adapter = null
        mRoot.clipToPadding = true
        mRoot.clipChildren = true
        mEpisodeRecyclerView.clipChildren = true
    }

    /**
     * Reports the episode adapter's expanded state, or null for trailers; this matches the isASC
     * parameter of setLastData.
     */
    fun isSortingAsc(): Boolean? {
        if (isTrailer) {
            return null
        }
        val isSortingASC = episodesAdapter.isExpanded()
        Log.warn(LOG_LABEL, "getIsSortingASC = $isSortingASC ")
        return isSortingASC
    }

    fun getSeriesId(): String {
        return seriesDto?.seriesId ?: ""
    }

    /**
     * Reads the adapter's selected category position, which matches the index parameter of
     * setLastData.
     */
    fun getCategoryIndex(): Int {
        return episodeCategoryAdapter.getSelectedPosition2()
    }

    fun isRestoring(): Boolean {
        return restoring
    }

    /**
     * Does the same work as the strip's own listener, but always smooth-scrolls the strip to the
     * given position.
     */
    fun onCategorySelect(position: Int, playerV2ActivityEpisodeCategoryData: CategoryData) {
        if (episodesAdapter.headerData == null) {
            return
        }

        if (playerV2ActivityEpisodeCategoryData.isExpanded) {
            this@SeriesUiHelper.currentSeason = playerV2ActivityEpisodeCategoryData.schedule
        }
        this@SeriesUiHelper.updateTitle(playerV2ActivityEpisodeCategoryData.text)

        // change episode list data by select category
        episodesAdapter.setEpisodes(playerV2ActivityEpisodeCategoryData.items)
        Log.warn(LOG_LABEL, " onCategorySelect setSelectedContentId = $selectedContentId")
        episodesAdapter.selectContent(selectedContentId)
        episodeCategoryAdapter.setSelectedPosition(position)
        mCategoryRecyclerView.smoothScrollToPosition(position)
    }

    /**
     * An empty category falls back to the selected category's text, or to empty when that position
     * is out of range; the result reads like "全12集 ( text )" and is written only when a header
     * exists.
     */
    fun updateTitle(category: String = emptyText) {
        var categoryText = category
        if (categoryText.isEmpty()) {
            val categoryIndex = episodeCategoryAdapter.getSelectedPosition2()
            val categories = episodeCategoryAdapter.categories
            categoryText = if (categoryIndex in categories.indices) {
                categories[categoryIndex].text
            }
            else {
                emptyText
            }
        }

        episodesAdapter.headerData?.also {
            val headerTitle = if (currentSeason?.isFinale == true) "全${currentSeason?.episodeCount}集" else "更新至${currentSeason?.episodeCount}集"
            val seasonTitle = headerTitle + " ( $categoryText )"


            it.headerTitle = seasonTitle
        }
    }

    fun setSortingAsc(isSortingASC: Boolean) {
        if (isTrailer) {
            return
        }

        /** update sequence expand or collapse */
        if (isSortingASC) {
            episodesAdapter.collapseAll()
        } else {
            episodesAdapter.expandAll()
        }

        scrollToSelectedEpisode()
    }

    /**
     * Only affects a later setSeriesDto, because showSeries and bindEpisodes read these fields.
     */
    fun setLastData(lastDestroyFragmentSeriesId: String, index: Int, isASC: Boolean?, isRestoring: Boolean) {
        Log.info(LOG_LABEL, " setLastData $index, $lastDestroyFragmentSeriesId, $isASC")
        lastSeriesId = lastDestroyFragmentSeriesId
        categoryIndex = index
        lastSortingAsc = isASC
        restoring = isRestoring
    }

    /**
     * Null is ignored; otherwise both adapters select the id, and the list scrolls only when not
     * restoring and a series is already set.
     */
    fun setProgramInfo(programInfo: ProgramDetail?) {
        programInfo ?: return
        val contentId = programInfo.contentId
        this.programInfo = programInfo
        this.selectedContentId = contentId
        episodeCategoryAdapter.selectByContentId(contentId)

        episodesAdapter.selectContent(contentId)
        Log.debug(LOG_LABEL, " setProgramInfo lastedDestroyIsSortingASC = $lastSortingAsc, seriesDTO = $seriesDto")
        if (!restoring && seriesDto != null) {
            scrollToSelectedEpisode()
        }
    }

    /**
     * Null keeps the previous series; the progress bar shown here is hidden again by bindEpisodes.
     */
    fun setSeriesDto(isTrailer: Boolean, serializedDto: Series2?) {
        Log.info(LOG_LABEL, " setSeriesDTO isTrailer = $isTrailer, seriesDTO = $serializedDto")
        serializedDto ?: return
        this.isTrailer = isTrailer
        seriesDto = serializedDto

        progressBar?.apply {
            ViewUtils.setViewVisible(this, true)
        }

        if (isTrailer) {
            showTrailer(serializedDto)
        }
        else {
            showSeries(serializedDto)
        }
    }

    fun setScrollListener(listener: RecyclerView.OnScrollListener?) {
        this.scrollListener = listener
    }

    private fun onExpandClick(view: View) {
        uiEventListener?.onCategoryExpand(episodeCategoryAdapter)
    }

    /**
     * Scrolls to the adapter's selected position without animation.
     */
    fun scrollToSelectedEpisode() {
        mEpisodeRecyclerView.scrollToPosition(episodesAdapter.getSelectedPosition())
    }

    fun setUiEventListener(onVodSeriesUiEventListener: UiEventListener) {
        uiEventListener = onVodSeriesUiEventListener
    }

    fun setRestoring(boolean: Boolean) {
        restoring = boolean
    }

    companion object {
        private const val LOG_LABEL = "LiTVVodSeriesUiHelper"
    }
}
