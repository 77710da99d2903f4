/*
 * Describes one entry of a PackageInfoDTO packages list, mapped from snake_case JSON keys into
 * eleven string fields. Only iab_product_id and sku_type have getters. The other nine fields are
 * filled by parsing and kept for Java serialization but have no accessor in this class.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageDTO implements Serializable {
    @SerializedName("bsm_package_id")
    private String bsmPackageId;

    @SerializedName("selling_price")
    private String sellingPrice;

    @SerializedName("ima_sdk")
    private String imaSDK;

    @SerializedName("sku_type")
    private String skuType;

    @SerializedName("recurrent_list")
    private String recurrentList;

    @SerializedName("iab_product_id")
    private String iabProductId;

    @SerializedName("selling_price_period")
    private String sellingPricePeriod;

    @SerializedName("name")
    private String name;

    @SerializedName("package_id")
    private String packageId;

    @SerializedName("qr_code_desc")
    private String qrCodeDesc;

    @SerializedName("qr_code_url")
    private String qrCodeUrl;


    public PackageDTO() {
    }

    /**
     * PackageInfoDTO.getIabProductIds collects this value from each package and drops it when
     * StringUtils.isBlank flags it.
     */
    public String getIabProductId() {
        return iabProductId;
    }

    public String getSkuType() {
        return skuType;
    }

}
