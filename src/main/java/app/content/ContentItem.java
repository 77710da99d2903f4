/*
 * Holds one content entry read from JSON with Gson and made Serializable so it can be passed whole
 * between components. Each mapped field has a default of an empty string or zero, which stays when
 * the JSON lacks that key, because Gson runs the no-argument constructor before filling fields. A
 * key sent as explicit null still overwrites the default with null.
 */
package app.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentItem implements Serializable {

    @SerializedName("title")
    private String title = "";

    @SerializedName("content_type")
    private String contentType = "";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("picture")
    private String pictureUrl = "";

    @SerializedName("series_id")
    private String seriesId = "";

    @SerializedName("time")
    private long timestamp = 0;

    /**
     * Unlike the string fields, this list has no empty default. Callers of getPosterBanners must
     * handle null when the JSON has no poster_banners key.
     */
    @SerializedName("poster_banners")
    public ArrayList<String> posterBanners;

    public ContentItem() {
        this.posterBanners = null;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public ArrayList<String> getPosterBanners() {
        return this.posterBanners;
    }

    public String getSeriesId() {
        return this.seriesId;
    }

    public long getTime() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }


    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPosterBanners(ArrayList<String> posterBanners) {
        this.posterBanners = posterBanners;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setTime(long time) {
        this.timestamp = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
