/*
 * Contract for a player that can be started, released, queried and watched by StateObserver
 * instances.
 */
package observable

interface PlayerControl {
    fun play()

    fun removeObserver(observer: StateObserver)

    fun getPlayState(): Int

    fun release()

    fun addObserver(observer: StateObserver)

    fun isReady(): Boolean

    fun setDisplayMode(mode: Int)
}
