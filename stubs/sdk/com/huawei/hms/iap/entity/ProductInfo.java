// Stand-in for Huawei IAP entity (Huawei services are not served by the registry).
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    /**
     * Always empty here, unlike Huawei's.
     */
    private String price = "";
    private long microsPrice;
    private String subPeriod = "";

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getSubPeriod() {
        return subPeriod;
    }
}
