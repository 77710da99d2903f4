/*
 * Backs the purchase list with an item list, a map of SKU details keyed by SKU, and the purchase
 * history; setters replace each one wholesale. Rows are the items in order followed by one footer,
 * so the count is the number of items plus one. Binding a row works out its ownership state from
 * the item's recurrent status and the signed-in account. It also writes a price text chosen
 * against the purchase history and copies the SKU's currency, price and micros back onto the
 * PurchaseItem. Payload binds redo only the price or only the state.
 */
package billing.ui;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.AccountManager;
import app.settings2.SettingManager;
import iab.price.PriceFormatter;
import iab.purchase.PurchaseItem;
import util.CollectionUtils;

public class PurchaseDataSource implements PurchaseSource {

    private final String logTag = PurchaseDataSource.class.getSimpleName();
    /**
     * Stored as passed to setItems; positions 0 to size-1 index straight into it.
     */
    private ArrayList<PurchaseItem> items;
    private HashMap<String, SkuDetails> skuDetailsMap;
    private List<PurchaseHistoryRecord> purchaseHistory = null;
    private final PriceFormatter priceFormatter = new PriceFormatter();

    // Recurrent items and SKUs found in the purchase history get the regular price text
    private String getSkuPriceText(SkuDetails skuDetails, PurchaseItem item) {
        // The regular text comes from formatPrice; every other path returns formatDefaultPrice.
        String priceText = priceFormatter.formatPrice(skuDetails);

        String currentRecurrentStatus = item.getRecurrentStatus();
        Log.info(logTag, " getSkuPriceText currentRecurrentStatus = " + currentRecurrentStatus);

        // A recurrent status of "R", matched ignoring case, returns the regular text without
        // scanning the history.
        if (currentRecurrentStatus != null && currentRecurrentStatus.equalsIgnoreCase("R")) {
            return priceText;
        }

        if (purchaseHistory != null && !purchaseHistory.isEmpty()) {
            boolean found = false;
            // Example: a record holding SKUs [a, B] with target SKU "b" sets found, giving the
            // regular text; a null or empty history, or no match, gives the default text.
            for (PurchaseHistoryRecord purchase : purchaseHistory) {
                ArrayList<String> skus = purchase.getSkus();
                if (skus != null && !skus.isEmpty()) {
                    for (String sku : skus) {
                        Log.warn(logTag, " target sku = " + skuDetails.getSku() + ", scan sku = " + sku);
                        if (sku.equalsIgnoreCase(skuDetails.getSku())) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (found) {
                return priceText;
            } else {
                return priceFormatter.formatDefaultPrice(skuDetails);
            }
        } else {
            return priceFormatter.formatDefaultPrice(skuDetails);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, the only row (position 0) is the footer.
        if (CollectionUtils.isEmpty(items)) {
            return PurchaseAdapter.VIEW_TYPE_FOOTER;
        }
        // Example: with 3 items, positions 0-2 are NORMAL and position 3 is FOOTER.
        if (position == items.size()) {
            return PurchaseAdapter.VIEW_TYPE_FOOTER;
        }
        return PurchaseAdapter.VIEW_TYPE_NORMAL;
    }

    @Override
    public void bindItem(PurchaseItemView viewHolder, int position) {
        PurchaseItem purchaseItem = items.get(position);
        viewHolder.setTitle(purchaseItem.getTitle());

        // Recurrent "R" always means State_Owned, whatever the account state.
        if ("R".equalsIgnoreCase(purchaseItem.getRecurrentStatus())) {
            viewHolder.setState(PurchaseItemView.State_Owned);
        } else if (!"R".equalsIgnoreCase(purchaseItem.getRecurrentStatus()) && AccountManager.getInstance().isLoggedIn() && SettingManager.getInstance().containsKey(purchaseItem.getSku())) {
            // The account id must equal, ignoring case, the plan id in the JSON config stored
            // under the item's SKU; being signed in with a stored config but a different id gives
            // State_Normal.
            if (AccountManager.getInstance().getAccountId().equalsIgnoreCase(SettingManager.getInstance().getJsonConfig(purchaseItem.getSku()).getPlanId())) {
                viewHolder.setState(PurchaseItemView.State_Gapp_Owned);
            } else {
                viewHolder.setState(PurchaseItemView.State_Normal);
            }
        } else {
            viewHolder.setState(PurchaseItemView.State_Normal);
        }

        // Without details for this SKU, the price view is not touched and the item's price fields
        // keep their values.
        if (skuDetailsMap != null && !skuDetailsMap.isEmpty() && skuDetailsMap.containsKey(purchaseItem.getSku())) {
            SkuDetails skuDetails = skuDetailsMap.get(purchaseItem.getSku());
            viewHolder.setPrice(getSkuPriceText(skuDetails, purchaseItem));
            // Writes the store's price data onto the listed PurchaseItem, which is the same object
            // that getItem later hands to buy and rebind callbacks.
            purchaseItem.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
            purchaseItem.setPrice(skuDetails.getPrice());
            purchaseItem.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        }
        viewHolder.setDescription(purchaseItem.getDescription());
    }

    @Override
    public void bindItemPayload(PurchaseItemView viewHolder, int position, int payload) {
        switch (payload) {
            case PurchaseAdapter.Payload_Price:
                // Unlike bindItem, the price payload sets the description only when details exist
                // for the SKU.
                if (skuDetailsMap != null && !skuDetailsMap.isEmpty()) {
                    PurchaseItem purchaseItem = items.get(position);
                    if (skuDetailsMap.containsKey(purchaseItem.getSku())) {
                        SkuDetails skuDetails = skuDetailsMap.get(purchaseItem.getSku());
                        viewHolder.setPrice(getSkuPriceText(skuDetails, purchaseItem));
                        purchaseItem.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                        purchaseItem.setPrice(skuDetails.getPrice());
                        purchaseItem.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
                        viewHolder.setDescription(purchaseItem.getDescription());
                    }
                }
                break;

            case PurchaseAdapter.Payload_State:
                // Same state rules as bindItem.
                PurchaseItem purchaseItem = items.get(position);

                if ("R".equalsIgnoreCase(purchaseItem.getRecurrentStatus())) {
                    viewHolder.setState(PurchaseItemView.State_Owned);
                } else if (!"R".equalsIgnoreCase(purchaseItem.getRecurrentStatus()) && AccountManager.getInstance().isLoggedIn() && SettingManager.getInstance().containsKey(purchaseItem.getSku())) {
                    if (AccountManager.getInstance().getAccountId().equalsIgnoreCase(SettingManager.getInstance().getJsonConfig(purchaseItem.getSku()).getPlanId())) {
                        viewHolder.setState(PurchaseItemView.State_Gapp_Owned);
                    } else {
                        viewHolder.setState(PurchaseItemView.State_Normal);
                    }
                } else {
                    viewHolder.setState(PurchaseItemView.State_Normal);
                }
                break;
        }
    }

    @Override
    public PurchaseItem getItem(int pos) {
        // A negative position such as NO_POSITION gives null; a position at or beyond the list
        // size throws from ArrayList.get.
        if (pos < 0) return null;
        return CollectionUtils.isEmpty(items)?null:items.get(pos);
    }

    @Override
    public PurchaseItem getItemAt(int pos) {
        if (pos < 0) return null;
        return CollectionUtils.isEmpty(items)?null:items.get(pos);
    }

    @Override
    public void setPurchaseHistory(List<PurchaseHistoryRecord> purchases) {
        this.purchaseHistory = purchases;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so an empty list still shows one row.
        return CollectionUtils.isEmpty(items)?1:(1+items.size());
    }

    @Override
    public void bindDescription(DescriptionView viewHolder, int position) {

    }

    @Override
    public void setSkuDetails(HashMap<String, SkuDetails> skuDetailsHashMap) {
        this.skuDetailsMap = skuDetailsHashMap;
    }

    @Override
    public void setItems(ArrayList<PurchaseItem> items) {
        this.items = items;
    }
}
