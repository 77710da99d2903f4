/*
 * Records one bookmark: which program episode was watched, the playback value passed in as
 * saveTime, and the wall-clock moment of saving. Instances come from create or fillFromProgramInfo
 * with a ProgramInfoDTO, from readJson on a JSONObject, or from Gson through the @SerializedName
 * keys. copyFrom takes over another bookmark only if that bookmark passes isValid. equals treats
 * two bookmarks as the same when their program identity and both time values agree.
 */
package com.normedex.mobile.gp4.libsssv2.clientvar.object;

import text.validation.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.ccc.object.ProgramInfoDTO;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * [帳號雲端變數-書籤列表] object
 */
public class BookmarkItemDTO implements Serializable {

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

    /**
     * Holds the saveTime argument given to create or fillFromProgramInfo, which is separate from
     * the save timestamp.
     */
    @SerializedName("time")
    private long time = 0;

    /**
     * Wall-clock milliseconds, set to System.currentTimeMillis() whenever fillFromProgramInfo
     * runs.
     */
    @SerializedName("save")
    private long save;

    @SerializedName("ed")
    private Boolean ed = false;

    @SerializedName("content_id")
    private String contentId = "";

    /**
     * Returns null for a null info instead of an empty bookmark. Otherwise the new item is filled,
     * with save taken from the current clock rather than from saveTime.
     */
    public static BookmarkItemDTO create(long saveTime, boolean isEpisodeOver, ProgramInfoDTO info) {
        if (info == null) {
            return null;
        }
        BookmarkItemDTO item = new BookmarkItemDTO();
        item.fillFromProgramInfo(saveTime, isEpisodeOver, info);
        return item;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public Boolean getEd() {
        return ed;
    }

    public String getEpisode() {
        return episode;
    }

    /**
     * Compares six string fields case-insensitively and save and time exactly; contentId and ed
     * are not compared. Every comparison is logged, at debug level for a match and error level for
     * a mismatch.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BookmarkItemDTO) {
            try {
                final BookmarkItemDTO other = (BookmarkItemDTO) obj;
                // String fields compare without regard to case, so seriesId "AB12" in one bookmark
                // matches "ab12" in the other. A null field in the other bookmark throws, and the
                // catch below swallows the exception.
                if (other.seriesId.equalsIgnoreCase(this.seriesId) &&
                        other.season.equalsIgnoreCase(season) &&
                        other.episode.equalsIgnoreCase(episode) &&
                        other.save == save &&
                        other.time == time &&
                        other.groupId.equalsIgnoreCase(groupId) &&
                        other.videoType.equalsIgnoreCase(videoType) &&
                        other.contentType.equalsIgnoreCase(contentType)) {
                    Log.debug("BookmarkItemDTO", " compareBookmark field is all match");
                    return true;
                } else {
                    Log.error("BookmarkItemDTO", " compareBookmark field is NOT all match");
                    return false;
                }
            } catch (Exception ex) {
            }
        }
        // Reached for objects that are not bookmarks, or after an exception; Object.equals then
        // reports true only for the very same instance.
        return super.equals(obj);
    }

    public String getGroupId() {
        return groupId;
    }

    public long getSave() {
        return save;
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
     * Requires five identity fields to be non-empty by StringUtils.isEmpty; contentType,
     * contentId, time, save and ed are not checked. copyFrom depends on this result.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(seriesId) &&
                !StringUtils.isEmpty(season) &&
                !StringUtils.isEmpty(episode) &&
                !StringUtils.isEmpty(videoType) &&
                !StringUtils.isEmpty(groupId);

    }

    /**
     * info must be non-null, because it is dereferenced at once; create checks for null before
     * calling this. save is stamped with the current time, while time takes the caller's saveTime.
     */
    public void fillFromProgramInfo(long saveTime, boolean isEpisodeOver, ProgramInfoDTO info) {
        contentType = info.getContentType();
        episode = info.getEpisode();
        season = info.getSeason();
        seriesId = info.getSeriesId();
        groupId = info.getGroupId();
        videoType = info.getVideoType();
        save = System.currentTimeMillis();
        time = saveTime;
        ed = isEpisodeOver;
        contentId = info.getContentId();
    }

    /**
     * getString, getLong and getBoolean throw when a key is missing, and the exception is
     * swallowed. Fields read before the failing key keep their new values, and the rest keep their
     * old ones. For example, JSON without "time" updates contentType through groupId, but leaves
     * time, save, ed and contentId untouched. content_id alone is optional and becomes "" when
     * absent.
     */
    public void readJson(JSONObject json) {
        try {
            this.contentType = json.getString("content_type");
            this.seriesId = json.getString("series_id");
            this.season = json.getString("season");
            this.episode = json.getString("episode");
            this.videoType = json.getString("video_type");
            this.groupId = json.getString("group_id");
            this.time = json.getLong("time");
            this.save = json.getLong("save");
            this.ed = json.getBoolean("ed");
            this.contentId = json.optString("content_id", "");
        } catch (Exception e) {
        }
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    public void setEd(final Boolean ed) {
        this.ed = ed;
    }

    public void setEpisode(final String episode) {
        this.episode = episode;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setSave(final long save) {
        this.save = save;
    }

    /**
     * Shows only series, episode, save, time and contentId.
     */
    @Override
    public String toString() {
        return " BookmarkItem {\n \"series\":\"" + seriesId + "\", \n" +
                " \"episode\":\"" + episode + "\", \n" +
                " \"saveTime\":\"" + save + "\",\n" +
                " \"time\":\"" + time + "\" \n" +
                " \"content_id\":\"" + contentId + "\"}";
    }

    public void setSeason(final String season) {
        this.season = season;
    }

    public void setSeriesId(final String seriesId) {
        this.seriesId = seriesId;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public void setVideoType(final String videoType) {
        this.videoType = videoType;
    }

    /**
     * A null or invalid source leaves this object unchanged. Otherwise all ten fields are
     * overwritten, and the ed Boolean reference is shared with the source.
     */
    public void copyFrom(BookmarkItemDTO model) {
        if (model == null) {
            return;
        }
        if (!model.isValid()) {
            return;
        }
        this.contentType = model.getContentType();
        this.seriesId = model.getSeriesId();
        this.season = model.getSeason();
        this.episode = model.getEpisode();
        this.videoType = model.getVideoType();
        this.groupId = model.getGroupId();
        this.time = model.getTime();
        this.save = model.getSave();
        this.ed = model.getEd();
        this.contentId = model.getContentId();
    }
}
