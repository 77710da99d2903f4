/*
 * Gson-mapped report of a mobile number, a pass code and a success flag, with setters only. Field
 * names match their JSON keys one to one.
 */
package com.normedex.mobile.gp.litv.account.report;

import com.google.gson.annotations.SerializedName;

public class AccountReportDTO03 {

    @SerializedName("mobileNumber") private String mobileNumber;

    @SerializedName("passCode") private String passCode;

    @SerializedName("success") private boolean success;

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

            public void setPassCode(String passCode) {
                this.passCode = passCode;
            }

            public void setSuccess(boolean success) {
                this.success = success;
            }
}
