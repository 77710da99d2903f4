/*
 * Compares content positions, given to seekTo in milliseconds, against a schedule of
 * AdScheduledTime entries whose time codes are in seconds. It tells a ProgressCallback when a type
 * 0 entry is reached, or how many seconds remain to the nearest eligible entry. Only small forward
 * steps count as played time, and a type 0 entry fires only after more than minInterval seconds of
 * it. Firing sets loadingMidRoll, which blocks counting until setPlaying(false) is followed by a
 * quiet second. Without any type 0 entry, seekTo does nothing beyond throttled logging.
 */
package ads.liads;

import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;

import ads.dto.AdScheduledTime;

public class MidRollTracker implements PlaybackControl {
    private long totalPlayTime = 0;
    private ArrayList<AdScheduledTime> scheduleTimes = null;
    private PlaybackControl.ProgressCallback<AdScheduledTime> listener = null;
    private long lastPosition = 0;
    /**
     * Half-width of the match window around each time code: a code at 60 matches positions
     * strictly between 58500 and 61500 ms.
     */
    private final long rangeMillis = 1500;
    private int minInterval = 9999;
    private boolean loadingMidRoll = false;
    private long nearestRemaining = 0;
    /**
     * True when the schedule holds at least one type 0 entry; set only in the constructor.
     */
    private boolean hasMidRoll = false;
    private final long countIntervalMillis = 1000;
    private long pendingCounter = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            loadingMidRoll = false;
        }
    };

    public MidRollTracker(int min_interval,
                  ArrayList<AdScheduledTime> liAdsAdScheduledTimes,
                  PlaybackControl.ProgressCallback<AdScheduledTime> midroll_listener
    ) {
        this.listener = midroll_listener;
        this.minInterval = min_interval;
        if (liAdsAdScheduledTimes != null && !liAdsAdScheduledTimes.isEmpty()) {
            this.scheduleTimes = new ArrayList<>(liAdsAdScheduledTimes);
            for (AdScheduledTime item : liAdsAdScheduledTimes) {
                if (item.getType() == 0) {
                    hasMidRoll = true;
                    Log.debug(TAG, " hasMidRoll = true");
                    break;
                }
            }
            if (!hasMidRoll) Log.error(TAG, " no midroll schedule, midroll time code maybe exceed, hasMidRoll = " + hasMidRoll);
        } else {
            Log.error(TAG, " liAdsAdScheduledTimes is null ");
        }
    }

    /**
     * Overwritten on every buildMidRollTimeCodes call.
     */
    ArrayList<Long> midRollTimeCodes = null;

    /**
     * Returns null without a schedule, otherwise the time codes of type 0 entries in schedule
     * order.
     */
    private ArrayList<Long> buildMidRollTimeCodes() {
        if (this.scheduleTimes == null || this.scheduleTimes.isEmpty()) {
            return null;
        }
        midRollTimeCodes = new ArrayList<>();
        for (AdScheduledTime item : this.scheduleTimes) {
            if (item.getType() == 0) {
                midRollTimeCodes.add(item.getTimeCode());
            }
        }
        return midRollTimeCodes;
    }

    /**
     * Needs a non-empty schedule, which seekTo checks before calling it. It measures from
     * lastPosition, so inside seekTo it uses the previous update. Example: lastPosition 95000 and
     * codes [60, 120] give [0, 25], with past codes clamped to 0.
     */
    private ArrayList<Long> buildRemainingTimeCodes() {
        ArrayList<Long> timeCodes = buildMidRollTimeCodes();
        ArrayList<Long> ret = new ArrayList<>();
        int positionSecond = (int) (lastPosition / 1000);
        for (Long sec : timeCodes) {
            long diff = sec - positionSecond;
            if (diff < 0) {
                diff = 0;
            }
            ret.add(diff);
        }
        return ret;
    }

    private final String TAG = "LiAdsTimeCode";

    /**
     * Sums movement since lastPosition and returns true once the total passes 1000 ms, restarting
     * it; it throttles logging and must run before lastPosition is updated.
     */
    private boolean advanceCounter(long position) {
        long diff = position - lastPosition;
        pendingCounter += diff;
        if (pendingCounter > countIntervalMillis) {
            pendingCounter = 0;
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(long position) {
        if (loadingMidRoll) {
            if (advanceCounter(position))
                Log.error(TAG, " isOnMidRollLoading is true, do not counting , position = " + position);
            return;
        }
        if (scheduleTimes == null || scheduleTimes.isEmpty()) {
            if (advanceCounter(position))
                Log.error(TAG, " onContentVideoPositionChange(" + position + ") , no time code, blocked");
            return;
        } else if (!hasMidRoll) {
            if (advanceCounter(position))
                Log.error(TAG, " no midroll schedule, midroll time code maybe exceed onContentVideoPositionChange (" + position + ")");
            return;
        }

        // Forward steps under one second count as play time, so seeks and rewinds do not advance
        // the minimum interval.
        long diffMillis = position - lastPosition;
        if (diffMillis > 0 && diffMillis < countIntervalMillis) {
            totalPlayTime += diffMillis;
        }

        if (advanceCounter(position)) {
            // Seconds of play still needed before a mid-roll may fire. Example: minInterval 30
            // with 31500 ms played gives -1.5, which takes the warning branch.
            float last_second = (minInterval - (float)totalPlayTime / 1000);
            if (last_second <= 0) {
                Log.warn(TAG,
                        " playTimeIsExceedMinInterval! it can play mid-roll. totalPlayTime = "
                                + totalPlayTime + ", min_interval : " + minInterval + ", last second = " + last_second
                                + ", positionByMillisSecond = " + position / 1000
                                + ", timeCodes = " + buildMidRollTimeCodes() + ", timeCodesLeft = "
                                + buildRemainingTimeCodes() + ", playerPosition = " + position);
            } else {
                Log.info(TAG,
                        " totalPlayTime = " + totalPlayTime + ", min_interval : " + minInterval
                                + ", last second = " + last_second
                                + ", positionByMillisSecond = " + position / 1000
                                + ", timeCodes = " + buildMidRollTimeCodes() + ", timeCodesLeft = " + buildRemainingTimeCodes());
            }
        }
        lastPosition = position;
        ArrayList<Long> remainingCandidates = new ArrayList<>();
        for (AdScheduledTime item : scheduleTimes) {
            long time_code = item.getTimeCode();
            long timeCodeMillis = time_code * 1000L;
            long lower = timeCodeMillis - rangeMillis;
            long upper = timeCodeMillis + rangeMillis;

            // Any entry whose window contains the position ends the scan, but only a type 0 entry
            // past the minimum interval fires. Entries of other types outside the window still
            // become remaining-time candidates.
            if (position > lower && position < upper) {
                if (hasReachedMinInterval(minInterval)) {
                    if (item.getType() == 0) {
                        Log.error(TAG, " onMidRoll !!, playerPosition = " + position);
                        loadingMidRoll = true;
                        // result 1: a mid-roll time code was reached
                        listener.onResult(1, item);
                    }
                }
                break;
            } else {
                // Entries nearer than the unmet part of the interval are ignored. Example:
                // minInterval 60 with 45 s played gives minRemaining 15. At position 100000, code
                // 110 gives remaining 10 and is skipped, while code 130 gives 30 and is kept.
                long minRemaining = minInterval - (totalPlayTime / 1000);
                if (minRemaining < 0) { minRemaining = 0; }
                long remaining = time_code - (position / 1000);
                if (remaining > 0 && remaining > minRemaining) {
                    remainingCandidates.add(remaining);
                }
            }
        }
        if (remainingCandidates.isEmpty()) {
            return;
        }
        // onProgress fires only when the smallest remaining value differs from the one last
        // reported.
        long nearestRemainingResult = Collections.min(remainingCandidates);
        if (this.nearestRemaining == nearestRemainingResult) {
            return;
        }

        this.nearestRemaining = nearestRemainingResult;
        if (listener != null) {
            listener.onProgress(nearestRemainingResult);
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        if (!isPlaying) {
            handler.removeCallbacks(resetTask);
            // Clears loadingMidRoll one second later on the main looper unless setPlaying(true)
            // cancels it first.
            handler.postDelayed(resetTask, 1000);
        } else {
            handler.removeCallbacks(resetTask);
            loadingMidRoll = isPlaying;
        }
    }

    @Override
    public void start() {
        setPlaying(false);
        totalPlayTime = 0;
        // Also restarts the log throttle for the new run.
        pendingCounter = 0;
    }

    @Override
    public void stop() {
        if (hasReachedMinInterval(minInterval)) {
            // Result 0 passes null in place of a schedule entry.
            listener.onResult(0, null);
        }
    }

    private boolean hasReachedMinInterval(int min_interval) {
        return totalPlayTime > (min_interval * 1000);
    }
}
