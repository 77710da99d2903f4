/*
 * Holds the title and display flags for one block header and gives it value semantics: two
 * instances are equal, hash alike and print alike when the title and all five flags match. Only
 * the title and the sort flag must be passed. The other flags default to false, except ascending
 * sort, which defaults to true.
 */
package app.epg

class BlockHeaderData(var headerTitle: String,
                      var isDefaultDisplaySort: Boolean,
                      var isDefaultDisplayExpandOrCollapse: Boolean = false,
                      var isDefaultDisplayPurpleLine: Boolean = false,
                      var isLeftRightPaddingZero: Boolean = false,
                      var isDefaultSortASC: Boolean = true) {

    /**
     * Compares every constructor property, and they are all var, so an instance's equality and
     * hash change when any of them is reassigned.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BlockHeaderData) return false

        if (headerTitle != other.headerTitle) return false
        if (isDefaultDisplaySort != other.isDefaultDisplaySort) return false
        if (isDefaultDisplayExpandOrCollapse != other.isDefaultDisplayExpandOrCollapse) return false
        if (isDefaultDisplayPurpleLine != other.isDefaultDisplayPurpleLine) return false
        if (isLeftRightPaddingZero != other.isLeftRightPaddingZero)
            return false
        if (isDefaultSortASC != other.isDefaultSortASC)
            return false

        return true
    }

    /**
     * Folds each flag in as 1 or 0 with the usual 31 multiplier. Two headers with the same title
     * that differ only in the last flag therefore hash exactly one apart.
     */
    override fun hashCode(): Int {
        var result = headerTitle.hashCode()
        result = 31 * result + (if (isDefaultDisplaySort) 1 else 0)
        result = 31 * result + (if (isDefaultDisplayExpandOrCollapse) 1 else 0)
        result = 31 * result + (if (isDefaultDisplayPurpleLine) 1 else 0)
        result = 31 * result + (if (isLeftRightPaddingZero) 1 else 0)
        result = 31 * result + (if (isDefaultSortASC) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "BlockHeaderData(headerTitle=$headerTitle, isDefaultDisplaySort=$isDefaultDisplaySort, isDefaultDisplayExpandOrCollapse=$isDefaultDisplayExpandOrCollapse, isDefaultDisplayPurpleLine=$isDefaultDisplayPurpleLine, isLeftRightPaddingZero=$isLeftRightPaddingZero, isDefaultSortASC=$isDefaultSortASC)"
    }
}
