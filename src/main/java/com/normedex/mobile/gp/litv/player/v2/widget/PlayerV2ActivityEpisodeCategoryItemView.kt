/*
 * A padded row with a play icon and a text label, inflated from a layout. setIsSelected only swaps
 * the icon between white and purple drawables, and setPlayIconVisible hides or shows it. Selection
 * does not touch the label or the background.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.mobile.gp.litv.R
import app.attrs.ViewUtils

class PlayerV2ActivityEpisodeCategoryItemView : ConstraintLayout {
  private lateinit var mPlayerIcon: ImageView
  private lateinit var mTextView: TextView

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context, attrs, defStyle
  ) {
    inflate(
      context,
      R.layout.player_v2_widget_episode_category_view,
      this
    )
    mPlayerIcon = findViewById<ImageView>(R.id.player_v2_widget_episode_category_view_play_icon)
    mTextView = findViewById<TextView>(R.id.player_v2_widget_episode_category_view_text)
    // Converts 8 dp to pixels at the current display density and applies the result to all four
    // sides; for example, at density 2.0 this is 16 px. toInt truncates any fractional result.
    try {
      val pixel: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8.0F,
        context.resources.displayMetrics
      )
      val padding = pixel.toInt()
      setPadding(padding, padding, padding, padding)
    } catch (e: Exception) {
    }
  }

  /**
   * Only the icon drawable changes here; the selected state of the view itself is left as it was.
   */
  fun setIsSelected(selected: Boolean) {
    if (selected) {
      mPlayerIcon.setImageResource(R.drawable.ic_svg_player_v2_play_btn_white)
    } else {
      mPlayerIcon.setImageResource(R.drawable.ic_svg_player_v2_play_btn_purple)
    }
  }

  fun setPlayIconVisible(visible: Boolean) {
    ViewUtils.setViewVisible(mPlayerIcon, visible)
  }

  fun setText(text: String) {
    mTextView.text = text
  }
}
