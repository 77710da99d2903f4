/*
 * Shows a message card made of a text line, an optional action button and a background image
 * loaded from a resource or a URL. Children are found once after inflation. setVisibility is
 * overridden so that a registered ViewVisibilityListener hears every visibility change of the card
 * itself.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils
import visibility.ViewVisibilityListener
import com.bumptech.glide.Glide
import com.normedex.mobile.gp.litv.LitvApplication
import com.normedex.mobile.gp.litv.R

class PlayerV2MessageCardView : ConstraintLayout {
    private lateinit var mTextView: TextView
    private lateinit var mButton: TextView
    private lateinit var mBgImageView: ImageView

    private var onViewVisibilityListener: ViewVisibilityListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.player_v2_widget_message_card_view, this)
        mTextView = findViewById(R.id.player_v2_widget_message_card_view_text)
        mButton = findViewById(R.id.player_v2_widget_message_card_view_click_btn)
        mBgImageView = findViewById(R.id.player_v2_widget_message_card_view_bg_image)
    }

    fun setTextWithGravity(text: String, gravity: Int) {
        mTextView.text = text
        mTextView.gravity = gravity
    }

    fun setButtonOnClickListener(onClickListener: OnClickListener) {
        mButton.isClickable = true
        mButton.setOnClickListener(onClickListener)
    }

    /**
     * Unlike setTextWithGravity, this always resets the gravity to left, so a gravity set earlier
     * does not carry over.
     */
    fun setText(text: String) {
        mTextView.gravity = Gravity.LEFT
        mTextView.text = text
    }

    /**
     * The listener is called after the view's own visibility has changed, with the same View
     * constant; calls made before a listener is registered reach no one.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        onViewVisibilityListener?.onVisibilityChanged(visibility)
    }

    fun isButtonVisible(): Boolean {
        return ViewUtils.isViewVisible(mButton)
    }

    fun setButtonText(string: String) {
        mButton.text = string
    }

    fun setButtonVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(mButton, isVisible)
    }

    fun setImageResource(resId: Int) {
        mBgImageView.setImageResource(resId)
    }

    /**
     * Glide is given the application instance, so the load follows the application lifecycle
     * rather than an Activity's; the loaded image replaces any resource set by setImageResource.
     */
    fun setImageURL(imageURL: String) {
        val context = LitvApplication.getInstance()
        Glide.with(context).load(imageURL).into(mBgImageView)
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    fun setOnViewVisibilityListener(onViewVisibilityListener: ViewVisibilityListener) {
        this.onViewVisibilityListener = onViewVisibilityListener
    }

    fun setTextVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(mTextView, isVisible)
    }
}
