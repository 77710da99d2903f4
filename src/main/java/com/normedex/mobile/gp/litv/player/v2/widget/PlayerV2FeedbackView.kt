/*
 * A round feedback badge built from its own layout. It holds an image and three lines of text
 * whose content, size and spacing callers set after construction.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.mobile.gp.litv.R
import app.binding.PlayerFeedbackWidgetBinding

class PlayerV2FeedbackView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: PlayerFeedbackWidgetBinding

    init {
        inflate(context, R.layout.player_v2_widget_feedback_view, this)
        // In the constructor the view has no parent yet, so rootView is this view and the binding
        // covers the children just inflated.
        binding = PlayerFeedbackWidgetBinding.bind(rootView)
        setBackgroundResource(R.drawable.player_v2_feedback_circle)
    }

    fun setFeedbackImgResource(resId: Int) {
        binding.image.setImageResource(resId)
    }

    fun setTopText(topText: String) {
        binding.topText.text = topText
    }

    /**
     * The Kotlin textSize property calls TextView's float setter, which reads the value as sp.
     */
    fun setTopTextSize(textSize: Float) {
        binding.topText.textSize = textSize
    }

    fun setMiddleText(middleText: String) {
        binding.middleText.text = middleText
    }

    fun setMiddleTextSize(textSize: Float) {
        binding.middleText.textSize = textSize
    }

    fun setBottomText(bottomText: String) {
        binding.bottomText.text = bottomText
    }

    fun setBottomTextSize(textSize: Float) {
        binding.bottomText.textSize = textSize
    }

    /**
     * One value serves as both the top text's bottom margin and the bottom text's top margin, so
     * the gap between them grows from both sides. If the top text has no layout params, neither
     * margin is changed.
     */
    fun setTopAndBottomTextMargin(bottomMargin: Int) {
        val topTextLp = binding.topText.layoutParams ?: return
        if (topTextLp is LayoutParams) {
            topTextLp.bottomMargin = bottomMargin
        }
        val bottomTextLp = binding.bottomText.layoutParams ?: return
        if (bottomTextLp is LayoutParams) {
            bottomTextLp.topMargin = bottomMargin
        }
    }
}
