/*
 * Holder for a landscape VOD cell. It wires clicks only when the item view is a VodCellLandView;
 * otherwise cellView stays null and no click listener is registered here. A click is passed to the
 * listener only when it comes from the view with id click_area, together with the cell and the
 * adapter position.
 */
package ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.VodCellLandView;

public class VodLandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private VodCellLandView cellView;

    private VodLandClickListener listener;

    public VodLandViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof VodCellLandView) {
            cellView = (VodCellLandView) itemView;

            cellView.setClickAreaOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }

        // The id check drops clicks from any other view that reaches this handler.
        if (v.getId() == R.id.click_area) {
            listener.onCellClick(this.cellView, this.getAdapterPosition());
        }
    }

    public void setClickListener(VodLandClickListener listener) {
        this.listener = listener;
    }

    public interface VodLandClickListener {
        void onCellClick(VodCellLandView view, int position);
    }
}
