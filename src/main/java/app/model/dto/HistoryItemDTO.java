/*
 * Records one viewed program for history, with the same key fields and JSON names as a bookmark.
 * fillFrom copies the keys and content id from a ProgramDetail and stamps the save time;
 * isSameSeries matches two entries on series id alone, ignoring case. Instances are listed inside
 * NotepadData.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.model3.ProgramDetail;

public class HistoryItemDTO implements Serializable
{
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
    /**
     * No setter or fillFrom assignment touches time, so it stays 0 unless set through
     * deserialization.
     */
    @SerializedName("time")
    private long time = 0L;
    @SerializedName("save")
    private long saveTime = 0L;
    /**
     * Has no getter or setter here and keeps its FALSE default unless deserialized.
     */
    @SerializedName("ed")
    private Boolean ed = Boolean.FALSE;

    /**
     * Leaves time and ed untouched, and a null program throws. saveTime always becomes the current
     * clock in milliseconds, so refilling an entry moves its save time forward.
     */
    public void fillFrom(ProgramDetail program)
    {
        this.contentType = program.getContentType();
        this.episode = program.getEpisode();
        this.season = program.getSeason();
        this.seriesId = program.getSeriesId();
        this.groupId = program.getGroupId();
        this.videoType = program.getVideoType();
        this.saveTime = System.currentTimeMillis();
        this.contentId = program.getContentId();
    }

    public String getContentId()
    {
        return this.contentId;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public String getEpisode()
    {
        return this.episode;
    }

    public String getGroupId()
    {
        return this.groupId;
    }

    public String getSeason()
    {
        return this.season;
    }

    public String getSeriesId()
    {
        return this.seriesId;
    }

    public long getTime() {
        return this.time;
    }

    public String getVideoType() {
        return this.videoType;
    }

    /**
     * A null argument or a null own seriesId gives false; "ABC" and "abc" match. Season and
     * episode are ignored, so different episodes of one series count as the same series.
     */
    public boolean isSameSeries(HistoryItemDTO rhs) {
        if (rhs == null) {
            return false;
        }
        if (this.seriesId != null && this.seriesId.equalsIgnoreCase(rhs.seriesId)) {
            return true;
        }
        return false;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setEpisode(String episode)
    {
        this.episode = episode;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public void setSaveTime(long saveTime)
    {
        this.saveTime = saveTime;
    }

    public void setSeason(String season)
    {
        this.season = season;
    }

    public void setSeriesId(String seriesId)
    {
        this.seriesId = seriesId;
    }

    public void setVideoType(String videoType)
    {
        this.videoType = videoType;
    }
}
