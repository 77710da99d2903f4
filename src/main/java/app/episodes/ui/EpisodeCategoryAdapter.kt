/*
 * Builds the row of tabs above an episode list from a series and keeps the tab that holds the
 * playing episode selected. setSeries rebuilds the categories list in one of two ways: one tab per
 * season when the series has seasons, or otherwise tabs over runs of episodes with an optional
 * leading tab that holds all of them. It then sets selectedPosition, inherited from the base
 * adapter, to the playing tab. selectByContentId later moves the playing marker and the selection
 * when playback changes and reports that tab to the OnCategorySelectListener with fromUser false,
 * while a tap on a tab reports it with fromUser true.
 */
package app.episodes.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import app.attrs.ViewUtils
import app.epg.CategoryData
import app.model3.EpisodeInfo
import app.model3.Series2
import app.player.holder.EpisodeCategoryViewHolder
import app.player.holder.ItemViewHolder
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityEpisodeCategoryItemView

@Suppress("DEPRECATION")
class EpisodeCategoryAdapter : BaseAdapter() {
    /**
     * Tabs in display order; setSeries keeps each tab's position field equal to its index in this
     * list.
     */
    val categories: ArrayList<CategoryData> = arrayListOf()
    private var itemClickListener: View.OnClickListener? = null
    private var categorySelectListener: OnCategorySelectListener? = null
    private var series: Series2? = null
    private var reversed: Boolean = false
    private var showAll: Boolean = false
    /**
     * Last id passed to selectByContentId.
     */
    private var contentId: String = ""

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Every tab uses the same view type and the same item view.
        val view = PlayerV2ActivityEpisodeCategoryItemView(parent.context)
        return EpisodeCategoryViewHolder(view)
    }

    @SuppressLint("NewApi")
    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        when (holder) {
            is EpisodeCategoryViewHolder -> {
                val category = categories[position]
                holder.bind(category)
                holder.setOnItemClickListener2(View.OnClickListener {
                    itemClickListener?.onClick(it)
                    // The tapped tab is read from the view's tag, so the select listener fires
                    // only when that tag holds a CategoryData, and it passes fromUser true.
                    val tag = it.tag
                    if (tag is CategoryData) {
                        categorySelectListener?.onCategorySelected(tag, true)
                    }
                })
            }
        }
    }

    fun getSelectedPosition2(): Int {
        // Exposes the selectedPosition from the base adapter, as set by setSeries and
        // selectByContentId.
        return selectedPosition
    }

    fun setOnCategorySelectListener(listener: OnCategorySelectListener) {
        this.categorySelectListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        this.categories.clear()
        // Every row is removed, so the whole list is redrawn.
        this.notifyDataSetChanged()
    }

    fun selectByContentId(contentId: String) {
        this.contentId = contentId
        var hasNowPlay = false
        var containerCategory: CategoryData? = null
        for (category in this.categories) {
            // Every tab's playing flag is reset first, so only tabs that hold the given id end up
            // marked.
            category.isPlaying = false
            // With showAll, the leading all-episodes tab (position 0, index 1) is skipped, so the
            // run tab holding the episode is marked instead. A season tab at position 0 has index
            // 0 and is still checked.
            if (showAll && category.position == 0 && category.index != 0) {
                continue
            }
            val episode = category.items.find { it.contentId == contentId }
            if (episode != null) {
                category.isPlaying = true
                hasNowPlay = true
                // If several tabs hold the id, the last one in list order wins, e.g. matches at
                // tabs 0 and 2 select tab 2.
                containerCategory = category
            }
        }

        if (hasNowPlay) {
            // Redraws all tabs so the old and new playing markers refresh together; nothing is
            // redrawn when no tab holds the id.
            this.notifyItemRangeChanged(0, this.itemCount)
        }

        if (containerCategory != null) {
            // Selection and the listener call happen only for a found tab; with no match the
            // previous selection stays.
            val index = this.categories.indexOf(containerCategory)
            if (index != -1) {
                this.selectedPosition = index
                this.categorySelectListener?.onCategorySelected(containerCategory, false)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSeries(series: Series2, asc: Boolean, nowPlayingContentId: String) {
        // Clearing notifies the view at once, so the old tabs are gone before the new ones are
        // built.
        this.clearItems()
        Log.info("EpisodeCategoryAdapter", " setSeries nowPlayingContentId = $nowPlayingContentId")
        // Index of the tab to select at the end; it stays 0, the first tab, when nothing is
        // playing.
        var scrollToPlayingPosition = 0

        this.series = series

        val seasons = series.seasons

        // 如果區分季
        if (series.hasSeasons) {

            for ((index, season) in seasons.withIndex()) {
                val category = CategoryData()
                // A season whose number does not parse as an Int is dropped silently, as is a
                // season that fails for any other reason, and the loop goes on with the next
                // season.
                try {
                    val seasonNumber = season.season
                    val startIndex = seasonNumber.toInt()
                    val seasonName = season.seasonName
                    category.text = seasonName

                    // Season tabs use index 0 and run tabs index 1; selectByContentId relies on
                    // this to tell a season at position 0 from the all-episodes tab.
                    category.index = 0

                    // A season tab's range is just its own number, e.g. season "2" gives 2 to 2.
                    category.indexRange = CategoryData.IndexRange(startIndex, startIndex)

                    val episodes = season.episodes
                    category.isExpanded = true
                    category.schedule = season
                    category.items = episodes

                    val nowPlay = episodes.find { it.contentId == nowPlayingContentId }
                    category.isPlaying = false
                    if (nowPlay != null) {
                        category.isPlaying = true
                        // Later seasons overwrite this, so the last season holding the playing
                        // episode is selected; the value is the season's index in seasons.
                        scrollToPlayingPosition = index
                    }

                    category.position = this.categories.size
                    this.categories.add(category)
                } catch (e: Exception) {
                }
            }
        } else {
            // Without seasons all episodes come from the first season; an empty seasons list
            // yields no episodes and so no tabs.
            val season = seasons.firstOrNull()?.episodes.orEmpty()
            // A new list, so chunking and the tabs never share the season's own list.
            val episodes: ArrayList<EpisodeInfo> = arrayListOf<EpisodeInfo>().apply { addAll(season) }

            if (showAll) {
                // With no episodes, episodes[0] throws and the throw is caught, so no all-episodes
                // tab is added; a non-numeric episode number has the same result.
                try {
                    val category = CategoryData()
                    category.text = "全部"
                    category.isPlaying = false
                    category.index = 1
                    category.schedule = seasons[0]
                    category.items = ArrayList(episodes)
                    category.indexRange = (
                        CategoryData.IndexRange(
                            episodes[0].episode.toInt(),
                            episodes[episodes.size - 1].episode.toInt()
                        )
                    )

                    category.position = this.categories.size
                    this.categories.add(category)
                } catch (e: Exception) {
                }
            }
            try {
                // A run is 30 episodes when programPublishPicType is "l" and 10 otherwise; a
                // failure in the chunking call leaves only the tabs already added.
                val subList = ViewUtils.splitIntoChunks(episodes, size = if (series.programPublishPicType == "l") 30 else 10)
                for (sub in subList) {
                    try {
                        val category = CategoryData()
                        val start = sub[0]
                        val endIndex = sub.size - 1
                        val end = sub[endIndex]
                        // The label uses the episode numbers of the run's first and last entries,
                        // e.g. "11" and "20" give "11 - 20". An empty run or a non-numeric number
                        // throws, and only that run is skipped.
                        val startIndex = start.episode.toInt()
                        val endIndexVal = end.episode.toInt()

                        category.items = ArrayList(sub)
                        category.index = 1
                        category.isPlaying = false
                        category.indexRange = (
                            CategoryData.IndexRange(
                                startIndex,
                                endIndexVal
                            )
                        )
                        // startIndex - endIndex
                        category.text = "$startIndex - $endIndexVal"

                        val nowPlay = sub.find { it.contentId == nowPlayingContentId }
                        if (nowPlay != null) {
                            category.isPlaying = true
                        }
                        // Descending order inserts each run at the front, so the last run ends up
                        // as the first tab.
                        if (asc) {
                            this.categories.add(category)
                        } else {
                            this.categories.add(0, category)
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
        }

        if (this.categories.isEmpty()) {
            // With no tabs, the selection is left as it was.
            return
        }
        // Renumbered here because the front inserts made in descending order shift the positions
        // set earlier.
        this.categories.forEachIndexed { index, category ->
            category.position = index
        }
        // In the no-season path the tab marked as playing is selected, or the first tab if none is.
        if (!series.hasSeasons) {
            // The all-episodes tab is never marked playing, so any match found here is a run tab.
            val playingIndex = this.categories.indexOfFirst { it.isPlaying }
            if (playingIndex != -1) {
                scrollToPlayingPosition = playingIndex
            }
        }
        this.selectedPosition = scrollToPlayingPosition
    }

    fun setReversed(reverse: Boolean) {
        this.reversed = reverse
    }

    interface OnCategorySelectListener {
        /**
         * fromUser is true for a tap on a tab and false when selectByContentId picks the tab.
         */
        fun onCategorySelected(category: CategoryData, fromUser: Boolean)
    }

    companion object
}
