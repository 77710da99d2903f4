/*
 * Builds one lineup's schedule list in dataList, mixing schedule rows with header rows, and picks
 * a holder type for each row. setSchedule rebuilds the list in one of two modes. When
 * RuleUtils.hasNoValidSchedule holds, a single BlockHeaderData sits on top and collapse or expand
 * reverse the rows beneath it; otherwise day headers are inserted for channel content types. The
 * selection is kept as selectedScheduleDTO and re-resolved to a position after every rebuild or
 * reorder.
 */
package app.episodes.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import epg.EpgLineupDTO
import epg.EpgScheduleDTO
import app.epg.BlockHeaderData
import app.epg.RVEpgScheduleHeaderData
import app.expandable.ExpandableAdapter
import app.player.holder.ActivityBlockViewHolder
import app.player.holder.EmptyViewHolder
import app.player.holder.EpgHeaderViewHolder
import app.player.holder.ItemViewHolder
import app.player.holder.LiveScheduleItemViewHolder
import app.player.holder.PchScheduleItemViewHolder
import app.player.holder.ScheduleItemView
import app.player.holder.VchScheduleItemViewHolder
import app.player.holder.VodEpisodeViewHolder
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityBlockHeaderView

class EpgScheduleAdapter(
    private val inPlayer: Boolean = false,
    private var presenter: SchedulePresenter? = null
) : BaseAdapter(), ExpandableAdapter {

    companion object {
        const val TAG = "RVEpgScheduleAdapter"

        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SCHEDULE_LIVE = 1
        private const val VIEW_TYPE_SCHEDULE_VCH = 2
        private const val VIEW_TYPE_SCHEDULE_PCH = 3
        private const val VIEW_TYPE_SCHEDULE_VOD = 4
        private const val VIEW_TYPE_ACTIVITY_BLOCK = 5
        /**
         * Returned for any row whose class or content type matches no case, and always gets an
         * EmptyViewHolder.
         */
        private const val VIEW_TYPE_EMPTY = 999
    }

    // 持有 headers, schedules 列表
    private val dataList = arrayListOf<Any>()
    /**
     * Passed to every schedule holder's setCurrent on bind. The setter does not notify, so a
     * change shows only on rows bound afterwards.
     */
    private var playIconVisible: Boolean = false
    /**
     * Non-null only after a setSchedule in the block-header mode; it is the row that collapse and
     * expand keep at index 0.
     */
    private var expandItem: BlockHeaderData? = null
    private var epgLineupDTO: EpgLineupDTO? = null
    private var liveSchedule: Boolean = false
    private var originalSchedules = arrayListOf<EpgScheduleDTO>()
    private val helper = RuleUtils()
    private var selectedScheduleDTO: EpgScheduleDTO? = null
    private var logTag: String = ""
    /**
     * True only when the last setSchedule inserted at least one day header.
     */
    private var channelHeaderAdded = false
    /**
     * Effectively starts true, and setSchedule resets it to true on each rebuild.
     */
    private var expanded = false; init {
        expanded = true
    }

    private fun onExpandClick(v: View?) {
        // Both the sorting control and the header row end here, so either one toggles the order
        // and reports the new state.
        if (expanded) collapse() else expand()
        presenter?.onExpandChanged(isExpanded())
    }

    private fun onHeaderClick(v: View?) {
        if (expanded) collapse() else expand()
        presenter?.onExpandChanged(isExpanded())
    }

    private fun updateSelectedPosition() {
        // The match is by id and start time, not identity, so a selection survives a rebuilt list.
        // When it is not found (another channel's list), the highlight is cleared.
        selectedScheduleDTO?.let { dto ->
            val find = dataList.find {
                if (it is EpgScheduleDTO) {
                    it.id == dto.id && it.startTimeMillis == dto.startTimeMillis
                } else false
            }
            if (find == null) setSelectedPosition(-1)
            find?.let {
                val i = dataList.indexOf(find)
                Log.debug(TAG, "[$logTag] find selected = $i")
                // Same position means nothing to notify.
                if (i == getCurrentPosition()) return
                if (i >= 0) {
                    setSelectedPosition(i)
                }
            }
        }
    }

    fun setSelectedSchedule(epgScheduleDTO: EpgScheduleDTO) {
        selectedScheduleDTO = epgScheduleDTO
        updateSelectedPosition()
    }

    fun setSchedule(epgLineupDTO: EpgLineupDTO?, epgScheduleDTOs: ArrayList<EpgScheduleDTO>) {
        // clearData notifies at once. An empty list in header mode returns at the empty check
        // below, leaving the list empty, epgLineupDTO from the previous call, and the selection
        // unresolved.
        clearData()
        Log.info(TAG, "[$logTag] setSchedule epgScheduleDTOs.size = ${epgScheduleDTOs.size}")
        channelHeaderAdded = false
        expandItem = null
        expanded = true
        var lastDay = -1

        // Chooses the block-header mode: rows are kept in input order and get no day headers.
        liveSchedule = helper.hasNoValidSchedule(epgLineupDTO, epgScheduleDTOs)
        originalSchedules = ArrayList<EpgScheduleDTO>(epgScheduleDTOs)
        if (liveSchedule) {
            channelHeaderAdded = false
            epgScheduleDTOs.forEach { dataList.add(it) }
            val header = BlockHeaderData("", true)
            this.expandItem = header
            // Inserting at index 0 puts the header above all rows, e.g. schedules [a, b] become
            // [H, a, b].
            dataList.add(0, header)
            this.epgLineupDTO = epgLineupDTO
            notifyDataSetChanged()
            updateSelectedPosition()
            return
        }

        if (epgScheduleDTOs.isEmpty()) return
        // The first schedule's content type decides for the whole list whether day headers are
        // built.
        val channelContentType = epgScheduleDTOs[0].channelContentType
        epgScheduleDTOs.forEach { epgScheduleDTO ->
            // 檢查如果節目類型是頻道, 根據日期產生 Headers
            if (channelContentType == "channel" || channelContentType == "playout-channel") {
                val dayOfYear = helper.getDayOfYear(epgScheduleDTO.startTimeMillis)
                // lastDay starts at -1, so the first schedule always gets a header. For schedules
                // starting on days 100, 100 and 101, the list becomes header, s1, s2, header, s3.
                if (dayOfYear != lastDay) {
                    lastDay = dayOfYear
                    dataList.add(
                        RVEpgScheduleHeaderData(
                            epgScheduleDTO.startTimeMillis,
                            epgScheduleDTO.endTimeMillis,
                            epgScheduleDTO.channelContentType
                        )
                    )
                    channelHeaderAdded = true
                }
            }
            dataList.add(epgScheduleDTO)
        }

        this.epgLineupDTO = epgLineupDTO
        Log.info(TAG, "[$logTag] setSchedule dataList size = ${dataList.size}, epgLineupDTO = $epgLineupDTO")
        notifyDataSetChanged()
        updateSelectedPosition()
    }

    override fun collapse() {
        // Flips the state and stores the new value on the header's isDefaultSortASC; expand
        // performs exactly the same steps.
        expanded = !expanded
        val collapse = expanded
        expandItem?.let { item ->
            item.isDefaultSortASC = collapse
            dataList.remove(item)
            // Reverses every row below the header while the header stays on top, e.g. [H, a, b, c]
            // becomes [H, c, b, a]. With no expandItem, only the flag changes.
            dataList.reverse()
            dataList.add(0, item)
        }
        notifyDataSetChanged()
        // Rows moved, so the selection is re-found by id and start time, and both the old and the
        // new position are notified.
        updateSelectedPosition()
    }

    override fun getItemCount(): Int {
        Log.info(TAG, "[$logTag] getItemCount = ${dataList.size}")
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        if (dataList.isEmpty()) return VIEW_TYPE_EMPTY
        val data = dataList[position]
        if (data is RVEpgScheduleHeaderData) {
            Log.info(TAG, "[$logTag] getItemViewType ($position), VIEW_TYPE_HEADER")
            return VIEW_TYPE_HEADER
        } else if (data is BlockHeaderData) {
            return VIEW_TYPE_ACTIVITY_BLOCK
        } else if (data is EpgScheduleDTO) {
            // In the block-header mode with lineupType 1, every schedule becomes a VOD cell
            // whatever its content type.
            if (liveSchedule && epgLineupDTO?.lineupType == 1) {
                return VIEW_TYPE_SCHEDULE_VOD
            }
            when (data.channelContentType) {
                "vod-channel" -> {
                    Log.info(TAG, "[$logTag] getItemViewType ($position), VIEW_TYPE_SCHEDULE_VCH")
                    return VIEW_TYPE_SCHEDULE_VCH
                }

                "channel" -> {
                    Log.info(TAG, "[$logTag] getItemViewType ($position), VIEW_TYPE_SCHEDULE_LIVE")
                    return VIEW_TYPE_SCHEDULE_LIVE
                }

                "playout-channel" -> {
                    // A playout-channel row in lineupType 0 uses the live holder instead of the
                    // PCH one.
                    if (epgLineupDTO?.lineupType == 0) {
                        return VIEW_TYPE_SCHEDULE_LIVE
                    }
                    Log.info(TAG, "[$logTag] getItemViewType ($position), VIEW_TYPE_SCHEDULE_PCH")
                    return VIEW_TYPE_SCHEDULE_PCH
                }
            }
        }
        return VIEW_TYPE_EMPTY
    }

    override fun expand() {
        // Identical to collapse: each call toggles the state and reverses the rows once.
        expanded = !expanded
        val collapse = expanded
        expandItem?.let { item ->
            item.isDefaultSortASC = collapse
            dataList.remove(item)
            dataList.reverse()
            dataList.add(0, item)
        }
        notifyDataSetChanged()
        updateSelectedPosition()
    }

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        val data = dataList[position]
        Log.error(TAG, "[$logTag] onBindViewHolder2 pos = $position, isInPlayer = $inPlayer, $data, selectedIndex = ${getCurrentPosition()}")
        if (data is BlockHeaderData) {
            if (holder is ActivityBlockViewHolder) {
                holder.bind(data)
                holder.setSortingClickListener(View.OnClickListener {
                    onExpandClick(it)
                })
                holder.setOnItemClickListener2(View.OnClickListener {
                    onHeaderClick(it)
                })
            }
        }
        if (holder is ScheduleItemView && data is EpgScheduleDTO) {
            holder.setCurrent(playIconVisible)
            // The tag is set before the listeners are attached. Each listener reads the schedule
            // back from the clicked view's tag and ignores a null or non-schedule tag.
            holder.itemView.setTag(data)
            holder.bind(data, epgLineupDTO)
            holder.setSelected(getCurrentPosition() == position)
            // VOD holders route this secondary listener to onScheduleItemClick; every other
            // schedule holder routes it to onScheduleItemLongClick.
            if (holder is VodEpisodeViewHolder) {
                holder.setOnItemClickListener2(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val tag = v?.tag ?: return
                        Log.warn(TAG, "[$logTag] onClick EpgScheduleItemViewHolderEpNumber $tag, ${epgLineupDTO?.name}")
                        if (tag is EpgScheduleDTO) {
                            presenter?.onScheduleItemClick(epgLineupDTO, tag, holder)
                        }
                    }
                })
            } else {
                holder.setOnItemClickListener2(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val tag = v?.tag ?: return
                        if (tag is EpgScheduleDTO) {
                            presenter?.onScheduleItemLongClick(epgLineupDTO, tag, holder)
                        }
                    }
                })
            }
            // The primary listener goes to onScheduleItemClick for every schedule holder.
            holder.setOnItemClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val tag = v?.tag ?: return
                    Log.warn(TAG, "[$logTag] onPlayIconClick $tag, ${epgLineupDTO?.name}")
                    if (tag is EpgScheduleDTO) {
                        presenter?.onScheduleItemClick(epgLineupDTO, tag, holder)
                    }
                }
            })
            // Called after the holder is bound and its selection set, so the presenter sees the
            // final row state.
            presenter?.onScheduleItemBound(data, holder)
        }
        if (holder is EpgHeaderViewHolder) {
            // Day header holders only receive their data; no listeners are attached.
            if (data is RVEpgScheduleHeaderData) {
                holder.bind(data)
            }
        }
    }

    fun clearData() {
        Log.info(TAG, "[$logTag] clearData ")
        dataList.clear()
        notifyDataSetChanged()
    }

    fun createGridLayoutManager(context: Context): GridLayoutManager {
        // With 4 spans, VOD rows take one span and every other type the full width. A header
        // followed by 6 VOD rows lays out as a full-width header, then lines of 4 and 2 cells.
        val spanCount = 4
        val lm = GridLayoutManager(context, spanCount)
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                    VIEW_TYPE_HEADER -> spanCount
                    VIEW_TYPE_SCHEDULE_LIVE -> spanCount
                    VIEW_TYPE_SCHEDULE_VCH -> spanCount
                    VIEW_TYPE_SCHEDULE_PCH -> spanCount
                    VIEW_TYPE_SCHEDULE_VOD -> 1
                    else -> spanCount
                }
            }
        }
        return lm
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            // The block header view is built directly from the parent's context instead of being
            // inflated into the parent.
            VIEW_TYPE_ACTIVITY_BLOCK -> ActivityBlockViewHolder.create(
                inPlayer,
                PlayerV2ActivityBlockHeaderView(parent.context)
            )

            VIEW_TYPE_HEADER -> EpgHeaderViewHolder.create(
                inPlayer,
                parent
            )

            VIEW_TYPE_SCHEDULE_LIVE -> LiveScheduleItemViewHolder.create(
                inPlayer,
                parent
            )

            VIEW_TYPE_SCHEDULE_PCH -> PchScheduleItemViewHolder.create(
                inPlayer,
                parent
            )

            VIEW_TYPE_SCHEDULE_VCH -> VchScheduleItemViewHolder.create(
                inPlayer,
                parent
            )

            VIEW_TYPE_SCHEDULE_VOD -> VodEpisodeViewHolder.create(
                inPlayer,
                parent
            )

            else -> {
                EmptyViewHolder.create(parent)
            }
        }
    }

    fun setPlayIconVisible(playIconVisible: Boolean) {
        this.playIconVisible = playIconVisible
    }

    fun setLogTag(logTag: String) {
        this.logTag = logTag
    }

    fun isChannelHeaderAdded(): Boolean {
        return channelHeaderAdded
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    fun setPresenter(scheduleAdapterPresenter: SchedulePresenter) {
        presenter = scheduleAdapterPresenter
    }
}
