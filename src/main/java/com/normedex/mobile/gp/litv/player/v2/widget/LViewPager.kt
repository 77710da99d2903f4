/*
 * Subclasses ViewPager unchanged, exposing just the context-and-attributes constructor used when
 * inflating from layout XML.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class LViewPager : ViewPager {
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

  }
}
