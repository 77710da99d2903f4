/*
 * Gson-mapped report carrying a mobile number, its pass code and whether an account was created.
 * It has setters and no getters, so the values are read back only through Gson serialisation.
 */
package com.normedex.mobile.gp.litv.account.report;

import com.google.gson.annotations.SerializedName;

public class AccountReportDTO02 {

    @SerializedName("mobileNumber") private String mobileNumber;

    @SerializedName("passCode") private String passCode;

    @SerializedName("accountCreated") private boolean accountCreated;

            public void setAccountCreated(boolean accountCreated) {
                this.accountCreated = accountCreated;
            }

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

            public void setPassCode(String passCode) {
                this.passCode = passCode;
            }
}
