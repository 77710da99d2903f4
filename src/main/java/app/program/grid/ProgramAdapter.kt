/*
 * Shows favorite programs in a RecyclerView grid of poster cells. The owner supplies the list
 * through setPrograms and a ProgramActionListener. Each bind draws the program on the holder,
 * reports it through onItemBound, and installs a click listener. That click listener forwards
 * views tagged with a FavoriteProgramDTO to onFavoriteClick. createLayoutManager builds the
 * matching 9-span grid, with row width depending on whether the device is a tablet.
 */
package app.program.grid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.episodes.ui.BaseAdapter
import app.player.holder.ItemViewHolder
import app.player.holder.VodPortViewHolder
import app.program.view.FavoriteProgramDTO
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.widget.VodCellPortView

class ProgramAdapter: BaseAdapter() {

    /**
     * The list is always an adapter-owned copy, so clearing it never touches a caller's list.
     */
    private var programs: ArrayList<FavoriteProgramDTO> = arrayListOf()

    /**
     * This may be null. Binds and clicks then skip the listener calls.
     */
    private var favoriteProgramPresenter: ProgramActionListener? = null
    interface ProgramActionListener {
        fun onFavoriteClick(program: FavoriteProgramDTO, view: View)
        fun onItemBound(program: FavoriteProgramDTO, holder: ProgramCellHolder, position: Int)
    }

    fun setFavoritePresenter(presenter: ProgramActionListener) {
        this.favoriteProgramPresenter = presenter
    }

    /**
     * Every item uses the same cell view, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = VodCellPortView(parent.context)
        return VodPortViewHolder(view)
    }

    override fun onBindItem(holder: ItemViewHolder, position: Int ) {
        Log.info(TAG, " onBindViewHolder2 holder = ${holder}, is ${holder is VodPortViewHolder}")
        if (holder is VodPortViewHolder) {
            holder.bindFavorite(programs[position])
            // The holder is passed as ProgramCellHolder, which requires VodPortViewHolder to
            // implement that interface.
            favoriteProgramPresenter?.onItemBound(programs[position], holder as ProgramCellHolder, position)

            // A new listener replaces the old one on every bind. The presenter is read at click
            // time, so setting it later still takes effect.
            holder.setOnItemClickListener2(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clicks on views without a tag, or with a tag other than FavoriteProgramDTO,
                    // are ignored.
                    val tag = v?.tag ?: return
                    when (tag) {
                        is FavoriteProgramDTO -> {
                            val presenter = favoriteProgramPresenter ?: return
                            presenter.onFavoriteClick(tag, v)
                        }
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
       return programs.size
    }

    fun setPrograms(programs: ArrayList<FavoriteProgramDTO>) {
        clearPrograms()
        // The incoming list is copied, so later changes by the caller are not seen until
        // setPrograms is called again.
        this.programs = ArrayList(programs)
        notifyDataSetChanged()
    }

    /**
     * This only empties the list. setPrograms is the path that refreshes the view.
     */
    fun clearPrograms() {
        this.programs.clear()
    }

    fun createLayoutManager(context: Context): GridLayoutManager {
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        // Nine spans allow both 1-span and 3-span items to fill rows evenly.
        return GridLayoutManager(context, 9).also {
            val lookup = ProgramSpanSizeLookup(isTablet)
            it.setSpanSizeLookup(lookup)
        }
    }

    // 9-column grid: one column per item on tablets, three on phones
    private class ProgramSpanSizeLookup(val isTablet: Boolean): GridLayoutManager.SpanSizeLookup() {
        /**
         * The position is ignored, so every item has the same width: 9/1 = 9 per row on tablets
         * and 9/3 = 3 per row on phones.
         */
        override fun getSpanSize(position: Int): Int {
            return when {
                isTablet -> {
                    1
                }
                else -> {
                    3
                }
            }
        }
    }
}
