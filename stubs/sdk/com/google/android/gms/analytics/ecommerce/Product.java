// Stand-in for Google Analytics for Android (play-services-analytics, not on Maven Central): an e-commerce product.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, Object> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setBrand(String brand) {
        fields.put("br", brand);
        return this;
    }

    public Product setVariant(String variant) {
        fields.put("va", variant);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", price);
        return this;
    }

    public Product setCouponCode(String couponCode) {
        fields.put("cc", couponCode);
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", quantity);
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
