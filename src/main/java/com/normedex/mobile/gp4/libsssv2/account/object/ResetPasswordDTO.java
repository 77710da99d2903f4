/*
 * Gson reads the Success key into a flag; both the reset password and the set password calls parse
 * their replies with it.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResetPasswordDTO implements Serializable {

    @SerializedName("Success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
