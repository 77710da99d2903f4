/*
 * Mutable record of one scheduled ad break: start and end times, a type code, a time code and its
 * duration. Values come only through setters. toString renders the times as local clock time for
 * logging.
 */
package ads.dto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdScheduledTime {
    /**
     * Both times are -1 until set. They are read as epoch milliseconds by formatTime.
     */
    private long startTime = -1;
    private long endTime = -1;
    private int type = -1;
    private long timeCode = 0;
    private long timeCodeDuration = 0;

    /**
     * new Date(time) takes milliseconds since the epoch. Formatting uses the default locale and
     * time zone, so an unset -1 prints as the local time just before the epoch.
     */
    private String formatTime(long time){
        Date date = new Date(time);
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
    }
    @Override
    public String toString() {
        return "LiAdsAdScheduledTime{" +
                "adStartTime=" + formatTime(this.startTime) +
                ", adEndTime=" + formatTime(this.endTime) +
                ", adTimeCode=" + timeCode +
                ", adTimeCodeDuration=" + timeCodeDuration +
                ", adType=" + getTypeName() +
                '}';
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public long getTimeCode() {
        return timeCode;
    }

    /**
     * Returns timeCodeDuration, not endTime minus startTime.
     */
    public long getDuration() {
        return timeCodeDuration;
    }

    /**
     * 0 maps to "mid-roll" and 1 to "post-roll". Any other value, including the default -1, maps
     * to "unknown".
     */
    public String getTypeName() {

        switch (type){
            case 0:
                return "mid-roll";
            case 1:
                return "post-roll";
        }
        return "unknown";
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeCodeDuration(long timeCodeDuration) {
        this.timeCodeDuration = timeCodeDuration;
    }

    public void setTimeCode(long timeCode) {
        this.timeCode = timeCode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
