package app.expandable

/**
 * A list (or its header) that shows its rows in the other order or back: the schedule and the
 * block header flip with expand/collapse, the episode list with expandAll/collapseAll and tells
 * its state with isExpanded. Each implementer overrides the pair it has.
 */
interface ExpandableAdapter {
    /**
     * Every default does nothing, so a call the implementer did not override is silently ignored.
     */
    fun expand() {}

    fun collapse() {}

    fun expandAll() {}

    fun collapseAll() {}

    fun isExpanded(): Boolean = false
}
