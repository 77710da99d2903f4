/*
 * Holds a provider's id, name and logo, which Gson maps from JSON keys of the same names.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The provider of a program or channel.
 */
public class ProviderDTO implements Serializable {
    /**
     * Kept as a String, so the id is taken as text.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("logo")
    private String logo;
}
