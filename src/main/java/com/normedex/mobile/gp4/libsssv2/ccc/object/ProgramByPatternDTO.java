/*
 * Gson model for a program matched by a pattern: ids, series and episode naming, credits, rating,
 * artwork and display counters. All values stay as Gson set them, because the class has no
 * setters. A field is null when its key is missing, and a boolean is false. Getters cover the
 * fields used for listing, such as id, type, title, artwork, score, counts and the series flag.
 * They return the stored references and raw ArrayLists, so element types are known only from the
 * field declarations.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramByPatternDTO implements Serializable {
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("rating")
    private RatingDTO ratingDTO;
    @SerializedName("credits")
    private ArrayList<CreditDTO> creditDTOs;
    @SerializedName("series_id")
    private String seriesId;
    @SerializedName("season_name")
    private String seasonName;
    @SerializedName("episode_name")
    private String episodeName;
    /**
     * Stays false when the key is absent, as there is no initializer.
     */
    @SerializedName("is_series")
    private boolean isSeries;
    @SerializedName("charge_mode")
    private String chargeMode;

    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners;
    @SerializedName("poster_banner")
    private String posterBanner;
    @SerializedName("secondary_mark")
    private String secondaryMark;
    @SerializedName("is_finale")
    private boolean isFinale;
    @SerializedName("display_count")
    private String displayCount;
    @SerializedName("picture")
    private String picture;
    @SerializedName("quality")
    private String quality;
    @SerializedName("original_title")
    private String originalTitle;
    @SerializedName("title")
    private String title;
    @SerializedName("score")
    private String score;
    @SerializedName("simple_comment")
    private String simpleComment;
    @SerializedName("content_id")
    private String contentId;
    @SerializedName("season")
    private String season;
    @SerializedName("episode")
    private String episode;
    @SerializedName("episode_count")
    private String episodeCount;

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Raw list whose elements are CreditDTO, per the field type.
     */
    public ArrayList getCreditDTOs() {
        return creditDTOs;
    }

    public String getDisplayCount() {
        return displayCount;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Raw list of String banner URLs. It is null when the key is absent.
     */
    public ArrayList getPosterBanners() {
        return posterBanners;
    }

    public String getScore() {
        return score;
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

    public boolean isSeries() {
        return isSeries;
    }
}
