/*
 * Holds one scheduled ad break: start and end times as epoch milliseconds (-1 when unscheduled), a
 * mid-roll or post-roll type, and a timecode with its duration. Setters fill it in any order, and
 * toString renders the times as local clock strings.
 */
package com.normedex.lib.data.ad.liad3.obj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 儲存廣告播放時間
 */
public class LiAdsAdScheduledTime {

    /**
     * NO_SCHEDULE_TIME and AD_TYPE_UNKNONWN are both -1, and these type codes differ from the
     * loading-type codes in AdObjectDTO.
     */
    public static final int NO_SCHEDULE_TIME = -1;
    public static final int AD_TYPE_MIDROLL = 0;
    public static final int AD_TYPE_POSTROLL = 1;
    public static final int AD_TYPE_UNKNONWN = -1;

    /**
     * Passed to new Date in toString, so it is read as milliseconds since the epoch.
     */
    private long adStartTime = NO_SCHEDULE_TIME;

    private long adEndTime = NO_SCHEDULE_TIME;

    /**
     * mid-roll / post-roll
     */
    private int adType = AD_TYPE_UNKNONWN;

    /**
     * 廣告的 timecode
     */
    private long adTimeCode = 0;

    private long adTimeCodeDuration = 0;


    private String getScheduleTime(long scheduledTime) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; it uses the default locale and time zone.
        Date date = new Date(scheduledTime);
        // In UTC, 3600000 prints as 01:00:00 and the unset value -1 prints as 23:59:59, one
        // millisecond before the epoch; the date part is dropped.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
        return "" + time;
    }

    @Override
    public String toString() {
        return "LiAdsAdScheduledTime{" +
                "adStartTime=" + getScheduleTime(adStartTime) +
                ", adEndTime=" + getScheduleTime(adEndTime) +
                ", adTimeCode=" + adTimeCode +
                ", adTimeCodeDuration=" + adTimeCodeDuration +
                ", adType=" + getReadableAdType() +
                '}';
    }

    public long getAdEndTime() {
        return adEndTime;
    }

    public long getAdStartTime() {
        return adStartTime;
    }

    public long getAdTimeCodeDuration() {
        return adTimeCodeDuration;
    }

    public long getAdTimecode() {
        return adTimeCode;
    }

    public int getAdType() {
        return adType;
    }

    public String getReadableAdType(){
        // Only 0 and 1 have names; -1 and any other value print as unknown.
        switch (adType) {
            case AD_TYPE_MIDROLL:
                return "mid-roll";
            case AD_TYPE_POSTROLL:
                return "post-roll";
            default:
                return "unknown";
        }
    }

    public void setAdEndTime(long adEndTime) {
        this.adEndTime = adEndTime;
    }

    public void setAdStartTime(long adStartTime) {
        this.adStartTime = adStartTime;
    }

    public void setAdTimeCodeDuration(long adTimeCodeDuration) {
        this.adTimeCodeDuration = adTimeCodeDuration;
    }

    public void setAdTimecode(long adTimeCode) {
        this.adTimeCode = adTimeCode;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }


}
