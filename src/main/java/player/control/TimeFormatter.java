/*
 * Formats millisecond times as zero-padded clock strings, dropping any remainder under one second.
 */
package player.control;

public class TimeFormatter {

    public static String formatMillis(long millis) {
        // Example: 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "01:02:05"; hours
        // are not wrapped at 24.
        long msec = millis/1000;
        long hour = msec/3600;
        long min = (msec/60)%60;
        long sec = msec%60;

        return pad2(hour) + ":" + pad2(min) + ":" + pad2(sec);

    }

    /**
     * Gives the same text as formatMillis, with the padding written inline.
     */
    public static String formatTime(long millis) {
        long sec = millis/1000;
        long hour = sec/3600;
        long min = (sec/60)%60;
        long second = sec%60;

        String hourStr;
        String minStr;
        String secondStr;
            if (hour < 10)
                hourStr = "0" + hour;
            else if (hour >= 10)
                hourStr = String.valueOf(hour);
            else
                hourStr = null;

            if (min < 10)
                minStr = "0" + min;
            else if (min >= 10)
                minStr = String.valueOf(min);
            else
                minStr = null;

            if (second < 10)
                secondStr = "0" + second;
            else if (second >= 10)
                secondStr = String.valueOf(second);
            else
                secondStr = null;

            return hourStr + ":" + minStr + ":" + secondStr;
    }

    /**
     * Formats a position against the duration it belongs to, so a position and its total share one
     * format: MM:SS while the duration is under an hour, HH:MM:SS from an hour up.
     */
    public static String formatTime(long millis, long durationMillis) {
        if (durationMillis >= 3600 * 1000L) {
            return formatMillis(millis);
        }
        // Example: 125,000 ms with a 10-minute duration gives "02:05"; minutes wrap at 60 here.
        long sec = millis / 1000;
        return pad2((sec / 60) % 60) + ":" + pad2(sec % 60);
    }

    private static String pad2(long time) {
        // Only values below 10 get a leading zero; larger hours keep all their digits, so 123
        // stays "123".
        if (time < 10) {
            return "0" + time;
        } else if (time >= 10) {
            return String.valueOf(time);
        } else
            return null;
    }

}
