/*
 * Gson reads a registration reply: whether the account was created, the per-field errors and a
 * nested BSM result. Only the created flag has a getter.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterResultDTO implements Serializable {
    @SerializedName("AccountCreated")
    private boolean accountCreated;

    @SerializedName("Errors")
    private RegisterErrorResultDTO registerErrorResultDTO;

    @SerializedName("BSMResult")
    private BSMResultDTO bsmResultDTO;

    public boolean getAccountCreated() {
        return accountCreated;
    }
}
