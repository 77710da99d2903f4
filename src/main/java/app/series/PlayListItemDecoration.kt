/*
 * Spaces out the rows of a RecyclerView and draws a divider under each visible row. getItemOffsets
 * writes spacing into each child's layout params as margins and leaves outRect untouched.
 * onDrawOver then reads those bottom margins to place the divider drawable, so it relies on
 * getItemOffsets having run for that child during layout.
 */
package app.series

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ActivityBlockHeaderView

import app.player.holder.EpisodeImageViewHolder

class PlayListItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    companion object {
        private const val TAG = "SeriesItemDecoration"
    }

    /**
     * The init block replaces this with 2dp in pixels, so 3 is never used. For example, at density
     * 3.0 the value becomes 6 px.
     */
    private var spacing = 3
    private val resources: Resources = context.resources
    /**
     * The drawable is resolved against a fresh theme from resources, not the context's own theme.
     */
    private val divider: Drawable =
        resources.getDrawable(R.drawable.divider_ebebeb, resources.newTheme())

    init {
        spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            resources.displayMetrics
        ).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        // The default margin is set first, and header views then override it. At density 2.0 a
        // header gets 30 px instead of 4 px.
        view.run {
            (layoutParams as RecyclerView.LayoutParams).bottomMargin = spacing

            if (this is PlayerV2ActivityBlockHeaderView) {
                (layoutParams as RecyclerView.LayoutParams).bottomMargin =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        this@PlayListItemDecoration.resources.displayMetrics
                    ).toInt()
            }
        }

        // Runs once per child on every layout pass, so it logs often.
        Log.info(TAG, " getItemOffsets = $view")

        // The holder type decides this margin, not the view class. Only episode image rows get the
        // 5dp top margin.
        if (parent.getChildViewHolder(view) is EpisodeImageViewHolder) {
            (view.layoutParams as RecyclerView.LayoutParams).topMargin =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    resources.displayMetrics
                ).toInt()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // The divider spans the parent's width inside its horizontal padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        // Only attached children are visited, so a divider is drawn under the last visible row as
        // well.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The divider starts below the margin gap. For example, a child bottom of 200 with a 6
            // px margin gives top 206 and bottom 206 plus the drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}
