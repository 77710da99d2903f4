package playertab

/**
 * The host of the player tabs (the player activity or a parent fragment): tabs register an
 * EpgLineupListener with it and report the position they show.
 */
interface PlayerTabEventListener {
    fun registerEpgLineupListener(listener: EpgLineupListener)

    fun unregisterEpgLineupListener(listener: EpgLineupListener)

    fun onPositionSelected(position: Int)
}
