/*
 * A purchase report that adds an error string to the common fields.
 */
package com.normedex.mobile.gp.litv.purchase.report;

import com.google.gson.annotations.SerializedName;

public class IabPurchaseReportDTO04 extends IabPurchaseReportDTO {
    @SerializedName("error")
    private String error;

    public void setError(String error) {
        this.error = error;
    }
}
