/*
 * Carries the extra data of an advertisement entry, read by Gson from its extraList object; every
 * value, including episode and showcase numbers, is kept as a string.
 */
package com.normedex.mobile.gp4.libsssv2.hsi.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraListDTO implements Serializable {
    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("episodeNumber")
    private String episodeNumber;

    @SerializedName("scData")
    private String scData;

    @SerializedName("seriesId")
    private String seriesId;

    @SerializedName("showcaseCategoryId")
    private String showcaseCategoryId;

    @SerializedName("showcaseNumber")
    private String showcaseNumber;
}
