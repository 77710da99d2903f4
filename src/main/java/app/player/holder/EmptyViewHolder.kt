/*
 * Provides a RecyclerView holder for a blank row, inflated from its own layout through the
 * companion factory; it carries no data and ignores selection.
 */
package app.player.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.normedex.mobile.gp.litv.R

open class EmptyViewHolder(
    view: View,
) : ItemViewHolder(view) {

    companion object EmptyViewHolderFactory {
        fun create(parent: ViewGroup): EmptyViewHolder {
            val emptyView = LayoutInflater.from(parent.context).inflate(
                R.layout.player_v2_view_holder_empty, parent, false
            )
            return EmptyViewHolder(emptyView)
        }
    }

    override fun setSelected(selected: Boolean) {
    }
}
