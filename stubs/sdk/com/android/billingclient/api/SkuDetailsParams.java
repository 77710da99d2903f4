// Stand-in for Google Play Billing (not on Maven Central): the SKUs to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList = new ArrayList<>();
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() { return skusList; }
    public String getSkuType() { return type; }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) { params.skusList = new ArrayList<>(skusList); return this; }
        public Builder setType(String type) { params.type = type; return this; }
        /**
         * Builds even with no type or SKU list set, whereas the real builder throws.
         */
        public SkuDetailsParams build() { return params; }
    }
}
