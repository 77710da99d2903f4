/*
 * Gson-mapped report holding an error code and message, a mobile number and three status flags.
 * Only the number and flags have setters here. The fields code and message are written under the
 * JSON keys errorCode and errorMessage.
 */
package com.normedex.mobile.gp.litv.account.report;

import com.google.gson.annotations.SerializedName;

public class AccountReportDTO {

    @SerializedName("errorCode") private String code;

    @SerializedName("errorMessage") private String message;

    @SerializedName("mobileNumber") private String mobileNumber;

    @SerializedName("activated") private boolean activated;

    @SerializedName("exists") private boolean exists;

    @SerializedName("registered") private boolean registered;

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

}
