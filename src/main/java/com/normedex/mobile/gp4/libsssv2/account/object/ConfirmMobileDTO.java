/*
 * Gson reads the Success key of a mobile confirmation reply, which stays false when absent.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfirmMobileDTO implements Serializable {
    @SerializedName("Success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
