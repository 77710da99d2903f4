/*
 * Program model mapped from JSON by either Gson or Jackson, since each serialized field carries
 * matching @SerializedName and @JsonProperty keys. Part of its state comes from the server: ids,
 * naming, artwork, charge mode and metadata strings. The rest is set by client code through
 * setters and public fields, which hold rank, position, label, timestamp, extra text, remark, note
 * and flagged. Most fields have defaults in their initializers. Both libraries build the object
 * through the implicit no-arg constructor, so a key missing from the JSON keeps that default.
 * equals and hashCode use the same full set of fields, server and client ones alike.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ProgramDTO implements Serializable {

    /**
     * Primitive, so it is 0 when the key is absent.
     */
    @JsonProperty("sorting_number")
    @SerializedName("sorting_number")
    private int sortingNumber;
    @JsonProperty("release_year")
    @SerializedName("release_year")
    private String releaseYear;
    @JsonProperty("quality")
    @SerializedName("quality")
    private String quality;
    /**
     * Read by isSeries and written by setSeries; "is_series" in the JSON maps here.
     */
    @JsonProperty("is_series")
    @SerializedName("is_series")
    private boolean iSseries;

    @JsonProperty("feature")
    @SerializedName("feature")
    private String feature;
    @JsonProperty("recommendation")
    @SerializedName("recommendation")
    private String recommendation;
    @JsonProperty("credits")
    @SerializedName("credits")
    private String credits;
    @JsonProperty("rating")
    @SerializedName("rating")
    private RatingDTO rating = null;
    /**
     * -1 marks a score that was never sent; any real score from the JSON or setScore replaces it.
     */
    @JsonProperty("score")
    @SerializedName("score")
    private float score = -1f;
    /**
     * String fields that start as "" let callers skip null checks. Those without an initializer,
     * such as displayCount, groupId, releaseYear and the f_* fields, can still be null.
     */
    @JsonProperty("picture")
    @SerializedName("picture")
    private String picture = "";
    @JsonProperty("title")
    @SerializedName("title")
    private String title = "";
    @JsonProperty("episode")
    @SerializedName("episode")
    private String episode = "";
    @JsonProperty("season")
    @SerializedName("season")
    private String season = "";
    @JsonProperty("series_id")
    @SerializedName("series_id")
    private String seriesId = "";

    @JsonProperty("content_type")
    @SerializedName("content_type")
    private String contentType = "";
    @JsonProperty("content_id")
    @SerializedName("content_id")
    private String contentId = "";
    @JsonProperty("episode_name")
    @SerializedName("episode_name")
    private String episodeName = "";
    @JsonProperty("season_name")
    @SerializedName("season_name")
    private String seasonName = "";
    @JsonProperty("is_finale")
    @SerializedName("is_finale")
    private boolean isFinale = false;

    @JsonProperty("epsode_count")
    @SerializedName("epsode_count")
    private String episodeCount = "";
    @JsonProperty("display_count")
    @SerializedName("display_count")
    private String displayCount;
    @JsonProperty("simple_comment")
    @SerializedName("simple_comment")
    private String simpleComment = "";
    @JsonProperty("secondary_mark")
    @SerializedName("secondary_mark")
    private String secondarymark = "";

    public String getChargeMode() {
        return chargeMode;
    }

    /**
     * Compares without regard to case, so "f" and "F" behave the same. "F" and "C" yield the same
     * label, while "P", any other value or a null chargeMode yield "". For example, chargeMode "c"
     * returns the same label as "F".
     */
    public String getChargeLabel() {
        if ("F".equalsIgnoreCase(chargeMode)) {
            return "免費";
        } else if ("C".equalsIgnoreCase(chargeMode)) {
            return "免費";
        } else if ("P".equalsIgnoreCase(chargeMode)) {
            return "";
        }
        return "";
    }

    /**
     * Declared after the methods that read it, which is legal in Java. Its default of "" makes
     * getChargeLabel return "" when the key is absent.
     */
    @JsonProperty("charge_mode")
    @SerializedName("charge_mode")
    private String chargeMode = "";
    /**
     * Public and null by default, so callers must check for null before iterating.
     * getPosterBanners exposes it as a raw ArrayList.
     */
    @JsonProperty("poster_banners")
    @SerializedName("poster_banners")
    public ArrayList<String> posterBanners = null;
    @JsonProperty("video_image")
    @SerializedName("video_image")
    public String videoImage = "";
    @JsonProperty("original_date")
    @SerializedName("original_date")
    private String originalDate = "";
    @JsonProperty("video_type")
    @SerializedName("video_type")
    private String video_type = null;
    @JsonProperty("group_id")
    @SerializedName("group_id")
    private String groupId = null;
    @JsonProperty("f_genres")
    @SerializedName("f_genres")
    private String fGenres;
    @JsonProperty("f_countries")
    @SerializedName("f_countries")
    private String fCountries;
    @JsonProperty("f_pronunciation")
    @SerializedName("f_pronunciation")
    private String fPronunciation;
    @JsonProperty("first_publish_date")
    @SerializedName("first_publish_date")
    private String firstPublishDate;

    /**
     * Has no JSON-name annotation; it is filled through setExtraText and still counts in equals
     * and hashCode.
     */
    private String extraText = "";


    /**
     * Public client-side fields that take part in equality, so setting a note makes two otherwise
     * identical programs unequal.
     */
    public String remark = "";
    public String note = "";
    public boolean flagged = false;

    public String getFGenres() {
        return fGenres;
    }

    public String getFPronunciation() {
        return fPronunciation;
    }

    public boolean isSeries() {
        return iSseries;
    }

    /**
     * Client-side values that stay -1 or "" until their setters run. Because they take part in
     * equals, two copies of the same server program with different positions or timestamps are not
     * equal.
     */
    private int displayRank = -1;
    private String label = "";
    private int position = -1;
    private long timestamp = -1;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDisplayRank(int displayRank) {
        this.displayRank = displayRank;
    }

    public void setDisplayCount(String displayCount) {
        this.displayCount = displayCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSecondaryMark(String secondarymark) {
        this.secondarymark = secondarymark;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeries(boolean series) {
        iSseries = series;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Compares every field, client-side ones included, so this is full value equality, not
     * identity by contentId. Class equality is checked with getClass, so a subclass instance never
     * equals a ProgramDTO.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProgramDTO that = (ProgramDTO) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        // Two unset scores of -1f compare equal.
        return Float.compare(that.score, score) == 0 &&
                sortingNumber == that.sortingNumber &&
                iSseries == that.iSseries &&
                isFinale == that.isFinale &&
                flagged == that.flagged &&
                displayRank == that.displayRank &&
                position == that.position &&
                timestamp == that.timestamp &&
                Objects.equals(season, that.season) &&
                Objects.equals(episode, that.episode) &&
                Objects.equals(title, that.title) &&
                Objects.equals(picture, that.picture) &&
                Objects.equals(quality, that.quality) &&
                Objects.equals(rating, that.rating) &&
                Objects.equals(credits, that.credits) &&
                Objects.equals(recommendation, that.recommendation) &&
                Objects.equals(feature, that.feature) &&
                Objects.equals(contentId, that.contentId) &&
                Objects.equals(contentType, that.contentType) &&
                Objects.equals(seriesId, that.seriesId) &&
                Objects.equals(episodeName, that.episodeName) &&
                Objects.equals(seasonName, that.seasonName) &&
                Objects.equals(episodeCount, that.episodeCount) &&
                Objects.equals(displayCount, that.displayCount) &&
                Objects.equals(simpleComment, that.simpleComment) &&
                Objects.equals(secondarymark, that.secondarymark) &&
                Objects.equals(chargeMode, that.chargeMode) &&
                Objects.equals(posterBanners, that.posterBanners) &&
                Objects.equals(videoImage, that.videoImage) &&
                Objects.equals(originalDate, that.originalDate) &&
                Objects.equals(video_type, that.video_type) &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(fGenres, that.fGenres) &&
                Objects.equals(fCountries, that.fCountries) &&
                Objects.equals(fPronunciation, that.fPronunciation) &&
                Objects.equals(releaseYear, that.releaseYear) &&
                Objects.equals(firstPublishDate, that.firstPublishDate) &&
                Objects.equals(extraText, that.extraText) &&
                Objects.equals(remark, that.remark) &&
                Objects.equals(note, that.note) &&
                Objects.equals(label, that.label);
    }

    public int getDisplayRank() {
        return displayRank;
    }

    public String getDisplayCount() {
        return displayCount;
    }

    /**
     * Hashes the same fields that equals compares, keeping the two consistent. Because the setters
     * change hashed fields, mutating an instance held in a HashSet or used as a HashMap key leaves
     * it filed under its old hash.
     */
    @Override
    public int hashCode() {

        return Objects.hash(season, episode, title, picture, score, quality, rating, credits, recommendation,
                feature, sortingNumber, contentId, contentType, iSseries, seriesId, episodeName, seasonName, isFinale, episodeCount,
                displayCount, simpleComment, secondarymark, chargeMode, posterBanners, videoImage,
                originalDate, video_type, groupId, fGenres, fCountries, fPronunciation, releaseYear, firstPublishDate, extraText, remark,
                note, flagged, displayRank, label, position, timestamp);
    }

    public String getEpisode() {
        return episode;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getFirstPublishDate() {
        return firstPublishDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Returns the public field itself as a raw ArrayList of String, null unless set.
     */
    public ArrayList getPosterBanners() {
        return posterBanners;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public float getScore() {
        return score;
    }

    public String getSecondaryMark() {
        return secondarymark;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public int getSortingNumber() {
        return sortingNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoType() {
        return video_type;
    }

    public String getFCountries() {
        return fCountries;
    }
}
