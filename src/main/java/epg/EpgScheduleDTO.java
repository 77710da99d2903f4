/*
 * Serializable holder for one schedule row, where most fields have a plain getter and setter.
 * Several extra getters return the same fields under other names, and isPlaying checks the start
 * and end times against the device clock. The public channelStartTime and channelLength are read
 * and written directly, with no accessors.
 */
package epg;

/**
 * A program of a channel's EPG schedule, as the EPG database's schedule tables hold it; times in milliseconds.
 */
public class EpgScheduleDTO implements java.io.Serializable {
    private int id;
    private String assetId;
    private String contentId;
    private String callsign;
    private String title;
    private long length;
    private String contentType;
    private String timeCodes;
    private String timecodeDurations;
    /**
     * startTime and endTime bound the window isPlaying tests; getStartTimeMillis and
     * getEndTimeMillis return them unchanged.
     */
    private long startTime;
    private long endTime;
    private int rating;
    private String subtitle;
    private int descriptionId;
    /**
     * getChannelContentType returns this type field, not contentType or channelType.
     */
    private String type;
    /**
     * Also returned by getEpisodeNumber.
     */
    private int epNumber;
    private String channelType;
    private String channelName;
    private long playbackTime;
    private long originTime;
    private String description;
    /**
     * genre and thumbnail have only getters in this class, so a newly built instance returns null
     * for both.
     */
    private String genre;
    private String thumbnail;
    private long immediateStartTime;
    /** First start time and summed length of a vod-channel's looping list (set by the schedule reader). */
    public long channelStartTime;
    public long channelLength;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTimeCodes() {
        return timeCodes;
    }

    public void setTimeCodes(String timeCodes) {
        this.timeCodes = timeCodes;
    }

    public String getTimecodeDurations() {
        return timecodeDurations;
    }

    public void setTimecodeDurations(String timecodeDurations) {
        this.timecodeDurations = timecodeDurations;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(int epNumber) {
        this.epNumber = epNumber;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public void setPlaybackTime(long playbackTime) {
        this.playbackTime = playbackTime;
    }

    public long getOriginTime() {
        return originTime;
    }

    public void setOriginTime(long originTime) {
        this.originTime = originTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gives the same value as getMasterTitle, since both read title.
     */
    public String getName() {
        return title;
    }

    public int getEpisodeNumber() {
        return epNumber;
    }

    /**
     * Returns the int id as text, so 42 gives "42" and an unset id gives "0".
     */
    public String getScheduleId() {
        return String.valueOf(id);
    }

    public String getMasterTitle() {
        return title;
    }

    /**
     * Reads subtitle, the field getSubtitle also returns.
     */
    public String getSecondTitle() {
        return subtitle;
    }

    /**
     * Reads type, which is separate from both contentType and channelType.
     */
    public String getChannelContentType() {
        return type;
    }

    /**
     * No conversion is done: this returns startTime exactly as it was set, and getEndTimeMillis
     * does the same for endTime.
     */
    public long getStartTimeMillis() {
        return startTime;
    }

    public long getEndTimeMillis() {
        return endTime;
    }

    /**
     * True while the program is on air.
     */
    public boolean isPlaying() {
        // The clock is read once so both comparisons use the same instant.
        long now = System.currentTimeMillis();
        // Start is inclusive and end exclusive. With start 1000 and end 2000, now at 1000 or 1999
        // is on air but 2000 is not. Unset times of 0 are never on air, because now is above 0.
        return startTime <= now && now < endTime;
    }

    public String getGenre() {
        return genre;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setImmediateStartTime(long immediateStartTime) {
        this.immediateStartTime = immediateStartTime;
    }
}
