/*
 * Subclasses CoordinatorLayout without changing its behavior; both constructors pass their
 * arguments straight to the base class and do nothing more.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout

class LCoordinatorLayout : CoordinatorLayout {
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
  ) : super(context, attrs, defStyle) {

  }
}
