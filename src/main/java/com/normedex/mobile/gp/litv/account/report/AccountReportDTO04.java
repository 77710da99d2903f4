/*
 * Gson-mapped body whose only field is the mobile number, sent under the key mobileNumber.
 */
package com.normedex.mobile.gp.litv.account.report;

import com.google.gson.annotations.SerializedName;

public class AccountReportDTO04 {

    @SerializedName("mobileNumber") private String mobileNumber;

            public void setMobileNumber(String mobileNumber) {
                this.mobileNumber = mobileNumber;
            }

}
