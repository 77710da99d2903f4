/*
 * Gson reads the Exists, Registered and Activated keys of an account status reply into three
 * flags, which are exposed only through getters. A key missing from the reply leaves its flag
 * false.
 */
package com.normedex.mobile.gp4.libsssv2.account.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountStatusDTO implements Serializable {

    @SerializedName("Exists")
    private boolean exists;

    @SerializedName("Registered")
    private boolean registered;

    @SerializedName("Activated")
    private boolean activated;

    public boolean getActivated() {
        return activated;
    }

    public boolean getExists() {
        return exists;
    }

    public boolean getRegistered() {
        return registered;
    }
}
