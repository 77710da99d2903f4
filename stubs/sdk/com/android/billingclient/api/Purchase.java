// Stand-in for Google Play Billing (not on Maven Central): a purchase the store holds.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final JSONObject json;

    /**
     * The signature is dropped, whereas the real class keeps it.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (json.has("productId")) skus.add(json.optString("productId"));
        return skus;
    }

    public String getPackageName() { return json.optString("packageName"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    /**
     * Any raw state but 0 reads as PENDING here, unlike the real class.
     */
    public int getPurchaseState() { return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING; }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public boolean isAutoRenewing() { return json.optBoolean("autoRenewing"); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged"); }
    public String getOrderId() { return json.optString("orderId"); }
    public String getOriginalJson() { return json.toString(); }
}
