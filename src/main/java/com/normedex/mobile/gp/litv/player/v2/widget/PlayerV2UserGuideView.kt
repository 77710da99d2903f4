/*
 * Shows a guide overlay for the channel player or the VOD player, controlled by flags in
 * SettingManager. Each show method hides the view and returns when its flag is off. Otherwise it
 * makes the view visible, shows the first image and installs a click listener that moves to the
 * next image or closes the guide. Closing the guide clears its flag, so later calls keep the view
 * hidden.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import app.attrs.ViewUtils
import app.settings2.SettingManager

import com.normedex.mobile.gp.litv.R

class PlayerV2UserGuideView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var guideImage: ImageView
    /**
     * Pending VOD images, taken one at a time from the front; an empty list means the last image
     * is on screen.
     */
    private var vodGuideResources = arrayListOf<Int>()

    init {
        View.inflate(context, R.layout.player_v2_widget_user_guide, this)
        guideImage = findViewById(R.id.user_guide_image)
    }

    fun showChannelGuide() {

        val shouldShowGuideMessage = SettingManager.getInstance().isShowChannelPlayerUserGuide()

        if (!shouldShowGuideMessage) {
            ViewUtils.setViewVisible(this, false)
            return
        } else {
            ViewUtils.setViewVisible(this, true)
        }

        // The channel guide has one image, so a single tap clears the flag and hides the view.
        guideImage.setImageResource(R.drawable.user_guide_player_channel_1)
        guideImage.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                SettingManager.getInstance().setShowChannelPlayerUserGuide(false)
                ViewUtils.setViewVisible(this@PlayerV2UserGuideView, false)
            }
        })
    }

    fun showVodGuide() {

        val shouldShowGuideMessage = SettingManager.getInstance().isShowVodPlayerUserGuide()

        if (!shouldShowGuideMessage) {
            ViewUtils.setViewVisible(this, false)
            return
        } else {
            ViewUtils.setViewVisible(this, true)
        }

        vodGuideResources = arrayListOf(R.drawable.user_guide_player_vod_1, R.drawable.user_guide_player_vod_2, R.drawable.user_guide_player_vod_3)
        // The first of three images is shown right away. Taps one and two show images two and
        // three, and tap three finds the list empty, clears the flag and hides the view.
        guideImage.setImageResource(vodGuideResources.removeAt(0))
        guideImage.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {

                if (vodGuideResources.isEmpty()) {
                    SettingManager.getInstance().setShowVodPlayerUserGuide(false)
                    ViewUtils.setViewVisible(this@PlayerV2UserGuideView, false)
                    return
                }

                guideImage.setImageResource(vodGuideResources.removeAt(0))
            }
        })
    }

    companion object
}
