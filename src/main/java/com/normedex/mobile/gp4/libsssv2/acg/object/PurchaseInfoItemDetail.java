/*
 * Holds one entry of a PurchaseInfoItem details list, parsed by Gson from snake_case keys into
 * thirteen string fields. Dates and prices stay as raw text, so any formatting or parsing falls to
 * callers. Unlike PurchaseInfoItem, it does not implement Serializable. price, statusDescription,
 * priceDescription and packageId have no getters.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import com.google.gson.annotations.SerializedName;

public class PurchaseInfoItemDetail {
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("catalog_description")
    private String catalogDescription;
    @SerializedName("pay_type")
    private String payType;
    @SerializedName("next_pay_date")
    private String nextPayDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("price")
    private String price;
    @SerializedName("status_description")
    private String statusDescription;
    @SerializedName("price_description")
    private String priceDescription;
    @SerializedName("pay_status_name")
    private String payStatusName;
    @SerializedName("invoice_no")
    private String invoiceNo;
    @SerializedName("purchase_id")
    private String purchaseId;
    @SerializedName("package_id")
    private String packageId;

    /**
     * Gson creates instances through this no-argument constructor and then fills the fields by
     * reflection, so absent keys leave their fields null.
     */
    public PurchaseInfoItemDetail() {
    }

    public String getCatalogDescription() {
        return this.catalogDescription;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getInvoiceNo() {
        return this.invoiceNo;
    }

    public String getNextPayDate() {
        return this.nextPayDate;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPayStatusName() {
        return this.payStatusName;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getPurchaseId() {
        return this.purchaseId;
    }

    public String getStartDate() {
        return this.startDate;
    }
}
