/*
 * A purchase report that adds an orderId string; IabPurchaseReportDTO05 inherits it.
 */
package com.normedex.mobile.gp.litv.purchase.report;

import com.google.gson.annotations.SerializedName;

public class IabPurchaseReportDTO02 extends IabPurchaseReportDTO {
    @SerializedName("orderId")
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
