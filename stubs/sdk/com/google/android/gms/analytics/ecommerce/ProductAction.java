// Stand-in for Google Analytics for Android (play-services-analytics, not on Maven Central): an e-commerce action.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    private final Map<String, Object> fields = new HashMap<>();

    public ProductAction(String action) {
        fields.put("pa", action);
    }

    public ProductAction setCheckoutStep(int step) {
        fields.put("cos", step);
        return this;
    }

    public ProductAction setTransactionId(String id) {
        fields.put("ti", id);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        fields.put("ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("tr", revenue);
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        fields.put("tt", tax);
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        fields.put("ts", shipping);
        return this;
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        fields.put("tcc", couponCode);
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
