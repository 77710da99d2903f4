/*
 * Gson-mapped report pairing a mobile number with a pass flag, with setters and no getters.
 */
package com.normedex.mobile.gp.litv.account.report;

import com.google.gson.annotations.SerializedName;

public class AccountReportDTO01 {

    @SerializedName("mobileNumber") private String mobileNumber;

    /**
     * The JSON key is capitalised as Passed, unlike this field and the other keys, so a lower-case
     * passed key would not bind.
     */
    @SerializedName("Passed") private boolean passed;

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

            public void setPassed(boolean passed) {
                this.passed = passed;
            }
}
