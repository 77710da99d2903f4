/*
 * Gson reads a promotion use reply, a Success flag and a BSMReply string; only the flag has a
 * getter.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoUseDTO implements Serializable {
    @SerializedName("Success")
    private boolean success;

    @SerializedName("BSMReply")
    private String bsmReply;

    public boolean getSuccess() {
        return success;
    }
}
