/*
 * Shows a series' episode list and category list, handing the display work to a SeriesUiHelper and
 * relaying user actions to the host activity. Factory.create packs the series and the earlier
 * sort, category and selection state into the arguments Bundle. onViewCreated reads those
 * arguments back and builds the helper, but the series itself is passed to the helper only on the
 * first onResume after each view creation. hostListener is registered with the host in onAttach
 * and unregistered in onDestroy. On tablets, the index of the first fully visible episode is
 * reported to the host whenever scrolling settles or the program info changes.
 */
package app.player.info

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewUtils
import app.dialog2.SeriesCategoryDialog
import app.epg.CategoryData
import app.episodes.ui.EpisodeCategoryAdapter
import app.episodes.ui.EpisodeListAdapter
import app.model3.EpisodeInfo
import app.model3.ProgramDetail
import app.model3.Series2
import app.vod.series.SeriesUiHelper
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import playertab.EpgLineupListener
import playertab.PlayerTabEventListener

class VodSeriesFragment : Fragment(R.layout.player_v2_fragment_vod_series) {
    /**
     * Set only when the host context implements PlayerTabEventListener; otherwise it stays null
     * and every host notification is silently skipped.
     */
    private var callbacks: PlayerTabEventListener? = null
    private lateinit var mCategoryExpandButton: ImageView
    private lateinit var mCategoryRecyclerView: RecyclerView
    private lateinit var mEpisodeRecyclerView: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mRoot: ConstraintLayout
    /**
     * Stays null when the arguments carry no Series2, so all helper calls are skipped and the
     * getters below return their defaults.
     */
    private var episodeController: SeriesUiHelper? = null
    /**
     * Cleared in onDestroyView so that a recreated view gets a full setup on its next resume.
     */
    private var isSetupFinished = false
    private var isTablet = false
    private var isTrailer = false
    /**
     * Can be set by hostListener before any view exists; onViewCreated hands the latest value to
     * each new helper.
     */
    private var programInfo: ProgramDetail? = null
    private var series: Series2? = null

    /**
     * Receives events pushed by the host and forwards them to the helper and the scroll reporting.
     */
    private val hostListener = object : EpgLineupListener {

        override fun onProgramInfoChanged(programInfoDTO: ProgramDetail) {
            programInfo = programInfoDTO
            episodeController?.setProgramInfo(programInfoDTO)
            reportScrollPosition()
        }

        override fun onScrollToTop() {
            // Needs the view to exist already, because mEpisodeRecyclerView is lateinit and is
            // assigned only in onViewCreated.
            mEpisodeRecyclerView.scrollToPosition(0)
            scrollHostToTop()
        }

        override fun onSortingAscChanged(isSortingAsc: Boolean) {
            episodeController?.setSortingAsc(isSortingAsc)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.warn("VodSeriesFragment", "lifeCircle onActivityCreated $this")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface are never registered with, so they receive no
        // events from this fragment.
        if (context is PlayerTabEventListener) {
            callbacks = context
            context.registerEpgLineupListener(hostListener)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On tablets the episode list stays visible in every orientation, while on phones it is
        // hidden in landscape and shown otherwise.
        if (isTablet) return
        Log.error("VodSeriesFragment", " onConfigurationChanged ${newConfig.orientation}")
        val view = mEpisodeRecyclerView
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtils.setViewVisible(view, false)
        } else {
            ViewUtils.setViewVisible(view, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.warn("VodSeriesFragment", "lifeCircle onCreate $this")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down in reverse of setup: clears the scroll listener, releases the helper, then
        // undoes the registration made in onAttach.
        episodeController?.setScrollListener(null)
        episodeController?.release()
        callbacks?.unregisterEpgLineupListener(hostListener)
        callbacks = null
        Log.warn("VodSeriesFragment", "lifeCircle onDestroy $this")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isSetupFinished = false
        Log.warn("VodSeriesFragment", "lifeCircle onDestroyView $this")
    }

    override fun onResume() {
        super.onResume()
        Log.warn("VodSeriesFragment", " lifeCircle onResume, isSetupFinish = $isSetupFinished")
        // Series data is handed to the helper only on the first resume after each view creation;
        // later resumes just report the scroll position again.
        if (isSetupFinished) {
            reportScrollPosition()
        } else {
            episodeController?.setSeriesDto(isTrailer, series)
            isSetupFinished = true
            // Each change of scroll state, such as the list settling after a fling, reports the
            // new position to the host.
            episodeController?.setScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    reportScrollPosition()
                }
            })
            reportScrollPosition()
            val currentSeries = series
            // The progress bar is hidden here only when there is no series, or when a non-trailer
            // series has null or empty seasons; in every other case it is left for the helper to
            // hide.
            if (currentSeries == null) {
                ViewUtils.setViewVisible(mProgressBar, false)
            } else if (!isTrailer) {
                val seasons = currentSeries.seasons
                if (seasons == null || seasons.isEmpty()) {
                    ViewUtils.setViewVisible(mProgressBar, false)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.warn("VodSeriesFragment", "lifeCircle onViewCreated $this")
        // Comes from a boolean resource, so its value depends on the device's resource qualifiers.
        isTablet = resources.getBoolean(R.bool.isTablet)
        mProgressBar = view.findViewById(R.id.progress_loading)
        mEpisodeRecyclerView = view.findViewById(R.id.player_v2_fragment_vod_series_recycler)
        mRoot = view.findViewById(R.id.player_v2_fragment_vod_series_root)
        mCategoryExpandButton =
            view.findViewById(R.id.player_v2_fragment_vod_series_category_expand_button)
        mCategoryRecyclerView = view.findViewById(R.id.player_v2_fragment_vod_series_category_recycler)
        // The keys read here are the same ones written by Factory.create.
        val serializable = arguments?.getSerializable("bundle_key_series")
        isTrailer = arguments?.getBoolean("bundle_key_is_trailer", false) ?: false
        arguments?.getString("bundle_key_now_play_content_id", "")
        arguments?.getString("bundle_key_content_type", "")
        val lastSeriesId = arguments?.getString("bundle_key_last_destroy_series_id", "") ?: ""
        val lastCategoryIndex = arguments?.getInt("bundle_key_last_destroy_category_index", 0) ?: 0
        val isUserClick = arguments?.getBoolean("bundle_key_is_user_click", false) ?: false
        // Factory.create always stores this key, with -1 when no order was given, so the -1
        // fallback applies only when there are no arguments.
        val lastSortAsc = arguments?.getInt("bundle_key_last_sort_asc") ?: -1
        Log.warn(
            "VodSeriesFragment",
            "lifeCircle onViewCreated, bundleSerializableSeriesDTO = $serializable, lastedDestroyIsSortingASC = $lastSortAsc, isTrailer = $isTrailer"
        )
        // Any other value, including null, ends the setup here, leaving episodeController and
        // series null; onResume then only hides the progress bar.
        if (serializable !is Series2) return
        val episodeAdapter = EpisodeListAdapter()
        val categoryAdapter = EpisodeCategoryAdapter()
        val helper = SeriesUiHelper(
            mRoot,
            mCategoryRecyclerView,
            mEpisodeRecyclerView,
            mCategoryExpandButton,
            episodeAdapter,
            categoryAdapter,
            mProgressBar
        )
        episodeController = helper
        // The saved sort order is stored as 1 (ascending), 0 (descending) or -1 (none)
        val sortAsc: Boolean? = when (lastSortAsc) {
            0 -> false
            1 -> true
            else -> null
        }
        // For example, a stored 1 arrives here as true, while -1 arrives as null, meaning there is
        // no earlier sort order to restore.
        helper.setLastData(lastSeriesId, lastCategoryIndex, sortAsc, isUserClick)
        helper.setProgramInfo(programInfo)
        helper.setUiEventListener(object : SeriesUiHelper.UiEventListener {
            override fun onSortChanged(isSortingAsc: Boolean) {
                callbacks?.onSortingChanged(isSortingAsc)
                episodeController?.scrollToSelectedEpisode()
            }

            override fun onCategoryExpand(episodeCategoryAdapter: EpisodeCategoryAdapter) {
                // Without a fragment manager the category dialog is not shown at all.
                val manager = fragmentManager ?: return
                val title =
                    resources.getString(R.string.player_v2_tab_activity_vod_series_tab_text)
                SeriesCategoryDialog.factory.newInstance(
                    title,
                    episodeCategoryAdapter.categories,
                    episodeCategoryAdapter.getSelectedPosition()
                ).setOnSeriesCategorySelectedListener(CategorySelectListener(this@VodSeriesFragment))
                    .show(
                        manager,
                        "VodSeriesFragment"
                    )
            }

            override fun onEpisodeClick(episode: EpisodeInfo) {
                callbacks?.onEpisodeSelected(episode)
            }
        })
        // Stored here but only handed to the helper in onResume, together with isTrailer.
        series = serializable
        // Reports the scroll position one second after view creation; reportScrollPosition returns
        // early unless the fragment is resumed, so a post that runs before resume or after pause
        // does nothing.
        Handler(Looper.getMainLooper()).postDelayed({ reportScrollPosition() }, 1000L)
    }

    /**
     * Returns null when no helper exists, the same value Factory.create accepts to mean that no
     * sort order is set.
     */
    fun getIsSortingAsc(): Boolean? {
        val sortingAsc = episodeController?.isSortingAsc()
        Log.debug("VodSeriesFragment", " getIsSortingASC lastedDestroyIsSortingASC = $sortingAsc")
        return sortingAsc
    }

    /**
     * Returns 0 when there is no helper, matching the default used by Factory.create.
     */
    fun getCategoryIndex(): Int {
        return episodeController?.getCategoryIndex() ?: 0
    }

    fun getSelectedSeriesId(): String {
        return episodeController?.getSeriesId() ?: ""
    }

    fun isTrailerContent(): Boolean {
        return isTrailer
    }

    /**
     * Gives back the helper's isRestoring state, or false when there is no helper.
     */
    fun isUserClick(): Boolean {
        return episodeController?.isRestoring() ?: false
    }

    /**
     * Only a resumed tablet layout tells the host to select position 0; phones get just the list
     * scroll done by the caller.
     */
    private fun scrollHostToTop() {
        if (!isResumed) return
        if (isTablet) {
            callbacks?.onPositionSelected(0)
        }
    }

    /**
     * Only tablets report a position. Example: with item 3 partly visible and item 4 fully visible
     * at the top, the host receives 4.
     */
    private fun reportScrollPosition() {
        if (!isResumed) return
        val layoutManager = mEpisodeRecyclerView.layoutManager ?: return
        if (layoutManager !is LinearLayoutManager) return
        if (isTablet) {
            val findFirstCompletelyVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            Log.info(
                "VodSeriesFragment",
                "checkTabletFragmentScrollPosition $findFirstCompletelyVisibleItemPosition"
            )
            // -1 means no item is fully visible, for example when the list is empty, so nothing is
            // reported.
            if (findFirstCompletelyVisibleItemPosition == -1) return
            callbacks?.onPositionSelected(findFirstCompletelyVisibleItemPosition)
        }
    }

    /**
     * Keeps a reference to the fragment and passes the selected category to its helper; the
     * selection does nothing when the fragment has no helper.
     */
    class CategorySelectListener(private val fragment: VodSeriesFragment) : SeriesCategoryDialog.OnSeriesCategorySelectedListener {
        override fun onSeriesCategorySelected(
            position: Int,
            playerV2ActivityEpisodeCategoryData: CategoryData
        ) {
            Log.error(
                "VodSeriesFragment",
                " onSeriesCategorySelected $position, data = $playerV2ActivityEpisodeCategoryData"
            )
            fragment.episodeController?.onCategorySelect(
                position,
                playerV2ActivityEpisodeCategoryData
            )
        }
    }

    companion object Factory {
        /**
         * Builds a fragment whose arguments carry the series, the trailer flag and the earlier
         * state under the keys that onViewCreated reads.
         */
        fun create(
            seriesDTO: Series2,
            isTrailer: Boolean,
            contentType: String,
            currentContentId: String,
            lastDestroySeriesId: String = "",
            lastDestroyCategoryIndex: Int = 0,
            lastSortAsc: Boolean? = null,
            isUserClick: Boolean = false
        ): VodSeriesFragment {
            val fragment = VodSeriesFragment()
            val bundle = Bundle()
            bundle.putSerializable("bundle_key_series", seriesDTO)
            bundle.putBoolean("bundle_key_is_trailer", isTrailer)
            bundle.putString("bundle_key_now_play_content_id", currentContentId)
            bundle.putString("bundle_key_content_type", contentType)
            bundle.putString("bundle_key_last_destroy_series_id", lastDestroySeriesId)
            bundle.putInt("bundle_key_last_destroy_category_index", lastDestroyCategoryIndex)
            bundle.putBoolean("bundle_key_is_user_click", isUserClick)
            // The nullable sort order becomes an Int: true is stored as 1, false as 0 and null as
            // -1.
            if (lastSortAsc != null) {
                if (lastSortAsc) {
                    bundle.putInt("bundle_key_last_sort_asc", 1)
                } else {
                    bundle.putInt("bundle_key_last_sort_asc", 0)
                }
            } else {
                bundle.putInt("bundle_key_last_sort_asc", -1)
            }
            Log.info(
                "VodSeriesFragment",
                " static create lastDestroySeriesId = $lastDestroySeriesId, idx = $lastDestroyCategoryIndex, lastedDestroyIsSortingASC = $lastSortAsc"
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
