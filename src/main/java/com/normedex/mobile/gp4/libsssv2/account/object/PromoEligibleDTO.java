/*
 * Gson reads the Eligible key of a promotion check reply into a flag that defaults to false.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoEligibleDTO implements Serializable {
    @SerializedName("Eligible")
    private boolean eligible;

    public boolean getEligible() {
        return eligible;
    }
}
