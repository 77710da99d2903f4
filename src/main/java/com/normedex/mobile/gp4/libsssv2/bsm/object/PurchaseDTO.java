/*
 * Holds one purchase record from a coupon reply, each JSON key mapped to a string field, with
 * getters only for package name, catalog name, end date and status description.
 */
package com.normedex.mobile.gp4.libsssv2.bsm.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseDTO implements Serializable {
    /**
     * No constructor sets defaults here, so when the object is filled by Gson any field whose key
     * is absent stays null.
     */
    @SerializedName("purchase_id")
    private String purchaseId;

    @SerializedName("purchase_date")
    private String purchaseDate;

    /**
     * Dates and date-times are kept as the server's strings; nothing here parses or checks their
     * format.
     */
    @SerializedName("purchase_datetime")
    private String purchaseDateTime;

    @SerializedName("catalog_name")
    private String catalogName;

    @SerializedName("catalog_description")
    private String catalogDescription;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("status_description")
    private String statusDescription;

    @SerializedName("price_description")
    private String priceDescription;

    @SerializedName("calculation_type")
    private String calculationType;

    /**
     * Credit amounts arrive as strings too, so any arithmetic needs parsing first.
     */
    @SerializedName("cost_credits")
    private String costCredits;

    @SerializedName("after_credits")
    private String afterCredits;

    @SerializedName("use_status")
    private String useStatus;

    @SerializedName("logo")
    private String logo;

    @SerializedName("invoice_gift_flg")
    private String invoiceGiftFlg;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("invoice_no")
    private String invoiceNo;

    @SerializedName("card_no")
    private String cardNo;

    @SerializedName("next_pay_date")
    private String nextPayDate;

    @SerializedName("pay_type")
    private String payType;

    @SerializedName("pay_type_code")
    private String payTypeCode;

    @SerializedName("src_no")
    private String srcNo;

    /**
     * Declaration order does not affect the mapping; the annotation on the field below ties
     * packageName to "package_name".
     */
    public String getPackageName() {
        return packageName;
    }

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("catalog_id")
    private String catalogId;

    @SerializedName("approval_code")
    private String approvalCode;

    public String getEndDate() {
        return endDate;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getStatusDescription() {
        return statusDescription;
    }
}
