/*
 * Describes one ad element as read from JSON: its ids, links, title, payload data, duration, a
 * schema string naming its source and a media type. The boolean helpers classify an element by
 * comparing schema and mediaType against the public string constants. Those helpers treat a null
 * schema or mediaType as "no match", except isEmptySchema, which counts null as empty. The
 * remaining members are plain accessors, plus a multi-line toString for logging.
 */
package ads.dto;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdObjectDTO2 implements Serializable {

    /**
     * Media type values matched case-insensitively against mediaType by isVideo and isImageType.
     */
    public static String GAM_SOURCE = "gam";
    public static String VIDEO_TYPE = "video";
    public static String IMAGE_TYPE = "image";
    public static String IMAGE_APNG_TYPE = "image_apng";

    @SerializedName("unit_id")
    @JsonProperty("unit_id")
    private String unitId;

    @SerializedName("click_through")
    @JsonProperty("click_through")
    private String clickThrough;

    @SerializedName("users")
    @JsonProperty("users")
    private String users;

    @SerializedName("id")
    @JsonProperty("id")
    private String id;

    @SerializedName("space_id")
    @JsonProperty("space_id")
    private String spaceId;

    @SerializedName("schema")
    @JsonProperty("schema")
    private String schema;

    @SerializedName("position")
    @JsonProperty("position")
    private String position;

    @SerializedName("data")
    @JsonProperty("data")
    private String data;


    @SerializedName("purchase_url")
    @JsonProperty("purchase_url")
    private String purchaseUrl;

    @SerializedName("title")
    @JsonProperty("title")
    private String title;

    /**
     * Both flags default to false when the JSON omits them.
     */
    @SerializedName("force_play_ad")
    @JsonProperty("force_play_ad")
    @Deprecated
    private boolean forcePlayAd = false;

    @SerializedName("skipable")
    @JsonProperty("skipable")
    @Deprecated
    private boolean skipable = false;


    @SerializedName("media_type")
    @JsonProperty("media_type")
    private String mediaType;


    /**
     * Only a Gson annotation is given, so the JSON key "direct_uri" is stated for Gson. The
     * empty-string default stands when the key is absent.
     */
    @SerializedName("direct_uri")
    private String directUri = "";

    @SerializedName("direct_hint")
    private String directHint = "";

    @SerializedName("duration")
    @JsonProperty("duration")
    private int duration = 0;

    /**
     * These have no annotations and are not JSON-named, so Gson would use the field names
     * themselves as keys. They start empty and are changed through the setters.
     */
    private String extraInfo = "";
    private String label = "";

    private String altHint = "";

    /**
     * Stays at -1 until some caller assigns it, since nothing in this class sets it.
     */
    public int priority = -1;

    /**
     * Source values compared against schema by isLitv, isEmptySchema and isManagedSource.
     */
    public static String EMPTY_SOURCE = "empty";
    public static String ADSENSE_SOURCE = "adsense";
    public static String IMA_SOURCE = "ima";
    public static String LITV_SOURCE = "litv";
    public static String APP_SOURCE = "app";
    public static String YAHOO_SOURCE = "yahoo";
    /**
     * Always false below API 24 (Build.VERSION_CODES.N). On newer devices it dereferences schema
     * directly, so it relies on isManagedSource having checked schema for null first.
     */
    private boolean isInteractive() {
        boolean output = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            output = schema.equalsIgnoreCase("interactive");
        }
        return  output;
    }

    /**
     * Checks are evaluated left to right and stop at the first match. For example, "YAHOO" and
     * "AdSense" match case-insensitively, and "ima_dai" matches because it contains "ima". "IMA"
     * does not match, because contains and startsWith are case-sensitive. "interactive" matches
     * only on API 24 and above. A null schema is always false.
     */
    public boolean isManagedSource() {
        return (schema != null && (schema.equalsIgnoreCase(YAHOO_SOURCE) || schema.contains(IMA_SOURCE) || schema.startsWith(IMA_SOURCE) || schema.equalsIgnoreCase(ADSENSE_SOURCE) || isInteractive()));
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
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

    public String getAltHint() {
        return altHint;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getLabel() {
        return label;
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

    public String getSpaceId() {
        return spaceId;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUsers() {
        return users;
    }

    public boolean isLitv(){
        return (schema != null && this.schema.equalsIgnoreCase(LITV_SOURCE));
    }
    /**
     * Accepts both "image" and "image_apng" in any letter case. A null mediaType is false.
     */
    public boolean isImageType(){
        return (mediaType != null && (this.mediaType.equalsIgnoreCase(IMAGE_TYPE) || this.mediaType.equalsIgnoreCase(IMAGE_APNG_TYPE)));
    }

    public boolean isVideo(){
        return (this.mediaType != null && this.mediaType.equalsIgnoreCase(VIDEO_TYPE));
    }

    /**
     * A missing schema counts as empty, so an element with no source is treated like an explicit
     * "empty" one.
     */
    public boolean isEmptySchema(){
        return (this.schema == null || this.schema.equalsIgnoreCase(EMPTY_SOURCE));
    }
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Leaves out label, altHint, extraInfo, priority and the two deprecated flags. Null fields
     * print as "null".
     */
    @Override
    public String toString() {
        return "\n============= AdObjectDTO ============= \n【 " + title + " 】, "
                + schema + "-" + mediaType
                + ", \nunitId = " + unitId
                + ", \nid = " + id
                + ", \nspaceId = " + spaceId
                + "\nuser = " + users
                + "\nposition = " + position
                + ", \nduration = " + duration
                + ", \ndata = " + data
                + ", \nclickThrough = " + clickThrough
                + ", \npurchaseUrl = " + purchaseUrl
                + ", \ndirect_uri = " + directUri
                + ", \ndirect_hint = " + directHint
                + "\n=======================================\n";
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAltHint(String altHint) {
        this.altHint = altHint;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
