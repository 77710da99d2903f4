/*
 * Holds one favourite program entry for Gson. Each field is bound to a snake_case JSON key by
 * @SerializedName and exposed through plain accessors. Because the class has an implicit
 * no-argument constructor, Gson keeps the field initializers for absent keys: most strings stay
 * "", displayCount and posterBanners stay null, and score stays -1. It implements Serializable, so
 * it can travel through Java serialization.
 */
package app.program.view;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteProgramDTO implements Serializable {
    /**
     * time can be set and serialized, but no getter reads it back.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("title")
    private String title = "";
    @SerializedName("content_type")
    private String contentType= "";
    @SerializedName("content_id")
    private String contentId = "";
    @SerializedName("display_count")
    private String displayCount;
    @SerializedName("picture")
    private String picture= "";
    @SerializedName("poster_banners")
    public ArrayList<String> posterBanners = null;
    @SerializedName("season")
    private String season = "";
    @SerializedName("series_id")
    private String seriesId = "";
    @SerializedName("group_id")
    private String groupId = "";
    /**
     * score stays -1 when the JSON has no score key.
     */
    @SerializedName("score")
    private float score = -1;
    @SerializedName("episode")
    private String episode = "";
    @SerializedName("video_type")
    private String videoType = "";

    public String getTitle() {
        return title;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList<String> getPosterBanners() {
        return posterBanners;
    }

    public String getSeason() {
        return season;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPosterBanners(ArrayList<String> posterBanners) {
        this.posterBanners = posterBanners;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getEpisode() {
        return episode;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setDisplayCount(String displayCount) {
        this.displayCount = displayCount;
    }

    public String getDisplayCount() {
        return displayCount;
    }

    @Override
    public String toString() {
        // Only seriesId appears in the string form, so two entries for the same series print the
        // same.
        return "FavoriteProgramDTO{" +
                "seriesId='" + seriesId + '\'' +
                '}';
    }

    public void setTime(long time) {
        this.time = time;
    }
}
