/*
 * The data side that the adapter hands work to. It stores items, SKU details and purchase history,
 * reports the row count and view types, and finds items by position. It binds whole rows, or only
 * one payload's part, onto views.
 */
package billing.ui;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import iab.purchase.PurchaseItem;

public interface PurchaseSource {

    PurchaseItem getItem(int pos);

    PurchaseItem getItemAt(int pos);

    void setPurchaseHistory(List<PurchaseHistoryRecord> purchases);

    int getItemViewType(int position);

    void bindItem(PurchaseItemView viewHolder, int position);

    int getItemCount();

    void bindDescription(DescriptionView viewHolder, int position);

    void setSkuDetails(HashMap<String, SkuDetails> skuDetailsHashMap);

    void bindItemPayload(PurchaseItemView viewHolder, int position, int payloads);

    void setItems(ArrayList<PurchaseItem> items);
}
