/*
 * Gson model of one purchasable package: name, several ids, QR code text and link, price and
 * period, a recurrent list and a SKU type. Every field is a String kept as received and exposed
 * through getters only, so nothing here parses prices or checks ids.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageItem implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("package_id")
    private String packageId;
    @SerializedName("bsm_package_id")
    private String bsmPackageId;
    @SerializedName("qr_code_desc")
    private String qrCodeDesc;
    @SerializedName("qr_code_url")
    private String qrCodeUrl;
    /**
     * Price arrives as text and is returned unparsed.
     */
    @SerializedName("selling_price")
    private String sellingPrice;
    @SerializedName("selling_price_period")
    private String sellingPricePeriod;
    @SerializedName("recurrent_list")
    private String recurrentList;
    /**
     * Read by PackageGroup.getProductIds, which keeps only non-empty values.
     */
    @SerializedName("iab_product_id")
    private String iabProductId;
    @SerializedName("sku_type")
    private String skuType;

    public String getBsmPackageId() {
        return bsmPackageId;
    }

    public String getIabProductId() {
        return iabProductId;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getQrCodeDesc() {
        return qrCodeDesc;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getRecurrentList() {
        return recurrentList;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getSellingPricePeriod() {
        return sellingPricePeriod;
    }

    public String getSkuType()
    {
        return skuType;
    }
}
