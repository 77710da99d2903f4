/*
 * A RecyclerView for use inside another scrolling parent. Once setIsInterceptTouch(true) is
 * called, a drag on this list asks its parents to stop intercepting until the gesture ends. Its
 * own interception decision is always left to RecyclerView.
 */
package com.normedex.mobile.gp.litv.player.v2.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class InChildRecyclerView : RecyclerView {
    /**
     * This starts false, so the view acts as a plain RecyclerView until it is enabled.
     */
    private var isInterceptTouch = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if (!isInterceptTouch) {
            return super.onInterceptTouchEvent(e)
        }
        e ?: return super.onInterceptTouchEvent(e)

        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                // While a finger moves, this stops ancestors from taking over the gesture, so the
                // drag stays with this list.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // At the end of the gesture the block is lifted, so the parent can intercept later
                // gestures again. ACTION_DOWN changes nothing.
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            else -> {
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    fun setIsInterceptTouch(isInterceptTouch: Boolean) {
        this.isInterceptTouch = isInterceptTouch
    }
}
