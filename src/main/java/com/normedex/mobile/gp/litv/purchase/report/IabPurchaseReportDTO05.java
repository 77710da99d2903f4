/*
 * A purchase report carrying both the inherited orderId and a subscriptionId, since it extends
 * IabPurchaseReportDTO02.
 */
package com.normedex.mobile.gp.litv.purchase.report;

import com.google.gson.annotations.SerializedName;

public class IabPurchaseReportDTO05 extends IabPurchaseReportDTO02 {
    @SerializedName("subscriptionId")
    private String subscriptionId;

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
