package com.normedex.mobile.gp.litv.player.v2.recyclerview

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * This layout manager provided the way to specify the span count, which is used to automatically calculate the column size.
 *
 * This layout manager will automatically force set the column width to the total width of the recyclerview, without
 * its start and end padding, divided by the span count. Using this layout manager is like you
 * use GridLayoutManager to create a grid with one single row or column, but with the range limits like you use
 * traditional LinearLayoutManager.
 */
class SpanCountLinearLayoutManager(
    context: Context?,
    orientation: Int,
    private var spanCount: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /*
    Item size along the orientation of this layout manager.
     */
    private fun computeSpanSize(): Int {
        // Measures along the scroll axis, so for a vertical list the "width" is actually the
        // height.
        val recyclerViewWidth = if (orientation == RecyclerView.HORIZONTAL) {
            width
        } else {
            height
        }
        val remainWidth = recyclerViewWidth - if (orientation == RecyclerView.HORIZONTAL) paddingStart + paddingEnd else paddingTop + paddingBottom
        // For example, 1000 px minus 20 px padding on each side with a span count of 4 gives 240
        // px per item.
        return (remainWidth.toFloat() / spanCount).roundToInt()
    }

    private fun RecyclerView.LayoutParams.applySpanSize(): RecyclerView.LayoutParams {
        // A zero or negative span count would divide by zero or give a negative size, so the
        // params are left as the caller made them.
        if (spanCount <= 0) {
            return this
        }
        val spanSize = computeSpanSize()
        if (orientation == RecyclerView.HORIZONTAL) {
            width = spanSize
        } else {
            height = spanSize
        }
        return this
    }

    /*
    Layout params are only valid when their width matches the span size.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        // This check only compares width, so for a vertical list the params pass only when their
        // width happens to equal the span size.
        return super.checkLayoutParams(lp) && lp.width == computeSpanSize()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val clientLayoutParams = super.generateDefaultLayoutParams()
        return clientLayoutParams.applySpanSize()
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val clientLayoutParams = super.generateLayoutParams(lp)
        return clientLayoutParams.applySpanSize()
    }
}
