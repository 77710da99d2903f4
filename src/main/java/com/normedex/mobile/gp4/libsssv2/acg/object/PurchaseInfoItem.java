/*
 * Holds one purchase record parsed from JSON: amount, catalog description, purchase, start, end
 * and due dates, payment and recurrence status, invoice and purchase IDs, and a details list of
 * PurchaseInfoItemDetail entries. All fields except details are raw strings. Eight of the fourteen
 * fields have getters. payDueDate, startDate, payType, nextPayDate, invoiceNo and purchaseId have
 * no getter.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PurchaseInfoItem implements Serializable {
    @SerializedName("amount")
    private String amount;
    @SerializedName("catalog_description")
    private String catalogDescription;
    @SerializedName("details")
    private ArrayList<PurchaseInfoItemDetail> details;
    @SerializedName("pay_due_date")
    private String payDueDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("purchase_date")
    private String purchaseDate;
    @SerializedName("pay_type")
    private String payType;
    @SerializedName("recurrent")
    private String recurrent;
    @SerializedName("next_pay_date")
    private String nextPayDate;
    @SerializedName("pay_status_name")
    private String payStatusName;
    @SerializedName("pay_status")
    private String payStatus;
    @SerializedName("invoice_no")
    private String invoiceNo;
    @SerializedName("purchase_id")
    private String purchaseId;

    public PurchaseInfoItem() {
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCatalogDescription() {
        return this.catalogDescription;
    }

    /**
     * Returns the details list as a raw ArrayList, so callers must cast each element to
     * PurchaseInfoItemDetail. It is null when the details key is absent.
     */
    public ArrayList getDetails() {
        return this.details;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getPayStatus() {
        return this.payStatus;
    }

    public String getPayStatusName() {
        return this.payStatusName;
    }

    public String getPurchaseDate() {
        return this.purchaseDate;
    }

    /**
     * recurrent is returned as the JSON text; no conversion to a boolean or number happens here.
     */
    public String getRecurrent() {
        return this.recurrent;
    }
}
