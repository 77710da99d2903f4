/*
 * A purchase report with an integer responseCode, which serializes as 0 when it is never set.
 */
package com.normedex.mobile.gp.litv.purchase.report;

import com.google.gson.annotations.SerializedName;

public class IabPurchaseReportDTO01 extends IabPurchaseReportDTO {
    @SerializedName("responseCode")
    private int responseCode;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
