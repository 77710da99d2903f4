/*
 * Holds the views of one ranking row and forwards taps on the whole row, as the adapter position,
 * to an optional listener.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

public class RankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RankingView {

    private final TextView rankingNumberView;
    private final TextView titleView;

    private OnItemClickListener itemClickListener;

    public RankingViewHolder(View itemView) {
        super(itemView);
        this.rankingNumberView = itemView.findViewById(R.id.tv_ranking_number);
        this.titleView = itemView.findViewById(R.id.tv_title);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void bindRanking(String rankingNumber, int level) {
        rankingNumberView.setText(rankingNumber);
        // The level selects the drawable state of the number's background, e.g. an item of a
        // level-list drawable; the background must be non-null.
        rankingNumberView.getBackground().setLevel(level);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        // Taps are ignored when no listener is set; getAdapterPosition may be
        // RecyclerView.NO_POSITION while the adapter is updating, and the value is passed on
        // unchanged.
        itemClickListener.onItemClick(getAdapterPosition());
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
