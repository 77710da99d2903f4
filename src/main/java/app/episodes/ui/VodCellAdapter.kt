/*
 * Shows programs as cards, each either landscape or portrait, and forwards taps on either kind to
 * one click listener. getItemViewType picks the kind, onCreateViewHolder builds the matching view
 * and onBindItem fills it. setItems and clearItems replace the contents with a full redraw.
 */
package app.episodes.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import app.model3.ProgramInfo
import app.player.holder.ItemViewHolder
import app.player.holder.VodLandViewHolder
import app.player.holder.VodPortViewHolder
import com.normedex.mobile.gp.litv.widget.VodCellLandView
import com.normedex.mobile.gp.litv.widget.VodCellPortView

class VodCellAdapter : BaseAdapter() {

    private var itemClickListener: View.OnClickListener? = null
    private var items: ArrayList<ProgramInfo> = arrayListOf()

    override fun getItemViewType(position: Int): Int {
        val program = items[position]
        // extraText "l" selects landscape, type 1; any other value gives portrait, type 0.
        val viewType = if (program.extraText == "l") {
            1
        } else {
            0
        }
        return viewType
    }

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        when (holder) {
            is VodLandViewHolder -> {
                val item = items[position]
                holder.bindProgram(item)
                holder.setOnItemClickListener2(View.OnClickListener {
                    itemClickListener?.onClick(it)
                })
            }
        }
        // Each holder matches only one of these two checks, so a row is bound once.
        when (holder) {
            is VodPortViewHolder -> {
                val item = items[position]
                holder.bindProgram(item)
                holder.setOnItemClickListener2(View.OnClickListener {
                    itemClickListener?.onClick(it)
                })
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        this.items.clear()
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Type 1 must map to landscape here to match getItemViewType.
        return if (viewType == 1) {
            VodLandViewHolder(VodCellLandView(parent.context))
        } else {
            VodPortViewHolder(VodCellPortView(parent.context))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<ProgramInfo>) {
        // Copied, so later changes to the caller's list do not alter the rows without a redraw.
        this.items = ArrayList(items)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnItemClickListener(onClickListener: View.OnClickListener) {
        this.itemClickListener = onClickListener
    }

    companion object VodCellCompanion
}
