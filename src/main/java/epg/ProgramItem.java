/*
 * Holds one schedule row as the controller builds it and the adapters display it: text fields, a
 * record index and three flags. It implements Serializable and holds only strings, an int and
 * booleans, so it can be written with Java serialization as it stands.
 */
package epg;

import java.io.Serializable;

public class ProgramItem implements Serializable {
    /**
     * -1 marks a row built without a record id. The controller's toProgramItem sets it from the
     * schedule record's id.
     */
    private int index = -1;
    /**
     * Text fields start as empty strings, so any field whose setter is never called reads back as
     * empty rather than null.
     */
    private String title = "";
    private String time = "";
    private String subtitle = "";
    private String thumbnail = "";
    private String genre = "";
    private String channelName = "";
    private String assetId = "";
    private String detail = "";
    private String type = "";
    /**
     * Flags set by the controller's loaders. replayable shows the play icon, and live shows the
     * playing label. current marks the airing row and, in ScheduleAdapter2, selects the replay
     * icon.
     */
    private boolean replayable = false;
    private boolean live = false;
    private boolean current = false;

    public String getAssetId() {
        return assetId;
    }

    public String getDetail() {
        return detail;
    }

    public String getType() {
        return type;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getIndex() {
        return index;
    }

    public String getTime() {
        return time;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isReplayable() {
        return replayable;
    }

    public boolean isLive() {
        return live;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setReplayable(boolean replayable) {
        this.replayable = replayable;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
