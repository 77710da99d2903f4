// Stand-in for Google Play Billing (not on Maven Central): the store answers unpaid (cancelled, nothing owned) unless a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /** Purchases the store will make (and then holds), by SKU; JSON purchase data. Empty unless a test sets one. */
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    /** SKUs the user has paid for. */
    private static final List<String> owned = new ArrayList<>();

    /** Test hook: the next payment for this SKU succeeds. */
    public static void setPurchase(String sku, String purchaseToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + purchaseToken);
            json.put("packageName", "com.normedex.mobile.gp.litv");
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            json.put("autoRenewing", true);
            json.put("acknowledged", false);
            purchases.put(sku, json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: the user already owns this SKU (set with setPurchase). */
    public static void setOwned(String sku) {
        if (purchases.containsKey(sku) && !owned.contains(sku)) owned.add(sku);
    }

    public static void clearPurchases() {
        purchases.clear();
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static Purchase toPurchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reports OK at once, on the caller's thread, and never calls onBillingServiceDisconnected,
     * whereas the real client binds to the Play Store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
    }

    /**
     * Returns details for every SKU asked, priced 0 with an empty currency, whereas the store
     * lists only SKUs it knows, with their real prices.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price_amount_micros", 0);
                json.put("price_currency_code", "");
                list.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
    }

    /**
     * skuType is ignored, so every owned SKU comes back whatever its type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        for (String sku : owned) {
            list.add(toPurchase(purchases.get(sku)));
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
    }

    /** The pay sheet: paid only when a test set a purchase for the SKU, else the user cancels. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener hears the outcome before this returns, the activity and any subscription
        // update are ignored, and the result is OK in all three cases.
        String sku = params.getSkuDetails().getSku();
        JSONObject json = purchases.get(sku);
        if (json == null) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        } else if (owned.contains(sku)) {
            listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        } else {
            owned.add(sku);
            List<Purchase> list = new ArrayList<>();
            list.add(toPurchase(json));
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), list);
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (JSONObject json : purchases.values()) {
            if (json.optString("purchaseToken").equals(params.getPurchaseToken())) {
                try {
                    json.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
                return;
            }
        }
        ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_UNAVAILABLE));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, whereas the real builder's build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
