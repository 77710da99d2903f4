/*
 * Holds one ad element as parsed by Gson from JSON, with each field filled from the key named in
 * its @SerializedName. The classification methods compare the raw strings ignoring case, except
 * for one schema test. isIMA, isLiTVHouseAd and isSchemaEmpty read the schema, while
 * isMediaTypeImage and isMediaTypeVideo read the media type. isViewBaseAd and
 * getMobileReallyImgUrl build on the image test. isUserCanAccess matches the users audience string
 * against whether the caller is a free or a paying user.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3;

import com.google.gson.annotations.SerializedName;
import com.normedex.lib.utils.Log;

import java.io.Serializable;

public class AdObjectDTO implements Serializable {


    /**
     * These constants are compared with equalsIgnoreCase by the methods below, so "IMAGE" and
     * "image" count as the same media type.
     */
    public static String MEDIA_TYPE_IMAGE = "image";

    public static String MEDIA_TYPE_IMAGE_APNG = "image_apng";

    public static String MEDIA_TYPE_IMA_VIDEO = "ima_video";

    public static String MEDIA_TYPE_VIDEO = "video";

    public static String SCHEMA_ADSENSE = "adsense";
    public static String SCHEMA_EMPTY = "empty";
    public static String SCHEMA_IMA = "ima";
    public static String SCHEMA_LITV = "litv";
    public static String SCHEMA_YAHOO = "yahoo";

    /**
     * These are the accepted values of the users field; isUserCanAccess compares them ignoring
     * case, and any other value denies access.
     */
    public static final String USERS_CASE_All = "All";
    public static final String USERS_CASE_FREE = "Free";
    public static final String USERS_CASE_PAY = "Pay";

    @SerializedName("click_through")
    private String clickThrough;

    @SerializedName("data")
    private String data;

    @SerializedName("schema")
    private String schema;

    /**
     * 圖片網址的 host，會接在 data 前面。<br>
     * 只有 media type image 會用到
     */
    @SerializedName("configImageHost")
    private String configHost;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("space_id")
    private String spaceId;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String id;

    @SerializedName("unit_id")
    private String unitId;

    /**
     * Stays 0 when the key is absent, because Gson builds the object through its no-arg
     * constructor and keeps field initializers.
     */
    @SerializedName("duration")
    private int duration = 0;

    @SerializedName("position")
    private String position;

    @SerializedName("users")
    private String users;

    /**
     * Starts at 0, but since it is a boxed Integer a setter can still store null in it.
     */
    @SerializedName("priority")
    private Integer priority = 0;

    /**
     * Starts as an empty string rather than null, so callers can compare it before any value is
     * set.
     */
    private String adIdForDetectDuplicateAd = "";

    @Deprecated
    @SerializedName("skip_count")
    private Integer skipCountFromLiAds2;

    @Deprecated
    @SerializedName("skipable")
    private boolean skipableFromLiAds2 = false;

    @Deprecated
    @SerializedName("force_play_ad")
    private boolean forcePlayAdFromLiAds2 = false;

    @SerializedName("purchase_url")
    private String purchaseUrl;

    /**
     * Joins configHost and data with nothing in between, and only for image and image_apng media
     * types. For example, host "H/" and data "a.png" give "H/a.png", while a video ad gives an
     * empty string.
     */
    public String getMobileReallyImgUrl() {
        if (isMediaTypeImage()) {
            return configHost + data;
        } else {
            return "";
        }
    }

    /**
     * A null or empty users value denies access outright. Otherwise All allows everyone, Free
     * allows only when isFreeUser is true, and Pay allows only when it is false. Any other value
     * denies, so users "pay" with isFreeUser true returns false.
     */
    public boolean isUserCanAccess(boolean isFreeUser) {
        if (users == null || users.equalsIgnoreCase("")) {
            Log.error("AdObjectDTO", "users is null , return false");
            return false;
        }

        if (users.equalsIgnoreCase(USERS_CASE_All)) {
            Log.info("AdObjectDTO", "isUserCanAccess (" + isFreeUser + ") users = USERS_CASE_All, return " + isFreeUser);
            return true;
        } else if (users.equalsIgnoreCase(USERS_CASE_FREE)) {
            Log.info("AdObjectDTO", "isUserCanAccess (" + isFreeUser + ") users = USERS_CASE_FREE, return " + isFreeUser);
            return isFreeUser;
        } else if (users.equalsIgnoreCase(USERS_CASE_PAY)) {
            Log.info("AdObjectDTO", "isUserCanAccess (" + isFreeUser + ") users = USERS_CASE_PAY, return " + (!isFreeUser));
            return !isFreeUser;
        } else {
            return false;
        }
    }

    // view base ad (包含 facebook 與 image)
    public boolean isViewBaseAd() {
        // isFb returns false in this class, so the result equals isMediaTypeImage. The fields are
        // logged at error level on every call.
        boolean result = (isFb() || isMediaTypeImage());
        Log.error("LiAsV3", " AdObject isViewBaseAd " + result + ", space_id = " + spaceId + ", schema = " + schema + ", mediaType = " + mediaType + ", title = " + title + ", unit_id = " + unitId);

        return result;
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

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPosition() {
        return position;
    }

    public Integer getPriority() {
        return priority;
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

    public boolean isFb() {
        return false;
    }

    @Deprecated
    public boolean isForcePlayAdFromLiAds2() {
        return forcePlayAdFromLiAds2;
    }

    public boolean isIMA() {

        // True for a yahoo or adsense schema in any case, or for any schema containing lowercase
        // "ima", such as "ima_vast". The contains test is case-sensitive, so "IMA" on its own
        // gives false, and a null schema also gives false.
        if (schema != null && (schema.equalsIgnoreCase(SCHEMA_YAHOO) || schema.contains(SCHEMA_IMA) || schema.startsWith(SCHEMA_IMA) || schema.equalsIgnoreCase(SCHEMA_ADSENSE))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLiTVHouseAd() {
        // Only litv, in any case, counts here; a null schema gives false.
        if (schema != null && schema.equalsIgnoreCase(SCHEMA_LITV)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both image and image_apng count as images, so apng ads also get a host-prefixed URL from
     * getMobileReallyImgUrl.
     */
    public boolean isMediaTypeImage() {
        return (mediaType != null && (mediaType.equalsIgnoreCase(MEDIA_TYPE_IMAGE) || mediaType.equalsIgnoreCase(MEDIA_TYPE_IMAGE_APNG)));
    }

    public boolean isMediaTypeVideo() {
        // Only video matches here; ima_video does not.
        return (mediaType != null && mediaType.equalsIgnoreCase(MEDIA_TYPE_VIDEO));
    }

    /**
     * schema 如果是 empty
     * <p>
     * schema 如果是 null
     */
    public boolean isSchemaEmpty() {
        // An empty string does not count here; only null or the word empty, in any case, does.
        return (schema == null || schema.equalsIgnoreCase(SCHEMA_EMPTY));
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

    public void setConfigHost(String configHost) {
        this.configHost = configHost;
    }

    public void setData(String data) {
        this.data = data;
    }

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

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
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

    public void setUsers(String users) {
        this.users = users;
    }

    public String getUsers() {
        return users;
    }

    @Override
    public String toString() {
        // Lists the title, schema, media type, unit id, id, duration, data and click-through, each
        // on its own line. The host, users, priority and position fields are left out.
        return " \n" +
                "AdObject [" + title + "] \n" +
                "schema = " + schema + ", \n" +
                "media_type = " + mediaType + ", \n" +
                "unit_id = " + unitId + ", \n" +
                "id = " + id + ", \n" +
                "duration = " + duration + ", \n" +
                "data = " + data + ", \n" +
                "click_through = " + clickThrough + "\n\n";
    }
}
