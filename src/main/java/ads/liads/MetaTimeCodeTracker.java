/*
 * Compares content positions, given to seekTo in milliseconds, against time codes in seconds. It
 * tells a ProgressCallback when a mid-roll point is reached, or how many seconds remain to the
 * nearest eligible one. Only small forward steps count as played time, so jumps and rewinds do not
 * advance the minimum interval. After a point fires, counting stops until setPlaying(false) is
 * followed by one second without setPlaying(true). start resets played time, and stop reports a
 * final result if the interval was met.
 */
package ads.liads;

import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;

public class MetaTimeCodeTracker implements PlaybackControl {
    private long totalPlayTime = 0;
    private ArrayList<Long> timeCodes = null;
    private PlaybackControl.ProgressCallback listener = null;
    private long lastPosition = 0;
    private final long toleranceMillis = 500;
    private int minInterval = 9999;
    private boolean loadingMidRoll = false;
    private long nearestRemaining = 0;
    private final long countIntervalMillis = 1000;
    /**
     * Milliseconds of movement summed since advanceCounter last returned true; used only to
     * throttle log output to about once per second of movement.
     */
    private long pendingCounter = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            loadingMidRoll = false;
        }
    };

    public MetaTimeCodeTracker(int min_interval,
                               ArrayList<Integer> liAdsTimeCodeList,
                               PlaybackControl.ProgressCallback midroll_listener
    ) {
        this.listener = midroll_listener;
        this.timeCodes = new ArrayList<>();
        this.minInterval = min_interval;
        if (liAdsTimeCodeList != null && !liAdsTimeCodeList.isEmpty()) {
            for (Integer time_code : liAdsTimeCodeList) {
                long timeCode = time_code.intValue();
                try {
                    this.timeCodes.add(timeCode);
                } catch (Exception exception) {

                }
            }
        } else {
            Log.error(TAG, " meta time code is null ");
        }
    }

    private final String TAG = "LiAdsTimeCode";

    /**
     * Adds the movement since lastPosition and returns true once the sum passes 1000 ms, then
     * restarts the sum. Callers must run it before lastPosition is updated. Backward movement
     * lowers the sum.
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
                Log.error(TAG, "LiAdsTimeCode isOnMidRollLoading is true, do not counting , position = " + position);
            return;
        }
        if (timeCodes == null || timeCodes.isEmpty()) {
            if (advanceCounter(position))
                Log.error(TAG, "LiAdsTimeCode onContentVideoPositionChange(" + position + ") , no time code, blocked");
            return;
        }

        // Example: a step from 10000 to 10400 adds 400 ms of play, while a jump from 10000 to
        // 40000 adds nothing.
        long diffMillis = position - lastPosition;
        if (diffMillis > 0 && diffMillis < countIntervalMillis) {
            totalPlayTime += diffMillis;
        }

        advanceCounter(position);
        lastPosition = position;
        ArrayList<Long> remainingCandidates = new ArrayList<>();
        for (Long time_code : timeCodes) {
            long timeCodeMillis = time_code * 1000L;
            long lower = timeCodeMillis - toleranceMillis;
            long upper = timeCodeMillis + toleranceMillis;

            if (position > lower && position < upper) {
                Log.info(TAG, "positionByMillisSecond = " + position
                        + " time code range = [" + upper + "," + lower + "]");
                if (hasReachedMinInterval(minInterval)) {
                    loadingMidRoll = true;
                    // result 1: a mid-roll time code was reached
                    listener.onResult(1, time_code);
                }
                // A position inside a code's window ends the scan even when the interval is not
                // yet met. Later codes are then not collected as candidates on this update.
                break;
            } else {
                // Codes nearer than the unmet part of the minimum interval are skipped. Example:
                // minInterval 60 with 20 s played gives minRemaining 40. At position 30000, a code
                // at 100 gives remaining 70 and is kept, while a code at 50 gives 20 and is
                // skipped.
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
    }

    @Override
    public void stop() {
        if (hasReachedMinInterval(minInterval)) {
            // Result 0 carries lastPosition in milliseconds, whereas result 1 carries a time code
            // in seconds.
            listener.onResult(0, lastPosition);
        }
    }

    private boolean hasReachedMinInterval(int min_interval) {
        return totalPlayTime > (min_interval * 1000);
    }
}
