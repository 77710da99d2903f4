/*
 * Holds the coupon-registration reply: result code and message, client region and status, and the
 * purchase list.
 */
package com.normedex.mobile.gp4.libsssv2.bsm.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponResultDTO implements Serializable {
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("result_message")
    private String resultMessage;

    @SerializedName("client")
    private Client client;

    /**
     * Declared as a non-static inner class, so each Client instance carries a reference to an
     * enclosing CouponResultDTO.
     */
    public class Client implements Serializable {
        @SerializedName("region")
        public int region;
        @SerializedName("client_status")
        public String clientStatus;
    }

    @SerializedName("purchase_list")
    public ArrayList<PurchaseDTO> purchaseList;

    /**
     * Returns the public field itself as a raw ArrayList, not a copy, so the PurchaseDTO element
     * type is not visible to callers.
     */
    public ArrayList getPurchaseList() {
        return purchaseList;
    }

    public String getResultCode() {
        return resultCode;
    }
}
