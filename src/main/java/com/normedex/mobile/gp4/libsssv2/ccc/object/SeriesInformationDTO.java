/*
 * Holds the series facts for one content item as Gson maps them: ids, season and episode labels,
 * video type and group. The getters cover only content id, episode, recommend id, series id and
 * the series flag. toString writes every field as nested JSON-style text.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesInformationDTO implements Serializable {

    @SerializedName("content_id")
    private String contentId;

    @SerializedName("content_type")
    private String contentType;

    /**
     * A primitive field, so it reads false when the is_series key is missing.
     */
    @SerializedName("is_series")
    private boolean isSeries;

    @SerializedName("series_id")
    private String seriesId;

    @SerializedName("season")
    private String season;

    @SerializedName("episode")
    private String episode;

    @SerializedName("recommend_id")
    private String recommendId;

    @SerializedName("video_type")
    private String videoType;

    @SerializedName("group_id")
    private String groupId;


    public SeriesInformationDTO() {
    }

    public String getContentId() {
        return contentId;
    }

    public String getEpisode() {
        return episode;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public boolean isSeries() {
        return isSeries;
    }

    @Override
    public String toString() {

        // is_series is written as a bare true or false, and every other value is wrapped in quotes
        // and inserted as it is. A null field therefore shows as "null" in quotes. Content type,
        // season, video type and group id appear only here, since they have no getters.
        String output = " { \"SeriesInfo\" : {" +
                "\"content_id\": \"" + contentId + "\",\n" +
                "            \"content_type\": \"" + contentType + "\",\n" +
                "            \"is_series\": " + isSeries + ",\n" +
                "            \"series_id\": \"" + seriesId + "\",\n" +
                "            \"season\": \"" + season + "\",\n" +
                "            \"episode\": \"" + episode + "\",\n" +
                "            \"recommend_id\": \"" + recommendId + "\",\n" +
                "            \"video_type\": \"" + videoType + "\",\n" +
                "            \"group_id\": \"" + groupId + "\"}}";

        return output;
    }

}
