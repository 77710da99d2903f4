/*
 * A rewind overlay inflated from its own layout. It shows a seek label, sends one click listener
 * to both itself and an inner seek button, and ties its frame animation to its visibility, so
 * showing or hiding the view is what starts or stops the animation.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.mobile.gp.litv.R

class PlayerV2ClickRewindView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mImageView: ImageView
    private lateinit var mTextView: TextView
    private lateinit var mSeekBtn: TextView

    init {
        inflate(context, R.layout.player_v2_widget_click_rewind_view, this)
        mImageView = findViewById(R.id.rewind_animation)
        mTextView = findViewById(R.id.rewind_seek_text)
        mSeekBtn = findViewById(R.id.rewind_seek_button)
    }

    fun setText(text: String) {
        mTextView.text = text
    }

    /**
     * Does nothing when the image has no drawable, or has one that is not an AnimationDrawable, so
     * a static image is left untouched.
     */
    private fun setDrawableAnimationRun(start: Boolean) {
        val drawable = mImageView.drawable ?: return
        if (drawable is AnimationDrawable) {
            if (start) {
                drawable.start()
            } else {
                drawable.stop()
            }
        }
    }

    /**
     * The same listener goes to the container and to the seek button, so a tap on either one
     * reaches it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        mSeekBtn.setOnClickListener(listener)
    }

    /**
     * Any value other than VISIBLE, whether INVISIBLE or GONE, stops the animation.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        setDrawableAnimationRun(visibility == View.VISIBLE)
    }
}
