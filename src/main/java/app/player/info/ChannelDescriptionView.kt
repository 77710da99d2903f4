/*
 * Display callbacks: show a description string or the empty state.
 */
package app.player.info

interface ChannelDescriptionView {
    fun showDescription(desc: String)

    fun showEmpty()
}
