/*
 * Declares the operations a channel row supports: check box state and visibility, right-icon
 * visibility and favorite image, and schedule text or an empty placeholder.
 */
package app.player.holder

interface ChannelItemView {
    fun setCheckBoxSelect(checkOrUncheck: Boolean)

    fun isChecked(): Boolean

    fun setRightIconVisible(visible: Boolean)

    fun setCheckBoxVisible(visible: Boolean)

    fun setFavoriteIcon()

    fun setSchedule(text: String)

    fun showEmptySchedule()
}
