/*
 * Tracks one piece of playing content for a watch report: the content object, the player's
 * duration and position, and a watch time summed from small forward steps of the position. A
 * duration must be set before any position is accepted. Each accepted position adds to the watch
 * time only if it moved forward by at most one second since the last one. isReportable then
 * decides whether enough was watched, and the percentage and minute getters turn the stored values
 * into report fields.
 */
package app.livetv;

import com.normedex.lib.utils.Log;

public class PlayerContentStatus<T> {
    private T contentData; //緩存起來的contentData


    private Long viewTimeMillis = 0L; //累計觀看時長（ms）
    private Long playerPosition = 0L; //playerSeekBar位置
    private Long playerDuration = 0L; //playerSeekBar總長度


    /**
     * Nulls the content, position and duration but leaves viewTimeMillis as it is.
     */
    public void reset() {
        contentData = null;
        playerPosition = null;
        playerDuration = null;
    }


    /**
     * Returns the quarter the position falls in, named by its upper edge, or null when the
     * duration is unset or not positive or the position is past the end. Example: position 30000
     * of duration 100000 gives 30, which lies in 25 to 49, so 50 is returned; exactly 75000 gives
     * 75 and so 100.
     */
    public Integer getPlayerPositionPercentage() {
        if (playerDuration != null && playerDuration > 0) {
            if (playerPosition > playerDuration) {
                Log.error("PlayerContentStatusForLogEvent", " getPlayerPositionPercentageForFirebase fail, playerPosition = " + playerPosition + " > playerDuration = " + playerDuration);
                return null;
            }

            // The ratio is taken in double and truncated by the int cast, so 24.9 percent counts
            // as 24.
            int playerPositionPercentage = (int) (((double) this.playerPosition / (double) this.playerDuration) * 100);

            // 將百分比歸入 25 / 50 / 75 / 100 區間
            if (playerPositionPercentage >= 0 && playerPositionPercentage < 25) {
                return 25;
            } else if (playerPositionPercentage >= 25 && playerPositionPercentage < 50) {
                return 50;
            } else if (playerPositionPercentage >= 50 && playerPositionPercentage < 75) {
                return 75;
            } else if (playerPositionPercentage >= 75) {
                return 100;
            }
        } else {
            Log.error("PlayerContentStatusForLogEvent", " getPlayerPositionPercentageForFirebase fail, duration = " + playerDuration);
            return null;
        }
        // Reached only when the percentage is negative.
        return null;
    }


    /**
     * Truncates to whole seconds first, then rounds the minutes half up. Example: 150999 ms gives
     * 150 s, 2.5 min, so 3; 89999 ms gives 89 s, about 1.48 min, so 1.
     */
    public int getViewTimeMinutes() {
        final long playerViewTime = viewTimeMillis / 1000L;

        int viewTimeMin = (int) (Math.round(playerViewTime / 60d));

        Log.warn("PlayerContentStatusForLogEvent", " getViewTimeByMinute = " + viewTimeMin + ", playerViewTime = " + playerViewTime + ", viewTimeMillisSecond = " + viewTimeMillis);

        return viewTimeMin;
    }


    /**
     * All of these must hold: content is set, at least 300000 ms of watch time has been summed,
     * the duration is positive, and the last stored position is at least 2000 ms. The first
     * failing check is logged and returns false.
     */
    public boolean isReportable() {
        if (contentData == null) {
            Log.error("PlayerContentStatusForLogEvent", " isReportable = false, because contentData is null");
            return false;
        }

        if (viewTimeMillis < 1000 * 60 * 5) { //5分鐘 = 300秒
            Log.error("PlayerContentStatusForLogEvent", " isReportable = false, viewTimeMillisSecond < 300000");
            return false;
        }

        if (playerDuration == null) {
            Log.error("PlayerContentStatusForLogEvent", " isReportable = false, because playerDuration is null");
            return false;
        }

        if (playerDuration <= 0) {
            Log.error("PlayerContentStatusForLogEvent", " isReportable = false, because playerDuration = " + playerDuration + " <= 0");
            return false;
        }

        if (playerPosition < 2000) {
            Log.error("PlayerContentStatusForLogEvent", " isReportable = false, because playerPosition = " + playerPosition + " < 2000");
            return false;
        }

        return true;
    }


    /**
     * Only the first positive duration is kept: once it is above zero, later calls are ignored,
     * while a zero or negative value leaves it open for another call.
     */
    public void setPlayerDuration(Long duration) {
        if (playerDuration > 0) {
            Log.warn("PlayerContentStatusForLogEvent", " setPlayerDuration fail, playerDuration is already setted, please create other object");
            return;
        }
        this.playerDuration = duration;
    }


    /**
     * A position is taken only when it is above 2000 ms and more than 10 s before the end;
     * otherwise neither the watch time nor the stored position changes. Example: with duration
     * 600000, 590000 and anything beyond is refused.
     */
    public void setPlayerPosition(Long playerPosition) {
        if (playerPosition <= 2000) {
            Log.error("PlayerContentStatusForLogEvent", "setPlayerPosition fail, newPlayerPosition = " + playerPosition + ", < 2000, ");
            return;
        }

        if (this.playerDuration == null) {
            Log.error("PlayerContentStatusForLogEvent", "setPlayerPosition fail, playerDuration is null, newPlayerPosition = " + playerPosition);
            return;
        }
        if (this.playerDuration <= 0) {
            Log.error("PlayerContentStatusForLogEvent", "setPlayerPosition fail, playerDuration = " + playerDuration + ", < 0, newPlayerPosition = " + playerPosition);
            return;
        }

        if (playerPosition >= this.playerDuration - (10 * 1000L)) {
            Log.error("PlayerContentStatusForLogEvent", "setPlayerPosition fail, playerDuration = " + playerDuration + ",  newPlayerPosition = " + playerPosition + ", position < duration - 10000");
            return;
        }

        // Watch time grows only by small forward steps. From 5000 to 5800 adds 800; from 5000 to
        // 9000 adds nothing; the new position is stored either way. The first accepted position
        // starts from 0, so it is always a jump of over 2000 and adds nothing.
        long diff = playerPosition - this.playerPosition;

        //超過一秒表示大跳轉，矯正為0ms，不要累加
        if (diff > 1000L) {
            diff = 0L;
        }
        // Covers seeking backwards and a repeated position.
        if (diff <= 0L) {
            diff = 0L;
        }
        viewTimeMillis += diff;

        this.playerPosition = playerPosition;
    }


    public T getContentData() {
        return contentData;
    }

    public void setContentData(T contentData) {
        this.contentData = contentData;
    }
}
