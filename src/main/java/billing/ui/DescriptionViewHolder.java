/*
 * Holds the footer row of the purchase list: a help button and two text links. Each click goes to
 * a DescriptionListener along with the holder's adapter position. The listener is attached after
 * construction, and clicks that arrive before it is set are dropped.
 */
package billing.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

public class DescriptionViewHolder extends RecyclerView.ViewHolder implements DescriptionView, View.OnClickListener {

    private final Button helpButton;
    private final TextView contractView;
    private final TextView privacyView;
    /**
     * Set through setListener after the holder is built; replacing it affects only later clicks.
     */
    private DescriptionListener listener;

    public DescriptionViewHolder(View itemView) {
        super(itemView);

        helpButton = (Button) itemView.findViewById(R.id.btn_question_help);
        contractView = (TextView) itemView.findViewById(R.id.tv_iab_contract);
        privacyView = (TextView) itemView.findViewById(R.id.tv_iab_privacy);

        helpButton.setOnClickListener(this);
        contractView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        switch (view.getId()) {
            case R.id.btn_question_help:
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending, and that value is passed on unchanged.
                listener.onHelpClick(getAdapterPosition());
                break;
            case R.id.tv_iab_contract:
                listener.onContractClick(getAdapterPosition());
                break;
            case R.id.tv_iab_privacy:
                listener.onPrivacyClick(getAdapterPosition());
                break;
            default:
                break;
        }
    }

    public void setListener(DescriptionListener listener) {
        this.listener = listener;
    }

    public interface DescriptionListener {
        void onHelpClick(int position);

        void onContractClick(int position);

        void onPrivacyClick(int position);
    }
}
