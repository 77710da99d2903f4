/*
 * Wraps an inflated media-controller layout and exposes setters that let the player drive its seek
 * bar, time labels, live/ad sign and scale, volume and next-episode icons. Each child view is
 * looked up once in the constructor and kept in a final field, so the layout must contain every
 * id. A single liveMode flag, set by setLiveMode, switches the bar between on-demand and live
 * layouts. The start and end time visibility setters check that flag afterwards, so a live stream
 * cannot bring those labels back; the other visibility setters act directly and ignore it.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewUtils
import com.normedex.mobile.gp.litv.R

class PlayerV2MediaControllerView : ConstraintLayout {
    private val rootLayout: ConstraintLayout
    private val liveSignText: TextView
    private val liveSignDotText: TextView
    private val scaleImage: ImageView
    private val volumeImage: ImageView
    private val endTimeText: TextView
    private val timeDividerText: TextView
    private val seekBar: SeekBar
    private val startTimeText: TextView
    private val nextEpisodeImage: ImageView

    /**
     * Read by setStartTimeVisible and setEndTimeVisible; only setLiveMode changes it.
     */
    private var liveMode = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // Inflates into this view, so each findViewById below searches the inflated children.
        View.inflate(context, R.layout.player_v2_widget_media_controller_view, this)

        rootLayout = findViewById(R.id.player_v2_widget_media_controller_root)
        liveSignText = findViewById(R.id.player_v2_widget_media_controller_live_sign)
        liveSignDotText = findViewById(R.id.player_v2_widget_media_controller_live_sign_dot)
        scaleImage = findViewById(R.id.player_v2_widget_media_controller_scale)
        volumeImage = findViewById(R.id.player_v2_widget_media_controller_volume)
        endTimeText = findViewById(R.id.player_v2_widget_media_controller_end_time)
        timeDividerText = findViewById(R.id.player_v2_widget_media_controller_time_divider)
        seekBar = findViewById(R.id.player_v2_widget_media_controller_seekbar)
        startTimeText = findViewById(R.id.player_v2_widget_media_controller_start_time)
        nextEpisodeImage = findViewById(R.id.player_v2_widget_media_controller_next_episode)
    }

    /**
     * Sizes the three icons to size by size pixels and pads the root; for example size 48 and
     * margin 16 give 48x48 icons with 16 px horizontal and 8 px vertical root padding. The layout
     * params objects are changed in place, so the new sizes are used at the next layout pass.
     */
    fun applyIconSize(size: Int, margin: Int) {
        scaleImage.layoutParams?.width = size
        scaleImage.layoutParams?.height = size
        nextEpisodeImage.layoutParams?.width = size
        nextEpisodeImage.layoutParams?.height = size
        volumeImage.layoutParams?.width = size
        volumeImage.layoutParams?.height = size

        // Padding is applied only when the root has ConstraintLayout params, and null params skip
        // it; a margin of zero clears all four paddings.
        rootLayout.layoutParams?.let {
            if(it is ConstraintLayout.LayoutParams) {
                if(margin != 0) {
                    rootLayout.setPadding(margin, margin / 2, margin, margin / 2)
                } else {
                    rootLayout.setPadding(margin, margin, margin, margin)
                }
            }
        }
    }


    /**
     * In live mode the end time stays hidden whatever isVisible says.
     */
    fun setEndTimeVisible(isVisible: Boolean) {
        if(liveMode) {
            ViewUtils.setViewVisible(endTimeText, false)
        } else {
            ViewUtils.setViewVisible(endTimeText, isVisible)
        }
    }


    /**
     * Stores the flag first so later start and end time calls see it. When live it shows the live
     * sign and hides the time labels, divider, seek bar and next-episode icon, and does the
     * reverse when not live. setSeekBarVisible and setNextEpisodeVisible do not check the flag, so
     * they can change this visibility again.
     */
    fun setLiveMode(isLiveMode: Boolean) {
        liveMode = isLiveMode

        setLiveOrAdSignVisible(isLiveMode)
        ViewUtils.setViewVisible(startTimeText, !isLiveMode)
        ViewUtils.setViewVisible(endTimeText, !isLiveMode)
        ViewUtils.setViewVisible(timeDividerText, !isLiveMode)
        ViewUtils.setViewVisible(seekBar, !isLiveMode)
        ViewUtils.setViewVisible(nextEpisodeImage, !isLiveMode)
    }

    fun setLiveOrAdSignVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(liveSignText, isVisible)
        ViewUtils.setViewVisible(liveSignDotText, isVisible)
    }

    fun setOnScaleClickListener(onClickListener: OnClickListener) {

        scaleImage.isClickable = true
        scaleImage.setOnClickListener(onClickListener)

    }

    /**
     * Works like setEndTimeVisible: a live stream keeps the start time hidden.
     */
    fun setStartTimeVisible(isVisible: Boolean) {
        if(liveMode) {
            ViewUtils.setViewVisible(startTimeText, false)
        } else {
            ViewUtils.setViewVisible(startTimeText, isVisible)
        }
    }


    /**
     * Padding shrinks the drawable area inside each icon; with a 48 px icon and padding 12 the
     * graphic is drawn in 24x24.
     */
    fun setSvgIconPadding(padding: Int) {
        scaleImage.setPadding(padding, padding, padding, padding)
        nextEpisodeImage.setPadding(padding, padding, padding, padding)
        volumeImage.setPadding(padding, padding, padding, padding)
    }

    fun setVolumeMute(isMute: Boolean) {
        if(isMute)
            volumeImage.setImageResource(R.drawable.ic_svg_player_v2_media_controller_volume_mute)
        else
            volumeImage.setImageResource(R.drawable.ic_svg_player_v2_media_controller_volume)
    }

    @Suppress("unused")
    fun isLiveMode(): Boolean {
        return liveMode
    }

    fun getSeekBarMax(): Int {
        return seekBar.max
    }

    fun setEndTime(endTimeText: String) {
        this.endTimeText.text = endTimeText
    }

    /**
     * The size is in scaled pixels (sp), as for TextView.textSize, and the same holds for the
     * other text size setters.
     */
    fun setEndTimeTextSize(size: Float) {
        endTimeText.textSize = size
    }

    fun setLiveOrAdSignText(text: String) {
        liveSignText.text = text
    }

    fun setLiveOrAdSignTextSize(size: Float) {
        liveSignText.textSize = size
    }

    fun setNextEpisodeOnClickListener(onClickListener: OnClickListener) {
        nextEpisodeImage.setOnClickListener(onClickListener)
    }

    fun setNextEpisodeVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(nextEpisodeImage, isVisible)
    }

    fun setOnSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
    }

    fun setOnVolumeClickListener(onClickListener: OnClickListener) {
        volumeImage.setOnClickListener(onClickListener)
    }


    fun setScaleImageDrawable(drawable: Drawable) {
        // No-op: the drawable is not applied to the scale icon.
    }

    fun setScaleImageResource(resId: Int) {
        scaleImage.setImageResource(resId)
    }



    fun setScaleVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(scaleImage, isVisible)
    }

    fun setSeekBarMax(max: Int) {
        seekBar.max = max
    }

    /**
     * ProgressBar clamps the value to the bar's range, so progress above getSeekBarMax ends at the
     * maximum; when both change, set the max first.
     */
    fun setSeekBarProgress(progress: Int) {
        seekBar.progress = progress
    }

    fun setSeekBarVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(seekBar, isVisible)
    }

    fun setStartTime(startTimeText: String) {
        this.startTimeText.text = startTimeText
    }

    fun setStartTimeTextSize(size: Float) {
        startTimeText.textSize = size
    }

    fun setTimeDividerTextViewVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(timeDividerText, isVisible)
    }


    fun setVolumeIconVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(volumeImage, isVisible)
    }
}
