/*
 * Gson model for a series reference: content id and type, series flag and id, season and episode
 * numbers, recommend id, video type and group id, with a JSON-like toString.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesInfo implements Serializable {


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

    /**
     * Season and episode default to 0 rather than to an empty string when their keys are missing.
     */
    @SerializedName("season")
    private String season = "0";

    @SerializedName("episode")
    private String episode = "0";

    @SerializedName("content_id")
    private String contentId = "";

    @SerializedName("content_type")
    private String contentType = "";

    @SerializedName("is_series")
    private boolean isSeries = false;

    @SerializedName("series_id")
    private String seriesId = "";

    @SerializedName("recommend_id")
    private String recommendId = "";

    @SerializedName("video_type")
    private String videoType = "";

    @SerializedName("group_id")
    private String groupId ="";

    /**
     * Builds JSON-like text by plain concatenation: values are not escaped, a null string prints
     * as null inside quotes, and is_series is written unquoted as a boolean.
     */
    @Override
    public String toString() {
        return " { \"SeriesInfo\" : {\"content_id\": \"" + contentId + "\",\n" +
                "            \"content_type\": \"" + contentType + "\",\n" +
                "            \"is_series\": " + isSeries + ",\n" +
                "            \"series_id\": \"" + seriesId + "\",\n" +
                "            \"season\": \"" + season + "\",\n" +
                "            \"episode\": \"" + episode + "\",\n" +
                "            \"recommend_id\": \"" + recommendId + "\",\n" +
                "            \"video_type\": \"" + videoType + "\",\n" +
                "            \"group_id\": \"" + groupId + "\"}}";
    }
}
