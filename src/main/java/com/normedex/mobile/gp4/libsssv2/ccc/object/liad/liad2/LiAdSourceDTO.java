/*
 * Holds one ad source entry as read by Gson. Each field is bound to a JSON key through
 * @SerializedName, so renaming a Java field leaves the wire format unchanged, while editing an
 * annotation value changes it.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Deprecated
public class LiAdSourceDTO implements Serializable {

    @SerializedName("space_id")
    private String spaceId;

    @SerializedName("title")
    private String title;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("data")
    private String data;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("schema")
    private String schema;

    @SerializedName("click_through")
    private String clickThrough;

    /**
     * Primitive boolean fields stay false when their key is absent, while the Integer fields stay
     * null, so readers must check those for null.
     */
    @SerializedName("skipalbe")
    private boolean skipable;

    @SerializedName("skip_ad_url")
    private String skipAdUrl;

    @SerializedName("position")
    private String position;

    @SerializedName("extra_data")
    private String extraData;

    @SerializedName("permil_x")
    private Integer permilX;

    @SerializedName("permil_y")
    private Integer permilY;

    @SerializedName("skip_count")
    private Integer skipCount;

    @SerializedName("force_play_ad")
    private boolean forcePlayAd;

}
