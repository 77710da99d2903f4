/*
 * Holds an icon's image strings for its normal, pressed and selected states, filled by Gson from
 * JSON.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IconDTO implements Serializable {
    @SerializedName("normal")
    private String normal;

    @SerializedName("pressed")
    private String pressed;

    @SerializedName("selected")
    private String selected;
}
