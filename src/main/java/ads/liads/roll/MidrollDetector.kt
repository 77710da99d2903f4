package ads.liads.roll

/**
 * Knows the mid-roll points of the content: time codes in seconds, and percentages of the
 * duration. A seek past a point marks it as passed, so it does not start a roll later.
 */
class MidrollDetector {
    private val timeCodes = ArrayList<Int>()
    private val percentCodes = ArrayList<Int>()
    private var intervalPercent = 0
    private var lastPositionMs = 0L

    /**
     * Replaces both lists and keeps the last position, so points before it stay passed.
     * nextTimeCode takes the first match, so the time codes must be in ascending order.
     */
    fun updateTimeCodes(timeline: ArrayList<Int>, allPercent: ArrayList<Int>) {
        timeCodes.clear()
        timeCodes.addAll(timeline)
        percentCodes.clear()
        percentCodes.addAll(allPercent)
    }

    fun setInterval(intervalPercent: Int) {
        this.intervalPercent = intervalPercent
    }

    /**
     * A point exactly at the position counts as passed. With codes [30, 90] and 30000 ms, the next
     * one is 90.
     */
    fun onSeek(positionMs: Long) {
        lastPositionMs = positionMs
    }

    /**
     * The first time code (seconds) after the last position, or -1 when none is left.
     */
    fun nextTimeCode(): Int = timeCodes.firstOrNull { it * 1000L > lastPositionMs } ?: -1
}
