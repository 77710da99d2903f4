/*
 * Describes one ad entry that both Gson and Jackson can read. Each API field carries the same key
 * for both libraries, and camelCase aliases are accepted on input. Helper checks classify the
 * entry by schema (empty, house, GAM, IMA-style) and by media type. A few unannotated fields and
 * the public adLoadingType start at defaults and change through setters or direct assignment.
 */
package com.normedex.lib.data.ad.liad3.obj;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.normedex.lib.utils.Log;

import java.io.Serializable;

public class AdObjectDTO implements Serializable {

    /**
     * These are the loading-type codes stored in adLoadingType. LiAdsAdScheduledTime numbers
     * mid-roll 0 and post-roll 1, so the two sets are not interchangeable.
     */
    public static final int AD_LOADING_TYPE_JINGLE = 0;

    public static final int AD_LOADING_TYPE_PREROLL = 1;

    public static final int AD_LOADING_TYPE_MIDROLL = 2;

    public static final int AD_LOADING_TYPE_POSTROLL = 3;

    /**
     * content pool 廣告
     */
    public static final int AD_LOADING_TYPE_CONTENT_POOL = 4;

    /**
     * 未知的
     */
    public static final int AD_LOADING_TYPE_UNKNOWN = -1;

    /**
     * 家族 1.空廣告
     */
    public static String SCHEMA_EMPTY = "empty";

    /**
     * 家族 Home 2.利未自廣告
     */
    public static String SCHEMA_LITV = "litv";

    /**
     * 家族 3.yahoo廣告
     */
    public static String SCHEMA_YAHOO = "yahoo";

    /**
     * 家族 4.ima 開頭的廣告
     */
    public static String SCHEMA_IMA = "ima";

    /**
     * 家族 5. GAM
     * */
    public static String SCHEMA_GAM = "gam";

    /**
     * 家族 6. AdSense
     * */
    public static String SCHEMA_ADSENSE = "adsense";

    /**
     * Matched only by isLiTVInteractive, which isIMA also consults, so interactive entries count
     * as IMA on API 24 and up.
     */
    private static final String SCHEMA_interactive = "interactive";

    /**
     * image 廣告
     */
    public static String MEDIA_TYPE_IMAGE = "image";

    /**
     * apng 廣告
     */
    public static String MEDIA_TYPE_IMAGE_APNG = "image_apng";

    /**
     * video 廣告
     */
    public static String MEDIA_TYPE_VIDEO = "video";

    /**
     * IMA 影片廣告
     */
    public static String MEDIA_TYPE_IMA_VIDEO = "ima_video";

    /**
     * The no-argument constructor lets Gson and Jackson build instances with the field
     * initializers applied, so absent keys keep defaults such as an empty direct_uri and a zero
     * duration.
     */
    public AdObjectDTO() {
    }


    public boolean isGAMBanner() {
        // This is an exact case-insensitive match, so "GAM" and "gam" both qualify, and a null
        // schema gives false.
        return schema != null && schema.equalsIgnoreCase(SCHEMA_GAM);
    }

    public boolean isIMA() {
        // Returns true for yahoo or adsense in any case, for any schema containing lowercase ima
        // (for example "ima_video", but also "image"), or for interactive on API 24 and up; an
        // uppercase "IMA" matches none of these and returns false.
        return schema != null && (schema.equalsIgnoreCase(SCHEMA_YAHOO)
            || this.schema.contains(SCHEMA_IMA)
            || this.schema.startsWith(SCHEMA_IMA)
            || this.schema.equalsIgnoreCase(SCHEMA_ADSENSE)
            || isLiTVInteractive());
    }

    public boolean isLiTVHouseAd() {
        // Exact case-insensitive match against litv; a null schema gives false.
        return schema != null && schema.equalsIgnoreCase(SCHEMA_LITV);
    }

    public boolean isLiTVInteractive() {
        // Below API 24 this returns false. From API 24 it dereferences schema directly, so it
        // needs a non-null schema, which isIMA checks first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return schema.equalsIgnoreCase(SCHEMA_interactive);
        }
        return false;
    }

    public boolean isFb() {
        // Always false, so isViewBaseAd depends on the media type alone.
        return false;
    }

    public boolean isMediaTypeImage() {
        // Both image and image_apng count, in any case, and a null media type gives false.
        return mediaType != null &&
            (mediaType.equalsIgnoreCase(MEDIA_TYPE_IMAGE)
                || mediaType.equalsIgnoreCase(MEDIA_TYPE_IMAGE_APNG)
            );
    }

    public boolean isMediaTypeVideo() {
        return mediaType != null && mediaType.equalsIgnoreCase(MEDIA_TYPE_VIDEO);
    }

    public boolean isSchemaEmpty() {
        // Unlike the other schema checks, null counts here, so a missing schema is treated as
        // empty.
        return schema == null || schema.equalsIgnoreCase(SCHEMA_EMPTY);
    }

    /**
     * 是否為以 view base 製作的廣告
     */
    public boolean isViewBaseAd() {
        // Always equals isMediaTypeImage because isFb is false; each call also writes an
        // error-level log under the PlayerActivity tag.
        boolean ret = isFb() || this.isMediaTypeImage();
        Log.error("PlayerActivity", " isViewBaseAd " + ret);
        return ret;
    }

    // API Field names ==
    @JsonProperty("id")
    @SerializedName("id")
    private String id;

    /**
     * Drives every schema check above. Names compare case-insensitively except in the ima
     * substring test in isIMA.
     */
    @JsonProperty("schema")
    @SerializedName("schema")
    private String schema;

    @JsonProperty("title")
    @SerializedName("title")
    private String title;

    /**
     * Integer rather than int, so a reply without skip_count leaves null instead of zero.
     */
    @JsonProperty("skip_count")
    @SerializedName("skip_count")
    @Deprecated
    private Integer skipCountFromLiAds2;

    @JsonProperty("force_play_ad")
    @SerializedName("force_play_ad")
    @Deprecated
    private boolean forcePlayAdFromLiAds2 = false;

    @JsonProperty("skipable")
    @SerializedName("skipable")
    @Deprecated
    private boolean skipableFromLiAds2 = false;

    /**
     * On input, Gson takes media_type or mediaType through alternate and Jackson takes both
     * through the alias, while output always uses media_type; the same pattern repeats for the
     * other aliased fields.
     */
    @JsonAlias("mediaType")
    @JsonProperty("media_type")
    @SerializedName(value = "media_type", alternate = {"mediaType"})
    private String mediaType;

    @JsonAlias("spaceId")
    @JsonProperty("space_id")
    @SerializedName(value = "space_id", alternate = {"spaceId"})
    private String spaceId;

    @JsonAlias("unitId")
    @JsonProperty("unit_id")
    @SerializedName(value = "unit_id", alternate = {"unitId"})
    private String unitId;

    /**
     * Stored as the raw string; getUsers does not normalise it against the USERS_CASE values.
     */
    @JsonProperty("users")
    @SerializedName("users")
    private String users;

    public static final String USERS_CASE_FREE = "Free";
    public static final String USERS_CASE_PAY = "Pay";
    public static final String USERS_CASE_All = "All";

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    @JsonAlias("clickThrough")
    @JsonProperty("click_through")
    @SerializedName(value = "click_through", alternate = {"clickThrough"})
    private String clickThrough;

    @JsonAlias("purchaseUrl")
    @JsonProperty("purchase_url")
    @SerializedName(value = "purchase_url", alternate = {"purchaseUrl"})
    private String purchaseUrl;

    @JsonProperty("data")
    @SerializedName("data")
    private String data;

    @JsonProperty("position")
    @SerializedName("position")
    private String position;

    /**
     * Initialised to empty, so when the key is absent getDirectUri returns an empty string rather
     * than null.
     */
    @JsonAlias("directUri")
    @JsonProperty("direct_uri")
    @SerializedName(value = "direct_uri", alternate = {"directUri"})
    private String direct_uri = "";

    @JsonAlias("directHint")
    @JsonProperty("direct_hint")
    @SerializedName(value = "direct_hint", alternate = {"directHint"})
    private String direct_hint = "";

    /**
     * Primitive int, so a reply without duration leaves it at 0.
     */
    @JsonProperty("duration")
    @SerializedName("duration")
    private int duration = 0;

    // API Derived fieldnames ==
    private String adIdForDetectDuplicateAd = "";
    /**
     * These derived fields carry no API annotations, so they have no snake_case keys and start as
     * empty strings.
     */
    private String partObjType = "";
    private String imaReplacedURL = "";


    /**
     * Defaults to AD_LOADING_TYPE_UNKNOWN (-1) until it is assigned one of the codes 0 to 4.
     */
    public int adLoadingType = AD_LOADING_TYPE_UNKNOWN;

    @Override
    public String toString() {
        // Builds a multi-line dump in which null fields print as the text null; the derived fields
        // and adLoadingType are left out.
        String string = "" +
            "\n============= AdObjectDTO ============= \n" +
            "【 " + title + " 】" + ", " + schema + "-" + mediaType +
            ", \nunitId = " + unitId +
            ", \nid = " + id +
            ", \nspaceId = " + spaceId +
            "\nuser = " + users +
            "\nposition = " + position +
            ", \nduration = " + duration +
            ", \ndata = " + data +
            ", \nclickThrough = " + clickThrough +
            ", \npurchaseUrl = " + purchaseUrl +
            ", \ndirect_uri = " + direct_uri +
            ", \ndirect_hint = " + direct_hint +
            "\n=======================================\n";

        return string;
    }

    public String getAdIdForDetectDuplicateAd() {
        return adIdForDetectDuplicateAd;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String getData() {
        return data;
    }

    public String getDirectHint() {
        return direct_hint;
    }

    public String getDirectUri() { return direct_uri; }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns an empty string until setImaReplacedURL is called.
     */
    public String getImaReplacedURL() {
        return imaReplacedURL;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPartObjType() {
        return partObjType;
    }

    public String getPosition() {
        return position;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getSchema() {
        return schema;
    }

    @Deprecated
    public Integer getSkipCountFromLiAds2() {
        return skipCountFromLiAds2;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitId() {
        return unitId;
    }

    @Deprecated
    public boolean isForcePlayAdFromLiAds2() {
        return forcePlayAdFromLiAds2;
    }

    @Deprecated
    public boolean isSkipableFromLiAds2() {
        return skipableFromLiAds2;
    }

    public void setAdIdForDetectDuplicateAd(String adIdForDetectDuplicateAd) {
        this.adIdForDetectDuplicateAd = adIdForDetectDuplicateAd;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDirectHint(String direct_hint) {
        this.direct_hint = direct_hint;
    }

    public void setDirectUri(String direct_uri) { this.direct_uri = direct_uri; }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Deprecated
    public void setForcePlayAdFromLiAds2(boolean forcePlayAdFromLiAds2) {
        this.forcePlayAdFromLiAds2 = forcePlayAdFromLiAds2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImaReplacedURL(String imaReplacedURL) {
        this.imaReplacedURL = imaReplacedURL;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPartObjType(String partObjType) {
        this.partObjType = partObjType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    @Deprecated
    public void setSkipCountFromLiAds2(Integer skipCountFromLiAds2) {
        this.skipCountFromLiAds2 = skipCountFromLiAds2;
    }

    @Deprecated
    public void setSkipableFromLiAds2(boolean skipableFromLiAds2) {
        this.skipableFromLiAds2 = skipableFromLiAds2;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
