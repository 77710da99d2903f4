/*
 * Holds the common fields of a purchase report and serializes itself to JSON with Gson under the
 * SerializedName keys; subclasses add event-specific fields.
 */
package com.normedex.mobile.gp.litv.purchase.report;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import text.validation.StringUtils;

public class IabPurchaseReportDTO implements Serializable {
    @SerializedName("accountId")
    private String accountId = "";
    @SerializedName("isp")
    private String isp = "";
    @SerializedName("mac")
    private String mac = "";
    @SerializedName("iabProductId")
    private String iabProductId = "";
    @SerializedName("swver")
    private String swver = "";

    public void setAccountId(String accountId) {
        // Empty input becomes ""; the other setters store values as given, and Gson omits null
        // fields by default.
        this.accountId = StringUtils.isEmpty(accountId) ? "" : accountId;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIabProductId(String iabProductId) {
        this.iabProductId = iabProductId;
    }

    public void setSwver(String swver) {
        this.swver = swver;
    }

    public String toJson() throws Exception {

        Gson gson = new Gson();

        // Gson serializes the runtime class, so subclass fields are included too.
        return gson.toJson(this);
    }
}
