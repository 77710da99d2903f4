/*
 * Serializable Gson model of a system notice read from JSON, plus two fields set in code: extra
 * info and a full image URL. Each getter except getReallyImageUrl returns an empty string whenever
 * StringUtils.isEmpty reports its field empty; getReallyImageUrl returns the stored value as is.
 */
package app.systemnotice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import text.validation.StringUtils;

public class SystemNotificationDto implements Serializable {

    /**
     * id alone starts as null rather than as an empty string.
     */
    @SerializedName("id")
    private String id = null;
    @SerializedName("title")
    private String title = "";
    @SerializedName("message")
    private String message = "";
    @SerializedName("img")
    private String img = "";
    @SerializedName("level")
    private String level = "";
    @SerializedName("uri")
    private String uri = "";
    @SerializedName("uri_caption")
    private String uriCaption = "";

    // Not read from JSON; set through setExtraInfo
    private String extraInfo = "";

    private String reallyImageUrl;

    public String getId() {
        return StringUtils.isEmpty(this.id) ? "" : this.id;
    }

    public String getImg() {
        return StringUtils.isEmpty(this.img) ? "" : this.img;
    }

    public String getExtraInfo() {
        return StringUtils.isEmpty(this.extraInfo) ? "" : this.extraInfo;
    }

    public String getLevel() {
        return StringUtils.isEmpty(this.level) ? "" : this.level;
    }

    public String getMessage() {
        return StringUtils.isEmpty(this.message) ? "" : this.message;
    }

    public String getTitle() {
        return StringUtils.isEmpty(this.title) ? "" : this.title;
    }

    public String getUri() {
        return StringUtils.isEmpty(this.uri) ? "" : this.uri;
    }

    public String getUriCaption() {
        return StringUtils.isEmpty(this.uriCaption) ? "" : this.uriCaption;
    }

    public String getReallyImageUrl() {
        return reallyImageUrl;
    }

    public void setReallyImageUrl(String reallyImageUrl) {
        // Stores the given prefix followed by img, so a base of "base/" with img "a.png" gives
        // "base/a.png"; call it only after img has been parsed.
        this.reallyImageUrl = reallyImageUrl + this.img;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so missing values appear as null, and leaves out extraInfo.
        return "LiTVSystemNotificationDTO : " + "{" + "\"id\" : \"" + id + "\",\"title\" : \"" + title + "\",\"message\" : \"" + message + "\",\"img\" : \"" + img + "\",\"level\" : \"" + level + "\",\"uri\" : \"" + uri + "\",\"uri_caption\" : \"" + uriCaption + "\",\"reallyImageUrl\" : \"" + reallyImageUrl + "\"" + "}";
    }
}
