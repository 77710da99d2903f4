package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A JSON-RPC error object {code, message}, or one the client makes for a failure on its side.
 */
public class ErrorDTO implements Serializable {
    /**
     * code is a String, so a numeric JSON-RPC code comes through as text.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;

    /**
     * No-argument constructor for Gson, which fills the fields by their keys.
     */
    public ErrorDTO() {
    }

    public ErrorDTO(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
