/*
 * Gson model for one parental-control entry, a name and an id, of which only the name is readable.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParentalControlDTO implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;

    public String getName() {
        return name;
    }
}
