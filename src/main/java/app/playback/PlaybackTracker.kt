package app.playback

import android.os.SystemClock

/**
 * Counts how long and how often one item was played: the played time runs from start() and a seek
 * counts as a new play of the item.
 */
class PlaybackTracker {
    private var durationMs = 0L
    private var startedAt = 0L
    private var playedCount = 0

    fun start(durationMs: Long) {
        this.durationMs = durationMs
        startedAt = SystemClock.elapsedRealtime()
        // A new start() resets the count to one play.
        playedCount = 1
    }

    fun seek(position: Long) {
        // A seek before start() is ignored, and so is one outside 0..durationMs: with a duration
        // of 60000, a seek to 60001 does not count.
        if (startedAt > 0L && position in 0..durationMs) {
            playedCount++
        }
    }

    /**
     * Milliseconds since start(), 0 before it.
     */
    fun getPlayedTime(): Long = if (startedAt == 0L) 0L else SystemClock.elapsedRealtime() - startedAt

    fun getPlayedCount(): Int = playedCount
}
