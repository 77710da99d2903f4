package com.normedex.mobile.gp.litv.account.report;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload reporting a failed account step: the mobile number with the error code and message.
 */
public class AccountReportErrorDTO {

    /**
     * The JSON keys are fixed by the annotations, so renaming a field does not change the payload.
     * A field never set stays null, which Gson leaves out by default.
     */
    @SerializedName("mobileNumber") private String mobileNumber;

    @SerializedName("code") private String code;

    @SerializedName("message") private String message;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
