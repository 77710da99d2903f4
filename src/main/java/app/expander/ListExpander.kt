package app.expander

import app.expandable.ExpandableAdapter

/**
 * Expands or collapses the attached list; attaching again replaces it, release drops it.
 */
class ListExpander {
    private var adapter: ExpandableAdapter? = null

    fun attach(adapter: ExpandableAdapter) {
        this.adapter = adapter
    }

    fun expandAll() {
        // Does nothing while no adapter is attached or after release.
        adapter?.expandAll()
    }

    fun collapseAll() {
        adapter?.collapseAll()
    }

    fun release() {
        adapter = null
    }
}
