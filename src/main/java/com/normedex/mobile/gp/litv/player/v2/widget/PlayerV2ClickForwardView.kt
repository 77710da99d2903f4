/*
 * Shows a forward-seek overlay with an animation image, a seek label and a seek button. One click
 * listener serves both the whole view and the button. The image's frame animation runs only while
 * the view is visible.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.mobile.gp.litv.R

class PlayerV2ClickForwardView: ConstraintLayout {

  private lateinit var animationView: ImageView
  private lateinit var seekTextView: TextView
  private lateinit var seekButton: TextView

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    ViewGroup.inflate(context, R.layout.player_v2_widget_click_forward_view, this)
    animationView = findViewById(R.id.forward_animation)
    seekTextView = findViewById(R.id.forward_seek_text)
    seekButton = findViewById(R.id.forward_seek_button)
  }

  private fun setDrawableAnimationRun(run: Boolean) {
    // No-op when the image has no drawable or the drawable is not an AnimationDrawable.
    val drawable = animationView.drawable ?: return
    if (drawable is AnimationDrawable) {
      if (run) drawable.start() else drawable.stop()
    }
  }

  override fun setOnClickListener(l: OnClickListener?) {
    super.setOnClickListener(l)
    // The button gets the same listener, so tapping it acts like tapping the overlay.
    seekButton.setOnClickListener(l)
  }

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    // Any state other than VISIBLE, whether INVISIBLE or GONE, stops the animation.
    if (visibility == View.VISIBLE) {
      setDrawableAnimationRun(true)
    } else {
      setDrawableAnimationRun(false)
    }
  }

  fun setText(text: String) {
    seekTextView.text = text
  }
}
