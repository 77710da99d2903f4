package app.player.simulate

/**
 * The screen's system bars, hidden by the player in full screen and shown again in the small one.
 */
interface ActivityBarVisibility {
    /**
     * visible is true to show the bars again and false to hide them.
     */
    fun setSystemBarVisible(visible: Boolean)
}
