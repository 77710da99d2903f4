/*
 * Renders one purchase row: title, description and price text. Its state decides which of the buy
 * button, owned label, rebind button and rebind message are visible. setState records the state so
 * a click on the row itself can report it. Clicks on the buy or rebind buttons report only the
 * adapter position. Title and description are parsed as HTML only when the whole string looks like
 * a tag-wrapped fragment; otherwise, or if the check throws, the raw text is shown.
 */
package billing.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

public class PurchaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PurchaseItemView {

    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView priceView;
    private final TextView ownedView;
    private final TextView buyButton;
    private final TextView rebindButton;
    private final TextView rebindMsgView;
    private PurchaseItemListener listener;
    /**
     * The last value passed to setState; it starts at 0, which equals State_Normal.
     */
    private int state;

    public PurchaseViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_iab_purchase_cell_title);
        descriptionView = (TextView) itemView.findViewById(R.id.tv_iab_purchase_cell_description);
        priceView = (TextView) itemView.findViewById(R.id.tv_iab_purchase_cell_price);
        buyButton = (TextView) itemView.findViewById(R.id.btn_iab_purchase_cell_buy);
        rebindButton = (TextView) itemView.findViewById(R.id.btn_iab_purchase_cell_rebind);
        ownedView = (TextView) itemView.findViewById(R.id.tv_iab_purchase_owned);
        rebindMsgView = (TextView) itemView.findViewById(R.id.tv_iab_purchase_rebind_msg);

        buyButton.setOnClickListener(this);
        rebindButton.setOnClickListener(this);
        // The row itself is clickable too, and its clicks fall into onClick's default branch.
        itemView.setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        try {
            // String.matches needs the whole title to fit the pattern: "<b>Gold</b>" matches and
            // is parsed as HTML, while "Gold <b>plan</b>" does not start with "<" and is shown
            // raw.
            if (title.matches("<\\s*.*[^>]*>(.*?)<\\s*/.*\\s*>")) {
                titleView.setText(Html.fromHtml(title));
            } else {
                titleView.setText(title);
            }
        } catch (Exception e) {
            titleView.setText(title);
        }
    }

    @Override
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case State_Normal:
                buyButton.setVisibility(View.VISIBLE);
                ownedView.setVisibility(View.GONE);
                rebindButton.setVisibility(View.GONE);
                rebindMsgView.setVisibility(View.GONE);
                break;
            case State_Owned:
                buyButton.setVisibility(View.GONE);
                ownedView.setVisibility(View.VISIBLE);
                rebindButton.setVisibility(View.GONE);
                rebindMsgView.setVisibility(View.GONE);
                break;
            case State_Gapp_Owned:
                buyButton.setVisibility(View.GONE);
                ownedView.setVisibility(View.GONE);
                rebindButton.setVisibility(View.VISIBLE);
                rebindMsgView.setVisibility(View.VISIBLE);
                break;
            // Unknown states show the same views as State_Normal.
            default:
                buyButton.setVisibility(View.VISIBLE);
                ownedView.setVisibility(View.GONE);
                rebindButton.setVisibility(View.GONE);
                rebindMsgView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setDescription(String description) {
        try {
            // Uses the same whole-string pattern as setTitle, so only fully tag-wrapped
            // descriptions go through Html.fromHtml.
            if (description.matches("<\\s*.*[^>]*>(.*?)<\\s*/.*\\s*>")) {
                Log.warn("ViewHolderPurchaseView", " showPurchaseDescription from html = " + description);
                descriptionView.setText(Html.fromHtml(description));
            } else {
                Log.info("ViewHolderPurchaseView", " showPurchaseDescription description not contain < or > " +description);
                descriptionView.setText(description);
            }
        } catch (Exception e) {
            Log.error("ViewHolderPurchaseView", " showPurchaseDescription description parse < or > exception  " +e);
            descriptionView.setText(description);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener == null) return;
        switch (view.getId()) {
            case R.id.btn_iab_purchase_cell_buy:
                // getAdapterPosition may be NO_POSITION (-1) while the row is being removed; the
                // adapter's lookups then return null and make no call.
                listener.onBuyClick(getAdapterPosition());
                break;

            case R.id.btn_iab_purchase_cell_rebind:
                listener.onRebindClick(getAdapterPosition());
                break;

            default:
                // Any other id, such as the row's own view, reports the stored state so the
                // adapter can choose between buy and rebind.
                listener.onItemClick(getAdapterPosition(), state);
                break;
        }
    }

    public void setListener(PurchaseItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrice(String priceText) {
        priceView.setText(priceText);
    }

    public interface PurchaseItemListener {
        void onBuyClick(int position);

        void onRebindClick(int position);

        void onItemClick(int position, int state);
    }


}
