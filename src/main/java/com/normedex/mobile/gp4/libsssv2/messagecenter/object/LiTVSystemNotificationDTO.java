/*
 * Holds one system notification read from JSON by Gson. Each getter except getReallyImageUrl
 * returns "" in place of a stored value that StringUtils.isEmpty flags, so callers get text
 * instead of null. setReallyImageUrl must run after imgUrl has been filled, because it builds the
 * full image address from a given prefix and the stored image path.
 */
package com.normedex.mobile.gp4.libsssv2.messagecenter.object;

import text.validation.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiTVSystemNotificationDTO implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("img")
    private String imgUrl;
    @SerializedName("level")
    private String level;
    @SerializedName("uri")
    private String uri;
    @SerializedName("uri_caption")
    private String uriCaption;
    /**
     * Has no annotation, so Gson matches it by field name; setExtra can also fill it after
     * parsing.
     */
    private String extra;

    /**
     * Not read from the annotated keys; it stays null until setReallyImageUrl runs.
     */
    private String reallyImageUrl;

    public String getId() {
        return StringUtils.isEmpty(id) ? "" : id;
    }

    public String getImgUrl() {
        return StringUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    public String getExtra() {
        return StringUtils.isEmpty(extra) ? "" : extra;
    }

    public String getLevel() {
        return StringUtils.isEmpty(level) ? "" : level;
    }

    public String getMessage() {
        return StringUtils.isEmpty(message) ? "" : message;
    }

    /**
     * Unlike the other getters this one applies no empty check, so it can return null.
     */
    public String getReallyImageUrl() {
        return reallyImageUrl;
    }

    public String getTitle() {
        return StringUtils.isEmpty(title) ? "" : title;
    }

    public String getUri() {
        return StringUtils.isEmpty(uri) ? "" : uri;
    }

    public String getUriCaption() {
        return StringUtils.isEmpty(uriCaption) ? "" : uriCaption;
    }

    /**
     * Reads the raw imgUrl field, not getImgUrl: prefix "cdn/" with image "a.png" gives
     * "cdn/a.png", while a null image path gives "cdn/null".
     */
    public void setReallyImageUrl(String domain) {
        reallyImageUrl = domain + imgUrl;
    }

    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public String toString() {
        // Prints raw fields, so missing values show as null rather than "", and extra is left out.
        return "LiTVSystemNotificationDTO : {" +
                "\"id\" : \"" + id + "\"" +
                ",\"title\" : \"" + title + "\"" +
                ",\"message\" : \"" + message + "\"" +
                ",\"img\" : \"" + imgUrl + "\"" +
                ",\"level\" : \"" + level + "\"" +
                ",\"uri\" : \"" + uri + "\"" +
                ",\"uri_caption\" : \"" + uriCaption + "\"" +
                ",\"reallyImageUrl\" : \"" + reallyImageUrl + "\"" +
                "}";
    }
}
