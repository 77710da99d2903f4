package app.expandable

/**
 * A list header that shows the sort order of the rows under it.
 */
interface SortableHeader {
    /**
     * Only the shown order indicator is set here.
     */
    fun showAscending()

    fun showDescending()
}
