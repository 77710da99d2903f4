/*
 * Turns Observable updates carrying Int codes into one of four callbacks, 0 started, 2 reset, 3
 * stopped and 4 paused, matching what StateNotifier sends; any other value is ignored.
 */
package observable

import java.util.Observable
import java.util.Observer

abstract class StateObserver : Observer {
    abstract fun onStarted()

    abstract fun onStopped()

    abstract fun onPaused()

    abstract fun onReset()

    override fun update(observable: Observable?, data: Any?) {
        if (data == null) {
            return
        }

        // only Int state codes are handled
        val state: Int = data as? Int ?: return

        if (state == 2) onReset()

        if (state == 3) onStopped()

        if (state == 0) onStarted()

        if (state == 4) onPaused()
    }
}
