/*
 * Gson reads the Passed key of an email check reply into a flag that defaults to false.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckEmailResultDTO implements Serializable {
    @SerializedName("Passed")
    private boolean passed;

    public boolean getPassed() {
        return passed;
    }
}
