/*
 * Immutable purchase record created through a fluent builder. Callers chain setters on
 * newBuilder(), then build() copies the builder's current values into final fields that are read
 * back through getters. toString renders the record as JSON with Gson, using the keys fixed by the
 * SerializedName annotations. The class is Serializable, so records can be used wherever Java
 * serialization is applied.
 */
package app.billing;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseRecord implements Serializable {
    /**
     * Each JSON key is spelled exactly as its field, so renaming a field leaves the serialized
     * output unchanged.
     */
    @SerializedName("clientId")
    private final String clientId;

    @SerializedName("token")
    private final String token;

    @SerializedName("packageName")
    private final String packageName;

    @SerializedName("productId")
    private final String productId;

    @SerializedName("purchaseTime")
    private final long purchaseTime;

    @SerializedName("purchaseState")
    private final int purchaseState;

    @SerializedName("purchaseToken")
    private final String purchaseToken;

    @SerializedName("autoRenewing")
    private final boolean autoRenewing;

    @SerializedName("orderId")
    private final String orderId;

    @SerializedName("price")
    private final long price;

    @SerializedName("currency")
    private final String currency;

    @SerializedName("subscriptionId")
    private final String subscriptionId;

    /**
     * Gson reads the private fields reflectively. If serialization throws anything, the default
     * Object identity string is returned instead, so logging a record never fails.
     */
    @Override
    public String toString() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * The constructor is private, so build() is the only way to obtain an instance. Any value the
     * builder never set arrives as null, 0 or false.
     */
    private PurchaseRecord(PurchaseRecordBuilder builder) {
        clientId = builder.clientId;
        token = builder.token;
        packageName = builder.packageName;
        productId = builder.productId;
        purchaseTime = builder.purchaseTime;
        purchaseState = builder.purchaseState;
        purchaseToken = builder.purchaseToken;
        autoRenewing = builder.autoRenewing;
        orderId = builder.orderId;
        price = builder.price;
        currency = builder.currency;
        subscriptionId = builder.subscriptionId;
    }

    /**
     * Each call returns a new, empty builder, so separate records never share pending values.
     */
    public static PurchaseRecordBuilder newBuilder() {
        return new PurchaseRecordBuilder();
    }

    public String getClientId() {
        return clientId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCurrency() {
        return currency;
    }

    public long getPrice() {
        return price;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * The builder is mutable and reusable: build() snapshots the current values, so setter calls
     * made after build() do not change records that were already built.
     */
    public static final class PurchaseRecordBuilder {
        private String clientId;
        private String orderId;
        private String packageName;
        private String productId;
        private long purchaseTime;
        private int purchaseState;
        private String purchaseToken;
        private boolean autoRenewing;
        private long price;
        private String currency;
        private String subscriptionId;
        private String token;

        /**
         * Two build() calls with no setter calls between them yield two distinct records with
         * equal field values.
         */
        public PurchaseRecord build() {
            return new PurchaseRecord(this);
        }

        /**
         * Every setter returns this so calls can be chained, e.g.
         * newBuilder().setProductId(id).setPrice(p).build().
         */
        public PurchaseRecordBuilder setAutoRenewing(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
            return this;
        }

        public PurchaseRecordBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public PurchaseRecordBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public PurchaseRecordBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public PurchaseRecordBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public PurchaseRecordBuilder setPrice(long price) {
            this.price = price;
            return this;
        }

        public PurchaseRecordBuilder setPurchaseState(int purchaseState) {
            this.purchaseState = purchaseState;
            return this;
        }

        public PurchaseRecordBuilder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public PurchaseRecordBuilder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public PurchaseRecordBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public PurchaseRecordBuilder setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return this;
        }
    }
}
