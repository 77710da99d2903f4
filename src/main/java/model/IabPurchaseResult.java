package model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of acg iabPurchase / iabPurchasehHuawei: a BSM result code ("BSM-00000" when the
 * purchase is registered), its message, and the data of the registered purchase.
 */
public class IabPurchaseResult {
    /**
     * Compare with "BSM-00000" to tell a registered purchase from a failure.
     */
    @SerializedName("result_code")
    private String code;
    @SerializedName("result_message")
    private String message;
    @SerializedName("purchase_id")
    private String purchaseId;
    /**
     * Null when the response has no data object, so check it before calling getMessage.
     */
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
