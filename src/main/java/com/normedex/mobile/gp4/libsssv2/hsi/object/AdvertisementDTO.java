/*
 * Holds one advertisement entry as Gson reads it from JSON: strings, a local-app flag, a long
 * length and two nested objects for extra data and icon URLs. It has no accessors, so its private
 * fields are filled only by Gson's reflection.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Deprecated
public class AdvertisementDTO implements Serializable {

    @SerializedName("action")
    private String action;

    @SerializedName("adId")
    private String adId;

    @SerializedName("adSource")
    private String adSource;


    @SerializedName("className")
    private String className;

    /**
     * The JSON key configImageHost maps to the field configHost, so the annotation must stay if
     * either name changes.
     */
    @SerializedName("configImageHost")
    private String configHost;


    @SerializedName("description")
    private String description;


    @SerializedName("extraList")
    private ExtraListDTO extraListDTO;


    @SerializedName("iconURL")
    private IconUrlDTO iconUrlDTO;

    @SerializedName("isLocalApp")
    private boolean isLocalApp;

    @SerializedName("length")
    private long length;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("uri")
    private String uri;


}
