/*
 * Shows channel lineups as a vertical list and passes binds and clicks to a LineupPresenter. Rows
 * are inflated from the in-player layout or the main layout, depending on inPlayer. Selection is
 * kept as a DTO in selectedDto. RuleUtils.indexOfLineup turns it into a row position, so
 * refreshSelection can move the highlight after the list is replaced.
 */
package app.episodes.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import epg.EpgLineupDTO
import app.player.holder.EpgChannelViewHolder
import app.player.holder.ItemViewHolder
import app.player.simulate.RuleUtils
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

class EpgLineupAdapter(
    private val inPlayer: Boolean = false,
    private var presenter: LineupPresenter? = null
) : BaseAdapter() {

    companion object {
        const val TAG = "RVEpgLineupAdapter"
    }

    private var epgLineupDTOs: ArrayList<EpgLineupDTO> = arrayListOf()
    private var layoutManager: LinearLayoutManager? = null
    private var selectedDto: EpgLineupDTO? = null
    private val helper: RuleUtils = RuleUtils()

    override fun getItemCount(): Int {
        return epgLineupDTOs.size
    }

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        Log.warn(TAG, " onBindViewHolder2 $position")
        if (holder is EpgChannelViewHolder) {
            val dto = epgLineupDTOs[position]
            holder.bindLineup(dto)

            // The DTO is read back from the clicked view's tag rather than captured at bind. Its
            // index is found with indexOf at click time, so the position reflects the list as it
            // is when clicked. A tag that is not an EpgLineupDTO makes the click a no-op.
            holder.setRightIconClickListener(View.OnClickListener {
                it?.let { v ->
                    val dto = v.tag
                    if (dto is EpgLineupDTO) {
                        presenter?.onItemClick(dto, epgLineupDTOs.indexOf(dto), holder)
                    }
                }
            })
            // Same lookup as the right icon, but this click is routed to onItemPlayClick.
            holder.setOnItemClickListener2(View.OnClickListener {
                it?.let { v ->
                    val dto = v.tag
                    if (dto is EpgLineupDTO) {
                        presenter?.onItemPlayClick(dto, epgLineupDTOs.indexOf(dto), holder)
                    }
                }
            })
            presenter?.onItemBound(epgLineupDTOs[position], holder)
        }
    }

    fun clearItems() {
        epgLineupDTOs.clear()
        notifyDataSetChanged()
    }

    fun createLayoutManager(context: Context): LinearLayoutManager {
        val lm = LinearLayoutManager(context)
        lm.orientation = LinearLayoutManager.VERTICAL
        this.layoutManager = lm
        return lm
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = if (inPlayer) {
            LayoutInflater.from(parent.context).inflate(R.layout.widget_epg_lineup_item_view_in_player, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.widget_epg_lineup_item_view_main, parent, false)
        }
        return EpgChannelViewHolder(inPlayer, v)
    }

    fun setEpgLineupDTOs(epgLineupDTOs: ArrayList<EpgLineupDTO>) {
        // Keeps the caller's list itself. The selected position is not recomputed here;
        // refreshSelection does that from selectedDto.
        this.epgLineupDTOs = epgLineupDTOs
        notifyDataSetChanged()
    }

    fun selectDto(dto: EpgLineupDTO?) {
        // Null clears both the highlighted row and the remembered DTO.
        if (dto == null) {
            setSelectedPosition(-1)
            selectedDto = null
            return
        }
        selectedDto = dto
        val i = helper.indexOfLineup(dto, epgLineupDTOs)
        // An unchanged index returns early, so no rows are notified again.
        if (getCurrentPosition() == i) {
            return
        }
        setSelectedPosition(i)
    }

    fun refreshSelection() {
        selectDto(selectedDto)
    }

    fun refreshSelectedPosition() {
        // Passing the current position notifies that same row twice, which forces it to rebind
        // without moving the highlight.
        setSelectedPosition(getCurrentPosition())
    }

    fun setAdapterPresenter(adapterPresenter: LineupPresenter) {
        this.presenter = adapterPresenter
    }
}
