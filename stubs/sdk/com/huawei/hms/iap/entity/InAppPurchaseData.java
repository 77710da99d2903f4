// Stand-in for Huawei IAP entity (Huawei services are not served by the registry).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        if (data == null) throw new JSONException("no purchase data");
        json = new JSONObject(data);
    }

    public String getPackageName() { return json.optString("packageName"); }
    public String getProductId() { return json.optString("productId"); }
    public String getProductName() { return json.optString("productName"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public int getPurchaseState() { return json.optInt("purchaseState", -1); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public boolean isAutoRenewing() { return json.optBoolean("autoRenewing"); }
    public String getOrderID() { return json.optString("orderId"); }
    public String getCurrency() { return json.optString("currency"); }
    public String getSubscriptionId() { return json.optString("subscriptionId"); }
}
