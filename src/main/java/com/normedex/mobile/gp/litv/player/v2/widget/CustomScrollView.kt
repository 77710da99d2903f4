/*
 * A ScrollView with both scroll bars hidden that can be told to stop taking over touch gestures,
 * and that passes each scroll-offset change to one optional listener. setIgnoreScroll sets a flag
 * that is read on every intercept check, so it applies from the next touch event. onLayout only
 * logs the new size next to the screen size when the bounds change.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.normedex.lib.utils.Log
import app.uri.DeviceUtils

class CustomScrollView : ScrollView {
  private var ignoreScroll = false

  constructor(
    context: Context?,
    attrs: AttributeSet?
  ) : super(context, attrs) {
    setVerticalScrollBarEnabled(false)
    setHorizontalScrollBarEnabled(false)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
    context, attrs, defStyle
  ) {
    setVerticalScrollBarEnabled(false)
    setHorizontalScrollBarEnabled(false)
  }

  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    // Returning false hands every gesture to the children, so a drag never becomes a scroll of
    // this view.
    return if (ignoreScroll) {
      false
    } else {
      super.onInterceptTouchEvent(ev)
    }
  }

  override fun onLayout(
    changed: Boolean,
    l: Int,
    t: Int,
    r: Int,
    b: Int
  ) {
    super.onLayout(changed, l, t, r, b)
    if (changed) {
      val screenWidth = DeviceUtils.getScreenWidth(context)
      Log.info(
        TAG,
        " changed $changed" + ", width = " + (r - l) + ", height = " + (b - t) + ", screenSize = " + screenWidth + " x " + DeviceUtils.getScreenHeight(
          context
        ) + ", "
      )
    }
  }

  override fun onScrollChanged(
    l: Int,
    t: Int,
    oldl: Int,
    oldt: Int
  ) {
    super.onScrollChanged(l, t, oldl, oldt)
    // Called after the base class has handled the change; with no listener set, nothing is
    // notified.
    scrollListener?.onViewScrolled(l, t, oldl, oldt)
  }

  /**
   * 是否忽略 ScrollView 的滑動，設定為 true，將不攔截觸控事件，也就是即便 list 還有資料，也不滑動
   */
  fun setIgnoreScroll(ignoreScroll: Boolean) {
    this.ignoreScroll = ignoreScroll
  }

  private var scrollListener: ScrollChangedListener? = null

  fun setOnViewScrollChangedListener(onViewScrollChangedListener: ScrollChangedListener) {
    scrollListener = onViewScrollChangedListener
  }

  interface ScrollChangedListener {
    fun onViewScrolled(
      l: Int,
      t: Int,
      oldl: Int,
      oldt: Int
    )
  }

  companion object {
    private const val TAG = "CustomScrollView"
  }
}
