/*
 * Holds one catalog record that Gson maps from snake_case JSON keys into thirteen string fields:
 * catalog and package identity, use and recurrence status, payment type and dates. Dates, flags
 * and prices all stay as raw text, so any parsing is left to callers. Nine fields have getters.
 * catalogName, packageId, packageName and priceDescription can only be seen through toString.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogInfoItem implements Serializable {
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("status_description")
    private String statusDescription;
    @SerializedName("catalog_name")
    private String catalogName;
    @SerializedName("use_status")
    private String useStatus;
    @SerializedName("catalog_description")
    private String catalogDescription;
    @SerializedName("can_buy_again")
    private String canBuyAgain;
    @SerializedName("package_id")
    private String packageId;
    @SerializedName("catalog_id")
    private String catalogId;
    @SerializedName("next_pay_date")
    private String nextPayDate;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("pay_type")
    private String payType;
    @SerializedName("price_description")
    private String priceDescription;
    @SerializedName("current_recurrent_status")
    private String currentRecurrentStatus;

    /**
     * Gson uses this no-argument constructor and then sets the fields by reflection, so any key
     * missing from the JSON leaves its field null.
     */
    public CatalogInfoItem() {
    }

    /**
     * can_buy_again comes back as the JSON text, not a boolean, so callers compare strings.
     */
    public String getCanBuyAgain() {
        return this.canBuyAgain;
    }

    public String getCatalogDescription() {
        return this.catalogDescription;
    }

    public String getCatalogId() {
        return this.catalogId;
    }

    public String getCurrentRecurrentStatus() {
        return this.currentRecurrentStatus;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getNextPayDate() {
        return this.nextPayDate;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getStatusDescription() {
        return this.statusDescription;
    }

    public String getUseStatus() {
        return this.useStatus;
    }


    /**
     * Prints every field, including those without getters, with its value in quotes. A missing
     * value prints as the text null, for example endDate='null'.
     */
    @Override
    public String toString() {
        return "CatalogInfoItem{" +
                "endDate='" + endDate + '\'' +
                ", statusDescription='" + statusDescription + '\'' +
                ", catalogName='" + catalogName + '\'' +
                ", useStatus='" + useStatus + '\'' +
                ", catalogDescription='" + catalogDescription + '\'' +
                ", canBuyAgain='" + canBuyAgain + '\'' +
                ", packageId='" + packageId + '\'' +
                ", catalogId='" + catalogId + '\'' +
                ", nextPayDate='" + nextPayDate + '\'' +
                ", packageName='" + packageName + '\'' +
                ", payType='" + payType + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", currentRecurrentStatus='" + currentRecurrentStatus + '\'' +
                '}';
    }
}
