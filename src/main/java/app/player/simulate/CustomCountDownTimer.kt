/*
 * Counts elapsed time in one-second steps on the main looper, calling onTick every tickInterval ms
 * with the time left and onFinish once elapsed reaches timeLimit. pause keeps the elapsed count so
 * a later start resumes from it, while cancel and restart reset it to zero.
 */
package app.player.simulate

import android.os.Handler
import android.os.Looper

import com.normedex.lib.utils.Log

abstract class CustomCountDownTimer(
    timeLimit: Long,
    val tickInterval: Long,
) {
    var timeLimit = timeLimit
        set(value) {
            field = value
            // A non-positive limit stops the timer and resets the count at once.
            if (value <= 0L) {
                Log.error(TAG, " timeLimit = 0, stop for hour timer")
                cancel()
            }
        }

    abstract fun onTick(remainingMs: Long)

    abstract fun onFinish()

    private var elapsed = 0L

    private val handler = Handler(Looper.getMainLooper())

    private val ticker: Runnable =
        object : Runnable {
            override fun run() {
                // Each run adds 1000 and reposts itself after 1000 ms; with timeLimit 12000 and
                // tickInterval 5000, onTick gets 7000 and then 2000, and onFinish fires at 12000
                // with nothing reposted.
                elapsed += 1000

                if (elapsed >= timeLimit) {
                    Log.error(TAG, " onFinish : $elapsed, limit = $timeLimit")
                    onFinish()
                    return
                }

                // individual tick
                if (elapsed % tickInterval == 0L) {
                    Log.debug(
                        TAG,
                        " counting : $elapsed, limit = $timeLimit, onTick (${(timeLimit - elapsed)})",
                    )
                    onTick(timeLimit - elapsed)
                }
                handler.postDelayed(this, 1000L)
            }
        }

    fun cancel() {
        Log.info(TAG, " cancel()")
        elapsed = 0L
        handler.removeCallbacks(ticker)
    }

    fun removeAllCallbacks() {
        handler.removeCallbacks(ticker)
        handler.removeCallbacksAndMessages(this)
    }

    fun pause() {
        Log.info(TAG, " pause()")
        handler.removeCallbacks(ticker)
    }

    fun restart() {
        Log.info(TAG, " restart()")
        cancel()

        if (timeLimit <= 0L) {
            Log.error(TAG, " timeLimit = 0, stop for hour timer")
            return
        }
        handler.post(ticker)
    }

    fun start() {
        Log.info(TAG, " start()")
        // Removing a pending run first keeps two tickers from running at once.
        handler.removeCallbacks(ticker)

        if (timeLimit <= 0L) {
            Log.error(TAG, " timeLimit = 0, stop for hour timer")
            return
        }
        handler.post(ticker)
    }

    companion object {
        const val TAG = "CustomCountDownTimerUtils"
    }
}
