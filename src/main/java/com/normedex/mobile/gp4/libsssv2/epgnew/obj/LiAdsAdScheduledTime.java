/*
 * One slice of a playout schedule as built by EpgChannelScheduleDTO: start and end are epoch
 * milliseconds, time code and duration are seconds, and the type code is -1 for strict, 0 for
 * mid-roll and 1 for post-roll. Defaults of -1 mark times and type not yet set.
 */
package com.normedex.mobile.gp4.libsssv2.epgnew.obj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiAdsAdScheduledTime {

    private long adStartTime = -1;
    private long adEndTime = -1;
    private long adTimeCode = 0;
    private long adTimeCodeDuration = 0;
    private int adType = -1;

    public LiAdsAdScheduledTime() {

    }

    /**
     * Creates a new formatter on each call and uses the default locale and time zone, so the text
     * depends on the device; an unset -1 prints as local time one ms before the epoch.
     */
    private String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        return sdf.format(date);
    }

    public long getAdEndTime() {
        return this.adEndTime;
    }

    public long getAdStartTime() {
        return this.adStartTime;
    }

    public long getAdTimeCodeDuration() {
        return this.adTimeCodeDuration;
    }

    public long getAdTimeCode() {
        return this.adTimeCode;
    }

    public int getAdType() {
        return this.adType;
    }

    public String getAdTypeName() {
        // Only 0 and 1 have names; strict slices (-1) and any other code show as "unknown".
        switch (adType) {
            case 0:
                return "mid-roll";
            case 1:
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

    public void setAdTimeCode(long adTimeCode) {
        this.adTimeCode = adTimeCode;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        String s = "LiAdsAdScheduledTime{" +
                "adStartTime=" + formatTime(adStartTime) +
                ", adEndTime=" + formatTime(adEndTime) +
                ", adTimeCode=" + adTimeCode +
                ", adTimeCodeDuration=" + adTimeCodeDuration +
                ", adType=" + getAdTypeName() +
                '}';
        return s;
    }
}
