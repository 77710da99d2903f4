/*
 * Gson reads a login reply into the account id, token and device id, plus a nested BSM result.
 * Only the account id and token have getters.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginDTO implements Serializable {
    @SerializedName("AccountId")
    private String accountId;

    @SerializedName("Token")
    private String token;

    @SerializedName("DeviceId")
    private String deviceId;

    /**
     * Parsed with the same BSMResultDTO layout as other replies; it has no getter here.
     */
    @SerializedName("BSMResult")
    private BSMResultDTO bsmResultDTO;

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }
}
