/*
 * Gson fills the public Success flag and the RequestToken string of a delete account request
 * reply.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestDeleteAccountResultDTO implements Serializable {
    @SerializedName("Success")
    public boolean success;

    @SerializedName("RequestToken")
    public String requestToken;
}
