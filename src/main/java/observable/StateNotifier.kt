/*
 * Sends player state codes to observers: 0 started, 2 reset, 3 stopped, 4 paused.
 */
package observable

import java.util.Observable

class StateNotifier : Observable() {
    fun notifyStarted() {
        // Observable skips notification unless setChanged is called first.
        setChanged()
        notifyObservers(0)
    }

    fun notifyStopped() {
        setChanged()
        notifyObservers(3)
    }

    fun notifyPaused() {
        setChanged()
        notifyObservers(4)
    }

    fun notifyReset() {
        setChanged()
        notifyObservers(2)
    }
}
