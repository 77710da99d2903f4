/*
 * Carries a purchase result parsed from JSON: a nested PurchaseDTO under the key purchase, plus
 * purchase_id, result_code and result_message as strings.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.bsm.object.PurchaseDTO;

import java.io.Serializable;

public class IabPurchaseResultDTO implements Serializable {
    @SerializedName("purchase")
    private PurchaseDTO purchaseDTO;

    @SerializedName("purchase_id")
    private String purchaseId;

    @SerializedName("result_code")
    private String resultCode;

    @SerializedName("result_message")
    private String resultMessage;

    public IabPurchaseResultDTO() {
    }

    public PurchaseDTO getPurchaseDTO() {
        return purchaseDTO;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    /**
     * result_code is kept as text. Each getter here returns null when its key was absent.
     */
    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

}
