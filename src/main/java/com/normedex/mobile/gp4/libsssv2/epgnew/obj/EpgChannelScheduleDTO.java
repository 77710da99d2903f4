/*
 * Holds one program slot of a channel schedule. For playout channels it turns comma-separated ad
 * time codes and durations into a timeline of strict, mid-roll and post-roll slices, then finds
 * how far into the program content a given moment falls. setTimeCodes and setTimeCodeDurations
 * parse into parallel lists. getPlayoutSeekOffset reads currentPosition and, by
 * channelContentType, subtracts startTime or calls computePlayoutSeekOffset, which rebuilds
 * scheduledAds. Times, strings and currentPosition must be set before asking for the offset.
 */
package com.normedex.mobile.gp4.libsssv2.epgnew.obj;

import text.validation.StringUtils;

import com.normedex.lib.utils.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class EpgChannelScheduleDTO implements Serializable {

    private final ArrayList scratchList = new ArrayList();

    /**
     * Time codes in seconds from setTimeCodes, stored as Integer and paired by index with
     * timeCodeDurationList.
     */
    private final ArrayList adList = new ArrayList();
    /**
     * Mid-roll durations in seconds from setTimeCodeDurations.
     */
    private final ArrayList timeCodeDurationList = new ArrayList();
    /**
     * Slices built by the last computePlayoutSeekOffset call, cleared and refilled on each call
     * and returned as this same list by getScheduledAds.
     */
    private final ArrayList scheduledAds = new ArrayList();

    private String channelContentType;
    private String title;
    private int ageLimit;
    private int serviceType;
    private String description;
    private String subtitle;
    private String episodeTitle;
    private String category;
    private String imageUrl;
    private String timeCodes;
    private String timeCodeDurations;
    /**
     * Last computed offset in ms; when no slice contains the given time, the previous value is
     * returned unchanged.
     */
    private long seekOffset;
    private long startTime;
    private long endTime;
    private long currentPosition;
    /**
     * In computePlayoutSeekOffset this is the content length in ms after which the post-roll slice
     * begins, not counting mid-roll time.
     */
    private long totalAdDuration;
    private int channelId;
    public long seekBase = 0;
    public long seekLimit = 0;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.TAIWAN);
    private int epNumber = -1;

    public void setEpNumber(int epNumber) {
        this.epNumber = epNumber;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setTotalAdDuration(long totalAdDuration) {
        this.totalAdDuration = totalAdDuration;
    }

    public EpgChannelScheduleDTO() {}

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }



    public void setEpisodeTitle(String episodeTitle) {
        // Input that StringUtils.isBlank reports as blank is stored as an empty string, so after
        // this setter runs getEpisodeTitle does not return null.
        if (StringUtils.isBlank(episodeTitle)) {
            this.episodeTitle = "";
        } else {
            this.episodeTitle = episodeTitle;
        }
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setTimeCodeDurations(String timeCodeDurations) {
        this.timeCodeDurations = timeCodeDurations;

        // Clearing first makes each call replace the previous list instead of appending to it.
        timeCodeDurationList.clear();
        if (!StringUtils.isEmpty(timeCodeDurations)) {
            String[] value = timeCodeDurations.split(",");
            for (String item : value) {
                // Entries failing isNumeric are dropped, e.g. "30,x,15" gives [30, 15]; the catch
                // also drops numeric entries too large for an int. Dropping shifts later entries,
                // which changes their pairing with adList.
                if (StringUtils.isNumeric(item)) {
                    try {
                        timeCodeDurationList.add(Integer.parseInt(item));
                    } catch (Exception ignore) {}
                }
            }
        }
    }

    public void setTimeCodes(String timeCodes) {
        this.timeCodes = timeCodes;

        adList.clear();
        if (!StringUtils.isEmpty(timeCodes)) {
            String[] value = timeCodes.split(",");
            for (String item : value) {
                // This loop has no catch, so a numeric entry beyond int range throws
                // NumberFormatException to the caller after timeCodes and earlier entries are
                // already stored.
                if (StringUtils.isNumeric(item)) {
                    adList.add(Integer.parseInt(item));
                }
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fills scheduledAds with slices from startTime to endTime in epoch ms and returns the content
     * position at the given time: elapsed time minus mid-roll time already passed.
     */
    private long computePlayoutSeekOffset(long systemCurrentTimeMillis) {

        Log.d("schedule", "schedule getPlayoutChannelSeekTime " +
            "systemCurrentTimeMillis= "  +systemCurrentTimeMillis);

        scheduledAds.clear();

        // Checks the raw strings, so a non-empty string whose entries were all dropped skips this
        // branch; the loop then runs zero times and the final strict slice starts at 0.
        if (StringUtils.isEmpty(timeCodeDurations) || StringUtils.isEmpty(timeCodes)) {

            // no ad and simply show playout channel from start time to end time.
            long point9 = startTime + totalAdDuration;

            LiAdsAdScheduledTime strict = new LiAdsAdScheduledTime();
            strict.setAdType(-1); // strict
            strict.setAdStartTime(startTime);
            strict.setAdEndTime(point9);

            scheduledAds.add(strict);
            Log.d("schedule", "schedule = " + strict);

            LiAdsAdScheduledTime postRoll = new LiAdsAdScheduledTime();
            postRoll.setAdType(1); // post-roll
            postRoll.setAdStartTime(point9);
            postRoll.setAdEndTime(endTime);

            scheduledAds.add(postRoll);
            Log.d("schedule", "schedule = " + postRoll);

            // E.g. startTime 100000, totalAdDuration 120000, time 130000 gives offset 30000; from
            // 220000 to endTime the offset is 0; outside both ranges the previous seekOffset is
            // kept.
            if (startTime <= systemCurrentTimeMillis && systemCurrentTimeMillis <  point9) {
                // 位於strict-ad時間
                seekOffset = systemCurrentTimeMillis - startTime;
            } else if (point9 <= systemCurrentTimeMillis && systemCurrentTimeMillis <=  endTime) {
                // 位於post-roll 時間內
                seekOffset = 0;
            }

            return seekOffset;
        }

        // This path uses the filtered lists built by the setters, so non-numeric entries are
        // skipped rather than parsed again.
        ArrayList timeCodeDurationArray = timeCodeDurationList;
        ArrayList timeCodeArray = adList;

        int lengthA = timeCodeArray.size();
        int lengthB = timeCodeDurationArray.size();
        // Time codes and durations pair by index, so unequal counts leave scheduledAds empty and
        // return the previous seekOffset.
        if (lengthA != lengthB) {
            scheduledAds.clear();
            return seekOffset;
        }

        Log.d("schedule", "schedule ad title = " +title);
        Log.d("schedule", "schedule startTime = " +startTime);

        long startTimeOfSliceAd = 0;
        long endTimeOfSliceAd = 0;

        // put 2* |lengthA| related ad. time records in a List.
        long offsetFromStart = 0;
        // Even steps add the strict slice up to time code i/2, and odd steps add the mid-roll ad
        // at that code. offsetFromStart sums the mid-roll ms passed so far, mapping content time
        // codes onto wall time; slices stay in order only when time codes ascend.
        for (int i = 0 ; i < lengthA * 2 ; i++) {
            if (i%2 == 0) {
                // put strict slice to List.

                int idx = i / 2;
                long timeCode = ((Integer) timeCodeArray.get(idx)).longValue() * 1000;

                endTimeOfSliceAd = timeCode + startTime + offsetFromStart;
                // 0 marks the first slice, which begins at startTime; later slices begin where the
                // previous one ended.
                if (startTimeOfSliceAd == 0) {startTimeOfSliceAd = startTime;}

                LiAdsAdScheduledTime point = new LiAdsAdScheduledTime();
                point.setAdType(-1); // strict
                point.setAdStartTime(startTimeOfSliceAd);
                point.setAdEndTime(endTimeOfSliceAd);

                scheduledAds.add(point);
                Log.d("schedule", "schedule = " + point);

                if (startTimeOfSliceAd <= systemCurrentTimeMillis && systemCurrentTimeMillis < endTimeOfSliceAd) {
                    // Wall time minus startTime minus the mid-roll time already played gives the
                    // content position.
                    seekOffset = systemCurrentTimeMillis - startTime - offsetFromStart;
                }
                startTimeOfSliceAd = endTimeOfSliceAd;

            } else {
                // put mid-roll ad to List.

                int timeCodeIdx = i / 2;
                long timeCode = ((Integer) timeCodeArray.get(timeCodeIdx)).longValue();
                long timeCodeDuration = ((Integer) timeCodeDurationArray.get(timeCodeIdx)).longValue();
                timeCode *= 1000;
                timeCodeDuration *= 1000;

                endTimeOfSliceAd = startTime + timeCode + timeCodeDuration + offsetFromStart;

                LiAdsAdScheduledTime point = new LiAdsAdScheduledTime();
                point.setAdType(0); // mid-roll
                point.setAdStartTime(startTimeOfSliceAd);
                point.setAdTimeCode(timeCode / 1000);
                point.setAdTimeCodeDuration(timeCodeDuration / 1000);
                point.setAdEndTime(endTimeOfSliceAd);

                scheduledAds.add(point);
                Log.d("schedule", "schedule = " + point);

                long offsetToStartTime = systemCurrentTimeMillis - startTimeOfSliceAd;

                // Inside a mid-roll the terms reduce to startTimeOfSliceAd - startTime -
                // offsetFromStart, which equals this ad's time code in ms, so the offset holds at
                // the ad point for the whole break.
                if (startTimeOfSliceAd <= systemCurrentTimeMillis && systemCurrentTimeMillis < endTimeOfSliceAd) {
                    // 位於mid-roll ad 時間內.
                    seekOffset = systemCurrentTimeMillis - startTime - offsetToStartTime - offsetFromStart;
                }
                // Adding after the checks keeps this ad's own duration out of its own slice and
                // position math.
                offsetFromStart += timeCodeDuration;
                startTimeOfSliceAd = endTimeOfSliceAd;
            }
        }

        Log.d("schedule", "schedule midRollCount = " +offsetFromStart);

        // put ending.
        long point7 = startTime + offsetFromStart + totalAdDuration;

        LiAdsAdScheduledTime strict = new LiAdsAdScheduledTime();
        strict.setAdType(-1); // strict
        strict.setAdStartTime(startTimeOfSliceAd);
        strict.setAdEndTime(point7);

        scheduledAds.add(strict);
        Log.d("schedule", "schedule = " + strict);

        LiAdsAdScheduledTime postRoll = new LiAdsAdScheduledTime();
        postRoll.setAdType(1); // post-roll
        postRoll.setAdStartTime(point7);
        postRoll.setAdEndTime(endTime);

        scheduledAds.add(postRoll);
        Log.d("schedule", "schedule = " + postRoll);

        // calculate seekOffset of current ad position.
        if (startTimeOfSliceAd <= systemCurrentTimeMillis && systemCurrentTimeMillis <  point7) {
            // 位於strict-ad時間
            seekOffset = systemCurrentTimeMillis - startTime - offsetFromStart;
        } else if (point7 <= systemCurrentTimeMillis && systemCurrentTimeMillis <=  endTime) {
            // 位於post-roll 時間內
            seekOffset = 0;
        }

        return seekOffset;
    }

    /**
     * Moves the slot while keeping its length, e.g. 1000-5000 shifted to 8000 becomes 8000-12000.
     * It resets currentPosition so a vod-channel offset restarts at 0; scheduledAds waits for the
     * next offset request.
     */
    public void shiftSchedule(long newStartTime) {

        long scheduleDuration = this.endTime - this.startTime;

        this.startTime = newStartTime;
        this.endTime = startTime + scheduleDuration;
        this.currentPosition = startTime;

        Log.d("schedule", "schedule new start time = " + this.startTime
                + " new end time = " +this.endTime + " scheduleDuration = " +scheduleDuration);
    }

    public ArrayList getScheduledAds() {
        return this.scheduledAds;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelContentType() {
        return channelContentType;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAgeLimit() {
        return ageLimit;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEpNumber() {
        return this.epNumber;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getServiceType() {
        return serviceType;
    }

    // Seek offset into the program for the current position.
    public long getPlayoutSeekOffset() {
        // Uses currentPosition as the clock, so set it first; any other or null content type
        // returns the stored seekOffset, initially 0.
        if ("vod-channel".equals(channelContentType)) {
            seekOffset = currentPosition - startTime;
        } else if ("playout-channel".equals(channelContentType)) {
            seekOffset = computePlayoutSeekOffset(currentPosition);
        }
        return seekOffset;
    }


    public long getStartTime() {
        return startTime;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public ArrayList getTimeCodeDurationList() {
        return this.timeCodeDurationList;
    }

    public String getTimeCodes() {
        return timeCodes;
    }

    public ArrayList getTimeCodeList() {
        return adList;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChannelContentType(String channelContentType) {
        this.channelContentType = channelContentType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAgeLimit(int ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // A null title or episodeTitle appears as "null" in the text; any exception while
        // formatting falls back to Object.toString.
        try {
            String startTimeString = dateFormat.format(startTime);
            String endTimeString = dateFormat.format(endTime);
            String str = title + "," + episodeTitle + " [" + startTimeString + "-" + endTimeString
                    + "], channelContentType = " + channelContentType
                    + ", epNumber = " + epNumber
                    + ", timeCode = " + timeCodes
                    + " timeCodeDurations = " + this.timeCodeDurations;

            return str;
        } catch (Exception e) {
            return super.toString();
        }
    }
}
