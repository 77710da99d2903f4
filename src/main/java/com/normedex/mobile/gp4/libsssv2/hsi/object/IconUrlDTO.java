/*
 * Holds an icon's image URL for mobile and for TV, read by Gson from the mobile and tv keys.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IconUrlDTO implements Serializable {

    @SerializedName("mobile")
    private String mobileUrl;

    @SerializedName("tv")
    private String tvUrl;
}
