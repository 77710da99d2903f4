// Stand-in for Huawei IapClient (Huawei services are not served by the registry): the store answers unpaid (cancelled, nothing owned) unless a test sets a purchase.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";
    public static final int ORDER_STATE_CANCEL = 60000;

    /** Purchases the store holds, by product id (JSON purchase data). Empty unless a test sets one. */
    private static final Map<String, String> purchases = new LinkedHashMap<>();

    /** Test hook: the store's next payment for this product succeeds and the product is then owned. */
    public static void setPurchase(String productId, String purchaseToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", "com.normedex.mobile.gp.litv");
            json.put("productId", productId);
            json.put("productName", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            json.put("autoRenewing", true);
            json.put("orderId", "order." + purchaseToken);
            json.put("currency", "TWD");
            json.put("subscriptionId", "sub." + purchaseToken);
            purchases.put(productId, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearPurchases() {
        purchases.clear();
    }

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Always ready; the real check can fail, for example when no Huawei ID is signed in.
        return Task.forResult(new IsEnvReadyResult(0));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String id : req.getProductIds()) {
                list.add(new ProductInfo(id));
            }
        }
        return Task.forResult(new ProductInfoResult(0, list));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(0, new ArrayList<>(purchases.values())));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent pay = new Intent(ACTION_PAY);
        pay.putExtra("productId", req.getProductId());
        pay.putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, pay)));
    }

    /** The pay screen's answer: paid only when a test set a purchase for the product, else cancelled. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String productId = data.getStringExtra("productId");
        String purchase = productId == null ? null : purchases.get(productId);
        if (purchase == null) {
            return new PurchaseResultInfo(ORDER_STATE_CANCEL, null, null);
        }
        // Empty signature here; the real result signs the purchase data.
        return new PurchaseResultInfo(0, purchase, "");
    }
}
