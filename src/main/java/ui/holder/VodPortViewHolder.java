/*
 * Holder for a portrait VOD cell. It registers for clicks on the click area and the mask check,
 * and for long clicks on the click area, but only when the item view is a VodCellPortView. Both
 * click sources reach the same onClick, and the listener receives the cell rather than the tapped
 * view, so it cannot tell them apart.
 */
package ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.widget.VodCellPortView;

public class VodPortViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    private VodCellPortView cellView;

    private VodPortClickListener listener;

    public VodPortViewHolder(View itemView) {
        super(itemView);

        if (itemView instanceof VodCellPortView) {
            cellView = (VodCellPortView) itemView;

            cellView.setClickAreaOnClickListener(this);
            cellView.setMaskCheckOnClickListener(this);
            cellView.setClickAreaOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }
        // No view-id check is made here, unlike VodLandViewHolder.
        this.listener.onCellClick(this.cellView, this.getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.listener == null) {
            // Returning false without a listener tells Android the long click was not consumed, so
            // normal touch handling goes on.
            return false;
        }
        // The listener's boolean result is returned to Android as whether the long click was
        // consumed.
        return this.listener.onCellLongClick(this.cellView, this.getAdapterPosition());
    }

    public void setClickListener(VodPortClickListener listener) {
        this.listener = listener;
    }

    public interface VodPortClickListener {
        void onCellClick(VodCellPortView view, int position);
        boolean onCellLongClick(VodCellPortView view, int position);
    }
}
