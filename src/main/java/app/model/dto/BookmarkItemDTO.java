/*
 * Holds one saved playback point for an episode, keyed by series, season, episode, video type and
 * group, with a supplied time and a save timestamp. Instances are built from a ProgramDetail by
 * create or fillFrom, read from JSON by parseJson or by Gson through the SerializedName keys, and
 * copied between objects by copyFrom. isComplete gates copyFrom, so a bookmark is copied only when
 * its five key fields are non-blank.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;
import com.normedex.lib.utils.Log;

import java.io.Serializable;

import org.json.JSONObject;

import app.model3.ProgramDetail;
import text.validation.StringUtils;

public class BookmarkItemDTO implements Serializable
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
    /**
     * Set from the caller's argument in create and fillFrom, not from the clock, unlike saveTime.
     */
    @SerializedName("time")
    private long time = 0L;
    /**
     * Milliseconds from System.currentTimeMillis at fillFrom; with no initializer it is 0 on a new
     * object.
     */
    @SerializedName("save")
    private long saveTime;
    @SerializedName("ed")
    private Boolean ed = Boolean.FALSE;
    @SerializedName("content_id")
    private String contentId = "";

    /**
     * Returns null for a null program, so callers must check the result; otherwise the new
     * bookmark is filled and stamped with the current time by fillFrom.
     */
    public static BookmarkItemDTO create(long time, boolean ed, ProgramDetail program)
    {
        if (program == null) {
            return null;
        }
        BookmarkItemDTO dto = new BookmarkItemDTO();
        dto.fillFrom(time, ed, program);
        return dto;
    }

    @Override
    public boolean equals(Object object)
    {
        // Compares the six string keys ignoring case and both timestamps exactly; contentId and ed
        // take no part, so bookmarks differing only there are equal.
        if (object instanceof BookmarkItemDTO)
        {
            // A null string field on the argument throws inside this block; the exception is
            // swallowed and the check falls to Object.equals, which compares references.
            try
            {
                BookmarkItemDTO dto = (BookmarkItemDTO)object;

                if (
                    dto.seriesId.equalsIgnoreCase(this.seriesId) &&
                    dto.season.equalsIgnoreCase(this.season) &&
                    dto.episode.equalsIgnoreCase(this.episode) &&
                    dto.saveTime == this.saveTime &&
                    dto.time == this.time &&
                    dto.groupId.equalsIgnoreCase(this.groupId) &&
                    dto.videoType.equalsIgnoreCase(this.videoType) &&
                    dto.contentType.equalsIgnoreCase(this.contentType)
                )
                {
                    Log.debug("BookmarkItemDTO", " compareBookmark field is all match");
                    return true;
                }

                Log.error("BookmarkItemDTO", " compareBookmark field is NOT all match");
                return false;
            }
            catch (Exception e) {}
        }

        // Reached for non-bookmark arguments, including null, or after an exception, giving
        // reference equality.
        return super.equals(object);
    }

    /**
     * True only when series, season, episode, video type and group all pass StringUtils.isBlank as
     * non-blank; contentType, contentId and the times are not checked.
     */
    public boolean isComplete()
    {
        return !StringUtils.isBlank(this.seriesId) && !StringUtils.isBlank(this.season) && !StringUtils.isBlank(this.episode) && !StringUtils.isBlank(this.videoType) && !StringUtils.isBlank(this.groupId);
    }

    /**
     * Overwrites every field from the program, and saveTime always becomes now, so two fills of
     * the same program a millisecond apart are unequal under equals. A null program throws here.
     */
    public void fillFrom(long time, boolean ed, ProgramDetail program)
    {
        this.contentType = program.getContentType();
        this.episode = program.getEpisode();
        this.season = program.getSeason();
        this.seriesId = program.getSeriesId();
        this.groupId = program.getGroupId();
        this.videoType = program.getVideoType();
        this.saveTime = System.currentTimeMillis();
        this.time = time;
        this.ed = ed;
        this.contentId = program.getContentId();
    }

    /**
     * Reads keys in order and stops at the first missing or mistyped required key, since org.json
     * getters throw and the exception is swallowed. Example: if "season" is missing, contentType
     * and seriesId take the new values and every later field keeps its old one. content_id is
     * optional and defaults to an empty string.
     */
    public void parseJson(JSONObject json)
    {
        try
        {
            this.contentType = json.getString("content_type");
            this.seriesId = json.getString("series_id");
            this.season = json.getString("season");
            this.episode = json.getString("episode");
            this.videoType = json.getString("video_type");
            this.groupId = json.getString("group_id");
            this.time = json.getLong("time");
            this.saveTime = json.getLong("save");
            this.ed = json.getBoolean("ed");
            this.contentId = json.optString("content_id", "");
        }
        catch (Exception e) {}
    }

    /**
     * Leaves this object untouched when the source is null or fails isComplete; otherwise copies
     * all ten fields, including the source's save timestamp rather than a fresh one.
     */
    public void copyFrom(BookmarkItemDTO bookmark)
    {
        if (bookmark == null) {
            return;
        }
        if (!bookmark.isComplete()) {
            return;
        }
        this.contentType = bookmark.getContentType();

        this.seriesId = bookmark.getSeriesId();
        this.season = bookmark.getSeason();
        this.episode = bookmark.getEpisode();
        this.videoType = bookmark.getVideoType();
        this.groupId = bookmark.getGroupId();
        this.time = bookmark.getTime();
        this.saveTime = bookmark.getSaveTime();
        this.ed = bookmark.getEd();
        this.contentId = bookmark.getContentId();
    }

    public String getContentId()
    {
        return this.contentId;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    /**
     * Returns the boxed flag, which is null if setEd was given null.
     */
    @Deprecated
    public Boolean getEd()
    {
        return this.ed;
    }

    public String getEpisode()
    {
        return this.episode;
    }

    public String getGroupId()
    {
        return this.groupId;
    }

    public long getSaveTime()
    {
        return this.saveTime;
    }

    public String getSeason()
    {
        return this.season;
    }

    public String getSeriesId()
    {
        return this.seriesId;
    }

    public long getTime()
    {
        return this.time;
    }

    public String getVideoType()
    {
        return this.videoType;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public void setEd(Boolean isEd) {
        this.ed = isEd;
    }

    public void setEpisode(String value) {
        this.episode = value;
    }

    public void setGroupId(String value) {
        this.groupId = value;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setSeason(String value) {
        this.season = value;
    }

    public void setSeriesId(String value) {
        this.seriesId = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVideoType(String value)
    {
        this.videoType = value;
    }

    @Override
    public String toString() {
        // Includes only series, episode, saveTime, time and contentId.
        return " BookmarkItem {\n \"series\":\"" + this.seriesId + "\", \n \"episode\":\"" + this.episode + "\", \n \"saveTime\":\"" + this.saveTime + "\",\n \"time\":\"" + this.time + "\" \n \"content_id\":\"" + this.contentId + "\"}";
    }
}
