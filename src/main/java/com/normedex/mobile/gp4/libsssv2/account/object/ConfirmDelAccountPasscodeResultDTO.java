/*
 * Gson stores the Success key as a public field with no getter; it defaults to false.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfirmDelAccountPasscodeResultDTO implements Serializable {
    @SerializedName("Success")
    public boolean success;
}
