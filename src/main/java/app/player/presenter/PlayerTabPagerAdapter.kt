/*
 * Drives the player screen's tab strip and pager from a list of tab kind codes, tabDefineList,
 * which getCount and getItem read by position. Data setters store a program, series, play list or
 * channel category and then rebuild that list: VOD content yields info, optional series, trailer
 * and play-list tabs, and related programs, while a non-null category swaps in four channel tabs.
 * Because getItemPosition answers POSITION_NONE, every list change recreates all fragments, and
 * destroyItem records the series tab's selection so that getItem can rebuild it. The TabLayout is
 * only brought back in step when the caller runs setupTabs after changing data.
 */
package app.player.presenter

import android.os.Parcelable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.model3.DetailResponse
import app.model3.ProgramDetail
import app.model3.Series2
import app.player.info.ChannelDescriptionFragment
import app.player.info.ChannelLineupFragment
import app.player.info.EmptyFragment
import app.player.info.FavoriteChannelFragment
import app.player.info.RelatedProgramFragment
import app.player.info.ScheduleFragment
import app.player.info.VodInfoFragment
import app.player.info.VodPlayListFragment
import app.player.info.VodSeriesFragment
import app.player.simulate.RuleUtils
import com.google.android.material.tabs.TabLayout
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import epg.EpgLineupDTO

/**
 * The 1 passed to FragmentStatePagerAdapter is the behaviour flag under which only the current
 * page's fragment is resumed.
 */
class PlayerTabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, 1) {

    private val contentHelper = RuleUtils()
    /**
     * Ordered tab kind codes; an index in this list is both the pager position and the TabLayout
     * position, and setupTabs uses the codes as tab tags. The list is public and mutable, so
     * outside edits take effect only after notifyDataSetChanged and setupTabs.
     */
    val tabDefineList: ArrayList<Int> = ArrayList()

    private var programInfo: ProgramDetail? = null

    /**
     * Content id handed to the series, trailer, related and play-list fragments; while it is
     * empty, no related-program fragment is built.
     */
    private var nowPlayingContentId: String = ""

    /**
     * Passed to the series and trailer fragments; getItem overwrites it with the program's own
     * content type whenever it builds the info tab.
     */
    private var contentType: String = ""

    /**
     * Storing a play list adds the play-list tab just before related programs on the rebuild.
     */
    fun setPlayListData(playListData: DetailResponse) {
        this.playListData = playListData
        refreshTabList()
    }

    private var seriesInfo: Series2? = null
    private var playListData: DetailResponse? = null
    /**
     * Read only by the channel lineup and favorite tabs.
     */
    private var epgCategoryId: String = "500"
    private var category: EpgLineupDTO? = null
    private var tabClickListener: OnTabClickListener? = null

    /**
     * These four fields hold the series tab state captured in destroyItem; getItem replays them
     * only while lastDestroySeriesIndex is non-empty, and setupTabs clears the flag and sort order
     * but keeps both indexes.
     */
    private var lastDestroyFlag: Boolean = false
    private var lastDestroySeriesIndex: String = ""
    private var lastDestroyCategoryIndex: Int = 0
    private var lastDestroySortAsc: Boolean? = null

    interface OnTabClickListener {
        fun onTabClick(tabName: String)
    }

    companion object {
        private const val TAB_PLAYER_INFO = 0
        private const val TAB_PLAYER_SERIES = 1
        private const val TAB_PLAYER_TRAILER = 2
        private const val TAB_RELATED_PROGRAM = 3
        private const val TAB_PLAY_LIST = 4
        private const val TAB_CH_DESC = 10
        private const val TAB_CH_LINEUP = 11
        private const val TAB_CH_SCHEDULE = 12
        private const val TAB_CH_FAVORITE = 13

        private const val LOG_TAG = "PlayerV2TabPagerAdapter"
    }

    /**
     * Default VOD layout before any data arrives: info at position 0 and related programs at 1.
     */
    init {
        tabDefineList.add(TAB_PLAYER_INFO)
        tabDefineList.add(TAB_RELATED_PROGRAM)
    }

    /**
     * Rebuilds the VOD layout from scratch and drops any channel tabs. Info always comes first and
     * related programs last; for a series with season content and trailers plus a play list, the
     * result is [0, 1, 2, 4, 3].
     */
    private fun refreshTabList() {
        tabDefineList.clear()

        tabDefineList.add(TAB_PLAYER_INFO)
        val currentSeries = seriesInfo
        if (currentSeries != null) {
            // The series tab depends on RuleUtils reporting season content, while the trailer tab
            // depends on flatEpisodes, so either can appear without the other.
            if (RuleUtils().hasSeasonContent(currentSeries)) {
                tabDefineList.add(TAB_PLAYER_SERIES)
            }
            val trailers = currentSeries.flatEpisodes
            if (!trailers.isNullOrEmpty()) {
                tabDefineList.add(TAB_PLAYER_TRAILER)
            }
        }

        val currentPlayList = playListData
        if (currentPlayList != null) {
            tabDefineList.add(TAB_PLAY_LIST)
        }
        tabDefineList.add(TAB_RELATED_PROGRAM)
        notifyDataSetChanged()
    }

    /**
     * Also sets the now-playing id from the program's content id, so the related-program tab gets
     * a real fragment on the next getItem.
     */
    fun setProgramInfo(programInfoDTO: ProgramDetail) {
        this.programInfo = programInfoDTO
        if (programInfoDTO == null) {
            return
        }
        val id = programInfoDTO.contentId
        setNowPlayingContentId(id)
        refreshTabList()
    }

    /**
     * A null category only stores the id and leaves the current tabs as they are; a non-null one
     * switches to channel mode.
     */
    fun setEpgCategory(epgCategoryId: String, category: EpgLineupDTO?) {
        this.epgCategoryId = epgCategoryId
        this.category = category
        if (category == null) {
            return
        }
        showChannelTabs()
    }

    /**
     * Replaces every VOD tab; any later setter that calls refreshTabList switches back to the VOD
     * layout.
     */
    private fun showChannelTabs() {
        tabDefineList.clear()
        tabDefineList.add(TAB_CH_DESC)
        tabDefineList.add(TAB_CH_LINEUP)
        tabDefineList.add(TAB_CH_SCHEDULE)
        tabDefineList.add(TAB_CH_FAVORITE)

        notifyDataSetChanged()
    }

    fun setContentType(contentType: String) {
        this.contentType = contentType
        refreshTabList()
    }

    /**
     * prepareEpisodes is called on the series before refreshTabList inspects it for season content
     * and trailers.
     */
    fun setSeriesInfo(seriesDTO: Series2) {
        seriesDTO.prepareEpisodes()
        this.seriesInfo = seriesDTO
        refreshTabList()
    }

    /**
     * POSITION_NONE tells the pager that no existing fragment keeps its place, so
     * notifyDataSetChanged destroys and recreates every page; this is what lets tab kinds move
     * between positions.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Only the series tab's state is captured here; a VodSeriesFragment in trailer mode is
     * destroyed without recording anything, so it cannot overwrite the series selection.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is VodSeriesFragment) {
            if (`object`.isTrailerContent()) {
                super.destroyItem(container, position, `object`)
                return
            }

            // remember the series tab state so it can be restored when the fragment is recreated
            `object`.getIsSortingAsc()?.let {
                // If the fragment reports a null sort order, the value saved earlier is kept.
                lastDestroySortAsc = it
            }
            lastDestroyFlag = `object`.isUserClick()
            lastDestroyCategoryIndex = `object`.getCategoryIndex()
            lastDestroySeriesIndex = `object`.getSelectedSeriesId()
            Log.info(LOG_TAG, " destroy ($position) lastDestroyCategoryIndex = $lastDestroyCategoryIndex")
            Log.info(LOG_TAG, " destroy ($position) lastDestroySeriesIndex = $lastDestroySeriesIndex")
            Log.info(LOG_TAG, " destroy ($position) lastedDestroyIsSortingASC = $lastDestroySortAsc")
        }
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returning null means the pager saves no fragment state of its own, so after the host is
     * recreated the series tab depends only on the lastDestroy fields held in this instance.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * Each tab kind falls back to an EmptyFragment when the data it needs is missing, so a kind in
     * tabDefineList always yields a fragment; a position outside the list still throws from the
     * lookup.
     */
    override fun getItem(position: Int): Fragment {
        Log.debug(LOG_TAG, " getItem position[$position] = ${tabDefineList[position]}")

        val fragment = when (tabDefineList[position]) {
            TAB_PLAYER_INFO -> {
                val programInfo = this.programInfo
                if (programInfo == null) {
                    EmptyFragment()
                }
                else {
                    // Building the info tab copies the program's content type, and series or
                    // trailer tabs built after it then receive that value.
                    contentType = programInfo.contentType
                    VodInfoFragment.createInstance(programInfo)
                }
            }

            TAB_PLAYER_SERIES -> {
                val info = this.seriesInfo
                if (info == null) {
                    EmptyFragment()
                }
                else {
                    // For example, once the user has picked a series entry and the fragment has
                    // been destroyed, lastDestroySeriesIndex holds the selected series id, so the
                    // recreated fragment gets the saved category index, sort order and user-click
                    // flag instead of its defaults.
                    if (lastDestroySeriesIndex.isNotEmpty()) {
                        VodSeriesFragment.create(
                            info, false, contentType, nowPlayingContentId,
                            lastDestroySeriesIndex, lastDestroyCategoryIndex, lastDestroySortAsc, lastDestroyFlag)
                    }
                    else {
                        VodSeriesFragment.create(info, false, contentType, nowPlayingContentId)
                    }
                }
            }

            TAB_PLAYER_TRAILER -> {
                val info = this.seriesInfo
                if (info == null) {
                    EmptyFragment()
                }
                else {
                    VodSeriesFragment.create(info, true, contentType, nowPlayingContentId)
                }
            }
            TAB_RELATED_PROGRAM-> {
                if (nowPlayingContentId.isEmpty()) {
                    EmptyFragment()
                }
                else {
                    RelatedProgramFragment.create(nowPlayingContentId)
                }
            }

            TAB_PLAY_LIST -> {
                val playList = this.playListData
                if (playList == null) {
                    EmptyFragment()
                }
                else {
                    VodPlayListFragment.newInstance(playList, nowPlayingContentId)
                }
            }

            TAB_CH_DESC -> {
                // Every channel tab needs the category; the lineup and favorite tabs also receive
                // epgCategoryId.
                category?.let { ChannelDescriptionFragment.create(it) } ?: EmptyFragment()
            }
            TAB_CH_LINEUP -> {
                category?.let { ChannelLineupFragment.newInstance(epgCategoryId, it) } ?: EmptyFragment()
            }
            TAB_CH_SCHEDULE -> {
                category?.let { ScheduleFragment.newInstance(it) } ?: EmptyFragment()
            }
            TAB_CH_FAVORITE -> {
                category?.let { FavoriteChannelFragment.newInstance(epgCategoryId, it) } ?: EmptyFragment()
            }
            else -> {
                EmptyFragment()
            }
        }

        return fragment
    }

    override fun getCount(): Int {
        return tabDefineList.size
    }

    /**
     * Called from setupTabs once the new tabs exist, so every current tab view gets the click
     * listener and the text size.
     */
    private fun setupTabViews(tabLayout: TabLayout) {
        val count = tabLayout.tabCount
        for (i in 0 until count) {
            val tab = tabLayout.getTabAt(i)
            val view = tab?.view
            if (view != null) {
                // The click hands the tab's label, not its kind code, to the listener; a tab with
                // null or empty text reports nothing.
                view.setOnClickListener {
                    Log.info(LOG_TAG, " test tabOnClick ${view.tab?.text ?: ""}")

                    val text = view.tab?.text
                    if (text != null && text.isNotEmpty()) {
                        tabClickListener?.onTabClick(text as String)
                    }
                }
                val childCount = view.childCount
                for (j in 0 until childCount) {
                    val innerView = view.getChildAt(j)
                    if (innerView is TextView) {
                        // getDimension returns pixels, so the size is applied in pixel units.
                        innerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(R.dimen.player_v2_text_size_level_text_normal))
                        Log.error(LOG_TAG, " finded textView $innerView, ${view.resources.getDimension(R.dimen.player_v2_text_size_level_text_normal)}")
                        innerView.requestLayout()
                        innerView.postInvalidate()
                    }
                }
            }
        }
    }

    /**
     * Must run after any data change so the strip matches tabDefineList. The previous selection is
     * found by its tag: if related programs (3) was selected at position 1 and the new list is [0,
     * 1, 2, 3], position 3 is selected again, while a kind that is gone gives -1 and no explicit
     * selection.
     */
    fun setupTabs(mTabLayout: TabLayout) {
        lastDestroyFlag = false
        lastDestroySortAsc = null

        val tabList = this.tabDefineList

        var refreshTabSelectPosition = -1
        // Read before removeAllTabs, which drops the old tabs along with their tags.
        val oldSelect = if (mTabLayout.tabCount > 0) mTabLayout.getTabAt(mTabLayout.selectedTabPosition)?.tag else null

        if (oldSelect is Int) {
            val position = tabList.indexOf(oldSelect)
            refreshTabSelectPosition = position
        }
        mTabLayout.removeAllTabs()
        for (tabKind in tabList) {
            val tabName = when (tabKind) {
                TAB_PLAYER_INFO -> {
                    R.string.player_v2_tab_activity_vod_info_tab_text
                }
                TAB_PLAYER_SERIES -> {
                    R.string.player_v2_tab_activity_vod_series_tab_text
                }
                TAB_PLAYER_TRAILER -> {
                    R.string.player_v2_tab_activity_vod_trailer_tab_text
                }
                TAB_RELATED_PROGRAM -> {
                    R.string.player_v2_tab_activity_vod_relate_program_tab_text
                }
                TAB_PLAY_LIST -> {
                    R.string.player_v2_tab_activity_vod_play_list_tab_text
                }
                TAB_CH_DESC -> {
                    R.string.player_v2_tab_activity_ch_desc_tab_text
                }
                TAB_CH_LINEUP -> {
                    R.string.player_v2_tab_activity_ch_lineup_tab_text
                }
                TAB_CH_SCHEDULE -> {
                    R.string.player_v2_tab_activity_ch_schedule_tab_text
                }
                TAB_CH_FAVORITE -> {
                    R.string.player_v2_tab_activity_ch_favorite_tab_text
                }
                else -> {
                    // Codes without a label are skipped, so no tab is added for them.
                    continue
                }
            }
            val tab = mTabLayout.newTab()
                .setText(mTabLayout.resources.getString(tabName)).setTag(tabKind)
            mTabLayout.addTab(tab)
        }

        Log.info(LOG_TAG, " refreshTabSelectPosition = $refreshTabSelectPosition")

        // Otherwise TabLayout keeps its own choice, the first tab added after removeAllTabs.
        if (refreshTabSelectPosition >= 0) {
            val newTab = mTabLayout.getTabAt(refreshTabSelectPosition)
            newTab?.select()
        }

        setupTabViews(mTabLayout)

        mTabLayout.requestLayout()
        mTabLayout.postInvalidate()
    }

    /**
     * Restores the default two VOD tabs and clears the program, series and now-playing id; the
     * play list, channel category and saved series indexes stay, and the pager is not notified
     * here.
     */
    fun resetTabs() {
        tabDefineList.clear()
        this.seriesInfo = null
        this.programInfo = null
        nowPlayingContentId = ""

        tabDefineList.add(TAB_PLAYER_INFO)
        tabDefineList.add(TAB_RELATED_PROGRAM)

        lastDestroyFlag = false
    }

    fun setNowPlayingContentId(nowPlayingContentId: String) {
        this.nowPlayingContentId = nowPlayingContentId
    }

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener) {
        this.tabClickListener = onTabClickListener
    }

    /**
     * Looks up the channel lineup tab, so the result is -1 whenever the channel tabs are not
     * shown.
     */
    fun getEpisodeTabIndex(): Int {
        return tabDefineList.indexOf(TAB_CH_LINEUP)
    }

    /**
     * Returns -1 when no series tab is present, as after resetTabs or for content without seasons.
     */
    fun getSeriesTabIndex(): Int {
        return tabDefineList.indexOf(TAB_PLAYER_SERIES)
    }

    fun getProgramInfo(): ProgramDetail? {
        return programInfo
    }
}
