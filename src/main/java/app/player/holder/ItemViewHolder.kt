/*
 * Base RecyclerView holder for player lists: each subclass defines its own selected look, and row
 * clicks attach to the whole item view.
 */
package app.player.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun setSelected(selected: Boolean)
    fun setOnItemClickListener2(onClickListener: View.OnClickListener) {
        itemView.setOnClickListener(onClickListener)
    }
}
