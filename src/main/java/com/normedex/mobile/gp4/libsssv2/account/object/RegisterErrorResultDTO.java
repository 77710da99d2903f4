/*
 * Gson reads per-field registration errors keyed by form field name, and the class exposes no
 * getters. AltPhone, EmailAddress and PostalCode are parsed as objects with a code and a message,
 * while the other fields are parsed as plain strings.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterErrorResultDTO implements Serializable {
    @SerializedName("AltPhone")
    private CMDDTO altPhone;

    @SerializedName("BirthYear")
    private String birthYear;

    @SerializedName("EmailAddress")
    private CMDDTO emailAddress;

    @SerializedName("MailingAddress")
    private String mailingAddress;

    @SerializedName("Password")
    private String password;

    @SerializedName("PostalCode")
    private CMDDTO postalCode;

    @SerializedName("RealFullName")
    private String realFullName;

    @SerializedName("RealName")
    private String realName;

    @SerializedName("Sex")
    private String sex;

    /**
     * Shape of an error object with an int code, which is 0 when absent, and a message string.
     */
    public class CMDDTO implements Serializable {
        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;
    }
}
