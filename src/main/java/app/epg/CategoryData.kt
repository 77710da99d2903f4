/*
 * Serializable holder for a category row's display state, its season schedule and its episode
 * list; a new instance starts with index -1, an empty label, a (0, 0) range and no items.
 */
package app.epg

import app.model3.EpisodeInfo
import app.model3.Season2
import java.io.Serializable

class CategoryData : Serializable {
    var position: Int = 0
    var index: Int = -1
    var text: String = ""
    var isPlaying: Boolean = false
    var indexRange: IndexRange = IndexRange(0, 0)
    var isExpanded: Boolean = false
    var schedule: Season2 = Season2()
    var items:ArrayList<EpisodeInfo> = arrayListOf()

    override fun toString(): String {
        return "Category " +
                "text = $text, " +
                "isPlaying = $isPlaying, " +
                "indexRange = $indexRange"
    }

    companion object

    /**
     * Keeps its bounds private, so they can be read only through toString, which prints for
     * example "range (0, 0)".
     */
    open class IndexRange(private val start: Int, private val end: Int) : Serializable {
        override fun toString(): String {
            return "range ($start, $end)"
        }
    }
}
