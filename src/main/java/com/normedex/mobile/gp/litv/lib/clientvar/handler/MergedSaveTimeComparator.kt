/*
 * Same descending save order, applied to the merged list: comparing o2 before o1 puts larger
 * values first.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler

import com.normedex.mobile.gp4.libsssv2.clientvar.`object`.BookmarkItemDTO

class MergedSaveTimeComparator : Comparator<BookmarkItemDTO> {
    override fun compare(o1: BookmarkItemDTO, o2: BookmarkItemDTO): Int {
        return compareValues(o2.save, o1.save)
    }
}
