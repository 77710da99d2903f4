/*
 * Tracks playback from repeated position updates. Only small forward steps are summed as watched
 * time, and the latest position is compared with the duration to give a quartile mark.
 */
package app.ads2

class PlaybackProgress {
    private var watchedMillis = 0L
    private var position = 0L
    private var duration = 0L

    private var seeking = false

    /**
     * Only a forward step of at most 1000 ms while not seeking counts. For example, going from
     * 5000 to 5400 adds 400. Going from 5000 to 7000, or any move backward, only moves the
     * position.
     */
    fun updatePosition(newPosition: Long) {
        val oldPosition = position
        when {
            newPosition <= oldPosition -> {
                position = newPosition
            }
            newPosition - oldPosition > 1000L -> {
                position = newPosition
            }
            seeking -> {
                position = newPosition
            }
            else -> {
                val interval = newPosition - oldPosition
                watchedMillis += interval
                position = newPosition
            }
        }
    }

    fun setDuration(newDuration: Long) {
        duration = newDuration
    }

    fun getWatchedMillis(): Long = watchedMillis

    /**
     * Returns the upper edge of the current quarter, so 30 s of 120 s is 25 percent and gives 50.
     * Returns 0 when the duration or the position is not set.
     */
    fun getQuartile(): Int {
        if (duration <= 0 || position <= 0) return 0
        val percentage = ((position.toFloat() / duration.toFloat()) * 100f).toInt()
        return when (percentage) {
            in 0..24 -> 25
            in 25..49 -> 50
            in 50..74 -> 75
            in 75..Int.MAX_VALUE -> 100
            else -> 0
        }
    }

    companion object
}
