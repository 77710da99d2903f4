/*
 * Drives a RecyclerView of purchase rows followed by one footer row. Data, counts, view types and
 * binding are handed to a PurchaseSource, and clicks become PurchaseCallback calls. The adapter
 * creates the holders and gives each kind one shared listener. That listener finds the
 * PurchaseItem at the clicked position before calling back. Full binds go to bindItem or
 * bindDescription, while partial binds carry a Payload_Price or Payload_State integer to
 * bindItemPayload.
 */
package billing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import java.util.List;

import app.base.BaseListAdapter;
import iab.purchase.PurchaseItem;

public class PurchaseAdapter extends BaseListAdapter {

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Payload values read by the three-argument onBindViewHolder to refresh only a row's price or
     * only its state.
     */
    public static final int Payload_Price = 1;
    public static final int Payload_State = 2;

    private final PurchaseSource source;
    private PurchaseCallback callback;

    private final PurchaseViewHolder.PurchaseItemListener itemListener = new PurchaseViewHolder.PurchaseItemListener() {
        @Override
        public void onBuyClick(int position) {
            // Clicks are dropped until a callback is set; a negative position such as NO_POSITION
            // makes the lookup return null, so nothing is called.
            if (source == null || callback == null) return;
            PurchaseItem item = source.getItemAt(position);
            if (item == null) return;
            callback.onBuy(item);
        }

        @Override
        public void onRebindClick(int position) {
            if (source == null || callback == null) return;
            PurchaseItem item = source.getItem(position);
            if (item == null) return;
            callback.onRebind(item);
        }

        // A click on the cell itself acts like the button shown for its state
        @Override
        public void onItemClick(int position, int state) {
            if (source == null || callback == null) return;
            // State_Owned and any other value match no case, so a click on an owned cell calls
            // nothing.
            switch (state) {
                case PurchaseItemView.State_Gapp_Owned:
                    PurchaseItem item = source.getItem(position);
                    if (item == null) return;
                    callback.onRebind(item);
                    break;
                case PurchaseItemView.State_Normal:
                    PurchaseItem itemAt = source.getItemAt(position);
                    if (itemAt == null) return;
                    callback.onBuy(itemAt);
                    break;
            }
        }
    };

    private final DescriptionViewHolder.DescriptionListener descListener = new DescriptionViewHolder.DescriptionListener() {
        @Override
        public void onHelpClick(int position) {
            // The position is unused because none of the footer's actions depends on a row; the
            // source check only gates the call.
            if (source == null || callback == null) return;
            callback.onHelp();
        }

        @Override
        public void onContractClick(int position) {
            if (source == null || callback == null) return;
            callback.onContract();
        }

        @Override
        public void onPrivacyClick(int position) {
            if (source == null || callback == null) return;
            callback.onPrivacyClick();
        }
    };

    public PurchaseAdapter(PurchaseSource source) {
        this.source = source;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof PurchaseViewHolder)
            source.bindItem((PurchaseViewHolder) holder, position);
        else if (holder instanceof DescriptionViewHolder)
            source.bindDescription((DescriptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View itemView = inflater.inflate(R.layout.widget_iab_purchase_cell, parent, false);
                PurchaseViewHolder itemHolder = new PurchaseViewHolder(itemView);
                itemHolder.setListener(itemListener);
                return itemHolder;

            case VIEW_TYPE_FOOTER:
                View descView = inflater.inflate(R.layout.widget_iab_purchase_desc_cell, parent, false);
                DescriptionViewHolder descHolder = new DescriptionViewHolder(descView);
                descHolder.setListener(descListener);
                return descHolder;
            // Any view type other than the two constants yields null; PurchaseDataSource only ever
            // returns those two.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is applied, and it must be an Integer or the cast throws
            // ClassCastException; description holders ignore payload binds.
            int payload = (Integer) payloads.get(0);
            if (holder instanceof PurchaseViewHolder) {
                source.bindItemPayload((PurchaseViewHolder)holder, position, payload);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the source and already includes the footer row.
        return source.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return source.getItemViewType(position);
    }

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    public interface PurchaseCallback {

        void onRebind(PurchaseItem item);

        void onBuy(PurchaseItem item);

        void onHelp();

        void onPrivacyClick();

        void onContract();
    }
}
