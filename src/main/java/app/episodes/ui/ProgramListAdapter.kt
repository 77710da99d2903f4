/*
 * Shows a list of programs as image buttons of a single row kind and forwards taps to one click
 * listener. setPrograms replaces the list and redraws it. selectProgram marks the program with a
 * given content id through selectedPosition from the base adapter.
 */
package app.episodes.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model3.ProgramInfo
import app.player.holder.EpisodeImageViewHolder
import app.player.holder.ItemViewHolder
import com.normedex.mobile.gp.litv.R

@Suppress("DEPRECATION")
class ProgramListAdapter : BaseAdapter() {

    private val programs: ArrayList<ProgramInfo> = arrayListOf()
    private var selectedProgramId: String = ""
    override fun getItemCount(): Int {
        return programs.size
    }

    override fun onBindItem(holder: ItemViewHolder, position: Int) {
        when (holder) {
            is EpisodeImageViewHolder -> {
                val item = programs[position]
                holder.bindProgram(item)
                // The tag carries the program, so the click listener can tell from the view which
                // one was tapped.
                holder.itemView.tag = programs[position]
                holder.setOnItemClickListener2(View.OnClickListener {
                    itemClickListener?.onClick(it)
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return EpisodeImageViewHolder(layoutInflater.inflate(R.layout.widget_player_v2_vod_episode_image_button, parent, false))
    }

    fun selectProgram(nowPlayContentId: String) {
        val nowPlayingProgram = programs.find { nowPlayContentId == it.contentId }

        if (nowPlayingProgram == null) {
            this.selectedProgramId = ""
            // When no program matches, the selection is cleared to -1 and the stored id is reset.
            this.selectedPosition = -1
            return
        }
        this.selectedProgramId = nowPlayContentId
        // Only the selection fields change; no redraw is requested here.
        this.selectedPosition = programs.indexOf(nowPlayingProgram)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPrograms(programs: ArrayList<ProgramInfo>) {
        this.programs.clear()
        // The list was just cleared, so inserting at 0 is the same as appending the new programs
        // in order.
        this.programs.addAll(0, programs)
        this.notifyDataSetChanged()
    }

    private var itemClickListener: View.OnClickListener? = null

    fun setOnItemClickListener(onClickListener: View.OnClickListener) {
        this.itemClickListener = onClickListener
    }
}
