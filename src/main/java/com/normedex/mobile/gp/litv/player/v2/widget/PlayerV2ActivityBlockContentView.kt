/*
 * A ConstraintLayout with no added behaviour. It can only be built with all three arguments.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class PlayerV2ActivityBlockContentView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr)
