/*
 * Holds one favorite program entry that Gson fills from JSON using the SerializedName keys, and
 * that can be passed around through Java serialization. Every field is read through a plain
 * getter, and no accessor checks or converts a value. The class keeps its default constructor, so
 * Gson runs the field initializers, and any key missing from the JSON leaves the initial value
 * shown here.
 */
package com.normedex.mobile.gp.litv.favorite;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteProgramDTO implements Serializable {

    /**
     * Unlike the other text fields it has no initializer, so it stays null when the JSON has no
     * display_count key.
     */
    @SerializedName("display_count")
    private String displayCount;

    @SerializedName("title")
    private String title = "";

    @SerializedName("content_type")
    private String contentType = "";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("picture")
    private String picture = "";

    @SerializedName("series_id")
    private String seriesId = "";

    /**
     * This field is public and stays null unless the JSON or setPosterBanners supplies a list, so
     * callers of getPosterBanners must handle null.
     */
    @SerializedName("poster_banners")
    public ArrayList<String> posterBanners = null;

    /**
     * Stays -1 when the JSON carries no score, so a negative value shows that no score was
     * received.
     */
    @SerializedName("score")
    private float score = -1.f;

    @SerializedName("is_series")
    private boolean isSeries = false;

    @SerializedName("secondary_mark")
    private String secondaryMark = "";

    @SerializedName("season")
    private String season = "";

    @SerializedName("episode")
    private String episode = "";

    /**
     * Defaults to 0 when neither the JSON nor setTime supplies a value.
     */
    @SerializedName("time")
    private long time;

    @SerializedName("video_type")
    private String videoType = "";

    @SerializedName("group_id")
    private String groupId = "";

    public void setTime(long t) {
        time = t;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setVideoType(String t) {
        videoType = t;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDisplayCount() {
        return displayCount;
    }

    public String getEpisode() {
        return episode;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList getPosterBanners() {
        return posterBanners;
    }

    public float getScore() {
        return score;
    }

    public String getSeason() {
        return season;
    }

    public String getSecondaryMark() {
        return secondaryMark;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isSeries() {
        return isSeries;
    }

    public void setContentId(String s) {
        contentId = s;
    }

    public void setContentType(String s) {
        contentType = s;
    }

    public void setDisplayCount(String s) {
        displayCount = s;
    }

    public void setEpisode(String s) {
        episode = s;
    }

    public void setGroupId(String s) {
        groupId = s;
    }

    public void setPicture(String s) {
        picture = s;
    }

    public void setPosterBanners(ArrayList list) {
        posterBanners = list;
    }

    public void setScore(float value) {
        score = value;
    }

    public void setSeason(String s) {
        season = s;
    }

    public void setSecondaryMark(String s) {
        secondaryMark = s;
    }

    public void setSeries(boolean series) {
        isSeries = series;
    }

    public void setSeriesId(String s) {
        seriesId = s;
    }

    /**
     * Prints only seriesId, so entries from the same series look identical in logs.
     */
    @Override
    public String toString() {
        return "FavoriteProgramDTO{seriesId='" + seriesId + "'}";
    }
}
