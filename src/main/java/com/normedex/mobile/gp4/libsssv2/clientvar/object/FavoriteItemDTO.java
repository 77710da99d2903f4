/*
 * Records one favorite program by its series, season, episode and related identifiers, plus time,
 * save and ed values for Gson. Favorites are filled from a ProgramInfoDTO and matched against each
 * other by series only.
 */
package com.normedex.mobile.gp4.libsssv2.clientvar.object;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.ccc.object.ProgramInfoDTO;

import java.io.Serializable;

/**
 * [帳號雲端變數-單個收藏節目] object
 */
public class FavoriteItemDTO implements Serializable {

    @SerializedName("content_type")
    private String contentType = "";

    @SerializedName("series_id")
    private String seriesId = "";

    @SerializedName("season")
    private String season = "";

    @SerializedName("episode")
    private String episode = "";

    @SerializedName("video_type")
    private String videoType = "";

    @SerializedName("group_id")
    private String groupId = "";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("time")
    private long time = 0;

    @SerializedName("save")
    private long save = 0;

    @SerializedName("ed")
    private Boolean ed = false;

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEpisode() {
        return episode;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSeason() {
        return season;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public long getTime() {
        return time;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Matching is case-insensitive, so "S01" and "s01" count as the same series. A null argument,
     * a null seriesId on this object, or a null seriesId on the argument all yield false.
     */
    public boolean isSameSeries(final FavoriteItemDTO item) {
        if (item == null) {
            return false;
        }

        return this.seriesId != null && this.seriesId.equalsIgnoreCase(item.seriesId);
    }

    /**
     * infoDTO must be non-null. save is stamped with the current time, while time and ed are not
     * touched and keep their prior values, 0 and false on a new object.
     */
    public void fillFromProgramInfo(ProgramInfoDTO infoDTO) {
        contentType = infoDTO.getContentType();
        episode = infoDTO.getEpisode();
        season = infoDTO.getSeason();
        seriesId = infoDTO.getSeriesId();
        groupId = infoDTO.getGroupId();
        videoType = infoDTO.getVideoType();
        save = System.currentTimeMillis();

        contentId = infoDTO.getContentId();
    }
}
