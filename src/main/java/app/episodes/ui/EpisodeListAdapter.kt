/*
 * Shows a series' episodes in a 12-column grid, optionally under a header row whose sort button
 * flips the order. The adapter keeps the given episode list in episodes and rebuilds items, the
 * rows actually shown, from it in either the given order or reversed. Each rebuild re-finds the
 * selected episode's row. Each episode maps to one of three row kinds, and the span lookup from
 * createLayoutManager sets each kind's width.
 */
package app.episodes.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.epg.BlockHeaderData
import app.model3.EpisodeInfo
import app.model3.ProgramInfo
import app.player.holder.ActivityBlockViewHolder
import app.player.holder.EpisodeImageViewHolder
import app.player.holder.ItemViewHolder
import app.player.holder.VodEpisodeButtonViewHolder
import app.player.holder.VodLandViewHolder
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityBlockHeaderView
import com.normedex.mobile.gp.litv.widget.VodCellLandView
import app.expandable.ExpandableAdapter

@Suppress("DEPRECATION")
class EpisodeListAdapter : BaseAdapter(), ExpandableAdapter {

    private var itemClickListener: View.OnClickListener? = null
    private var playerStyle: Boolean = false
    /**
     * Rows shown: headerData first when set, then the episodes, so with a header each episode's
     * row index is one higher.
     */
    private val items: ArrayList<Any> = arrayListOf()
    /**
     * Episodes in the order given to setEpisodes; expandAll reverses a copy and never this list.
     */
    private var episodes: ArrayList<EpisodeInfo> = arrayListOf()
    /**
     * true means rows follow the given order and false means reversed; the value is also written
     * to the header as isDefaultSortASC.
     */
    private var expanded = true
    /**
     * Content id of the selected episode, kept so the selection follows that episode when rows are
     * rebuilt.
     */
    private var selectedContentId: String = ""
    override fun isExpanded(): Boolean {
        return expanded
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun clearItems() {
        this.items.clear()
        this.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateItems(episodes: ArrayList<EpisodeInfo>) {
        clearItems()
        // The header is re-added on every rebuild, so headerData must be set before setEpisodes
        // for it to appear.
        if (headerData != null) {
            headerData?.isDefaultSortASC = expanded
            this.items.add(headerData!!)
        }
        this.items.addAll(episodes)
        // Re-finds the selected episode after a rebuild, e.g. with a header and five episodes, the
        // episode at row 1 moves to row 5 after reversal.
        this.selectContent(selectedContentId)
        this.notifyDataSetChanged()
    }

    fun setEpisodes(episodes: ArrayList<EpisodeInfo>) {
        this.episodes = ArrayList(episodes)
        updateItems(episodes)
        // Rebuilds again in the current order: true keeps the given order and false reverses it.
        if (expanded) {
            collapseAll()
        } else {
            expandAll()
        }
    }

    fun selectContent(contentId: String) {
        // An empty id changes nothing, so the current selection stays.
        if (contentId == "") {
            return
        }
        val contentPlaying = this.items.find { it is EpisodeInfo && it.contentId == contentId }
        // An id not found among the rows clears the selection to -1.
        if (contentPlaying == null) {
            this.selectedContentId = ""
            this.selectedPosition = -1
            return
        }
        val index = this.items.indexOf(contentPlaying)
        this.selectedContentId = contentId
        this.selectedPosition = index
    }

    override fun expandAll() {
        expanded = false
        val eps = ArrayList(episodes)
        // Only the copy is reversed, so collapseAll can restore the given order from episodes.
        eps.reverse()
        updateItems(eps)
    }

    override fun collapseAll() {
        expanded = true
        updateItems(episodes)
    }

    override fun getItemViewType(position: Int): Int {
        return when (val p = this.items[position]) {
            is BlockHeaderData -> 0
            is EpisodeInfo -> {
                when {
                    // Chargeable is checked first, so a chargeable episode whose note is "l" still
                    // gets type 3.
                    p.isChargeable -> 3
                    p.note == "l" -> 2
                    else -> 1
                }
            }
            else -> 1
        }
    }

    @SuppressLint("NewApi")
    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        val p = this.items[position]
        when (holder) {
            is ActivityBlockViewHolder -> {
                if (p is BlockHeaderData) {
                    holder.bind(p)
                    holder.setSortingClickListener(View.OnClickListener {
                        // The sort button switches between the given order and reversed, then
                        // forwards the click.
                        if (expanded) {
                            this.expandAll()
                        } else {
                            this.collapseAll()
                        }
                        this.itemClickListener?.onClick(it)
                    })
                }
            }
            is VodEpisodeButtonViewHolder -> {
                if (p is EpisodeInfo) {
                    holder.bind(p)
                    holder.setOnItemClickListener2(View.OnClickListener {
                        this.itemClickListener?.onClick(it)
                    })
                }
            }

            is EpisodeImageViewHolder -> {
                if (p is EpisodeInfo) {
                    holder.bindEpisode(p)
                    holder.setOnItemClickListener2(View.OnClickListener {
                        this.itemClickListener?.onClick(it)
                    })
                }
            }

            is VodLandViewHolder -> {
                if (p is EpisodeInfo) {
                    holder.bindEpisode(p)
                }
                if (p is ProgramInfo) {
                    holder.bindProgram(p)
                }
                holder.setOnItemClickListener2(View.OnClickListener {
                    this.itemClickListener?.onClick(it)
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)

        // playerStyle is read only here, so it must be set before rows are created; holders
        // already built keep their layout.
        return when (viewType) {
            0 -> {
                ActivityBlockViewHolder(
                    playMode = playerStyle,
                    headerView = PlayerV2ActivityBlockHeaderView(parent.context)
                )
            }

            2 -> {
                if (playerStyle)
                    EpisodeImageViewHolder(layoutInflater.inflate(R.layout.widget_player_v2_vod_episode_image_button_player_style, parent, false))
                else
                    EpisodeImageViewHolder(layoutInflater.inflate(R.layout.widget_player_v2_vod_episode_image_button, parent, false))
            }

            3 -> {
                VodLandViewHolder(VodCellLandView(parent.context))
            }

            else -> {
                if (playerStyle)
                    VodEpisodeButtonViewHolder(layoutInflater.inflate(R.layout.widget_player_v2_vod_episode_button_player_style, parent, false))
                else
                    VodEpisodeButtonViewHolder(layoutInflater.inflate(R.layout.widget_player_v2_vod_episode_button, parent, false))
            }
        }
    }

    var headerData: BlockHeaderData? = null
    fun setPlayerStyle(playerStyle: Boolean) {
        this.playerStyle = playerStyle
    }

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        itemClickListener = onClickListener
    }
    /**
     * Spans are out of the 12 set in createLayoutManager: the header and type 2 fill a row, type 3
     * takes 6 (two per row) and type 1 takes 3.
     */
    private class EpisodeSpanSizeLookup(private val context: Context, private val adapter: EpisodeListAdapter, private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            context.resources.getBoolean(R.bool.isTablet)
            val itemViewType = adapter.getItemViewType(position)
            return when (itemViewType) {
                0 -> manager.spanCount
                1 -> 3 // 1 / 4 size
                2 -> manager.spanCount
                3 -> 6
                else -> manager.spanCount
            }
        }
    }

    fun createLayoutManager(context: Context): GridLayoutManager {
        // Twelve columns let a row hold four items of span 3 or two of span 6.
        val manager = GridLayoutManager(context, 12)
        val lookup = EpisodeSpanSizeLookup(context, this, manager)
        manager.spanSizeLookup = lookup
        return manager
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    companion object EpisodeListCompanion
}
