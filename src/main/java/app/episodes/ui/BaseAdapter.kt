/*
 * Keeps one selected row position for all subclasses and applies it on every bind.
 * onBindViewHolder clears the holder's selected state, sets it only when the row matches the
 * stored position, then hands the row to onBindItem.
 */
package app.episodes.ui

import androidx.recyclerview.widget.RecyclerView
import app.player.holder.ItemViewHolder
import com.normedex.lib.utils.Log

/**
 * 基底 RecyclerView Adapter
 */
abstract class BaseAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    companion object {
        protected const val TAG = "RVBaseAdapter"
    }

    /**
     * JvmName renames the property accessors so they do not clash on the JVM with the explicit
     * getSelectedPosition() and setSelectedPosition(Int).
     */
    @get:JvmName("selectedPositionField") @set:JvmName("selectedPositionField")
    protected var selectedPosition = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        Log.info(TAG, "onBindViewHolder")
        holder.setSelected(false)
        getCurrentPosition().let {
            if (it >= 0 && it == position) {
                holder.setSelected(true)
            }
        }
        onBindItem(holder, position)
    }

    abstract fun onBindItem(holder: ItemViewHolder, position: Int)

    /**
     * Notifies both the old and the new row so both rebind, and each one's highlight is redrawn; a
     * negative position skips the notify.
     */
    open fun setSelectedPosition(position: Int) {
        if (selectedPosition >= 0) notifyItemChanged(selectedPosition)
        selectedPosition = position
        if (selectedPosition >= 0) notifyItemChanged(selectedPosition)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    protected fun getCurrentPosition(): Int {
        return selectedPosition
    }
}
