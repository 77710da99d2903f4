/*
 * Gson reads the lowercase success key of a QR code login reply, which is false when missing.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QRCodeLoginApiResultDTO implements Serializable {
    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
