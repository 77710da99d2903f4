/*
 * A purchase report that adds a string acgResponseCode, which Gson omits by default while it is
 * unset.
 */
package com.normedex.mobile.gp.litv.purchase.report;

import com.google.gson.annotations.SerializedName;

public class IabPurchaseReportDTO03 extends IabPurchaseReportDTO {
    @SerializedName("acgResponseCode")
    private String acgResponseCode;

    public void setAcgResponseCode(String acgResponseCode) {
        this.acgResponseCode = acgResponseCode;
    }
}
