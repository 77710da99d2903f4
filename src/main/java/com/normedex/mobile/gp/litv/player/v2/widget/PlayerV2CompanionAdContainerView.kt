/*
 * Hosts a companion ad view that the ad SDK places into it. createCompanionAdSlot2 picks a size
 * mode, which fixes both the slot size and the aspect ratio used later, and the SDK then adds its
 * view through addView. Adding a child records it, tells the listener and schedules follow-up
 * work. While layoutReady holds, that work fills the container background with a blurred copy of
 * an ImageView child; otherwise it resizes the child to the container width. Layout and window
 * focus changes rerun the scheduling. A down touch is reported as a click without stopping it from
 * reaching the children.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.BlurUtil
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import app.attrs.ViewUtils

class PlayerV2CompanionAdContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var childView: View? = null
    private var listener: CompanionAdListener? = null
    private var companionAdSlots = ArrayList<CompanionAdSlot>()
    private var adSizeMode = 0
    /**
     * Sizes the child from the container width and the mode's aspect ratio; for example, width
     * 1080 in mode 1 gives 1080 × 0.15625 = 168.75, truncated to 168. It skips the work when there
     * is no child, the child has no layout params, or the container has no width yet.
     */
    private val measureRunnable = Runnable {
        val childView = this.childView ?: return@Runnable
        val lp = childView.layoutParams ?: return@Runnable
        val width = ViewUtils.getViewWidth(this)
        if (width <= 0) {
            return@Runnable
        }
        val height = (width.toFloat() * getAspectRatio()).toInt()
        com.normedex.lib.utils.Log.info(TAG, " measureUI() result $width x $height, aspect ratio = ${getAspectRatio()}")
        lp.width = width
        lp.height = height
        childView.layoutParams = lp
        childView.invalidate()
    }
    /**
     * Chooses the branch in scheduleMeasure and the scale type in addView: true means blur into
     * the background, false means resize through measureRunnable.
     */
    private var layoutReady = true
    /**
     * The pending blur listener and the view it was registered on, kept together so
     * clearBackgroundListener can unregister it later.
     */
    private var backgroundLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var backgroundListenerView: View? = null

    companion object {
        private const val TAG = "CompanionAdContainer"
    }

    /**
     * Waits on the child's layout passes until its drawable is set, logging and staying registered
     * until then. On the first pass that has a drawable, it unregisters itself, blurs the image
     * and sets the result as the container background.
     */
    private class BackgroundLayoutListener(private val child: View, private val container: PlayerV2CompanionAdContainerView): ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val child = (this@BackgroundLayoutListener.child as ImageView)
            if (child.drawable == null) {
                com.normedex.lib.utils.Log.error(TAG, " onGlobalLayout child.drawable = ${child.drawable}")
                return
            }
            (this@BackgroundLayoutListener.child as ImageView).viewTreeObserver.removeOnGlobalLayoutListener(this)
            val child2 = (this@BackgroundLayoutListener.child as ImageView)
            val bgBitmap = BlurUtil.blurImageView(child2)
            com.normedex.lib.utils.Log.debug(TAG, " onGlobalLayout bgBitmap = $bgBitmap")
            container.setBackground(BitmapDrawable(this@BackgroundLayoutListener.child.resources, bgBitmap))
        }
    }

    /**
     * Works only while the container has no background. A child with no drawable yet gets a layout
     * listener that retries later, replacing any earlier listener; a child with a drawable is
     * blurred at once. Children that are not ImageViews get no background.
     */
    private fun applyChildBackground() {
        if (background != null) {
            return
        }
        val child = childView ?: return
        if (child !is ImageView) {
            return
        }
        if (child.drawable == null) {
            clearBackgroundListener()
            val layoutListener = BackgroundLayoutListener(child, this)
            child.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            backgroundLayoutListener = layoutListener
            backgroundListenerView = child
            com.normedex.lib.utils.Log.debug(TAG, " drawable is null ")
        } else {
            val bgBitmap = BlurUtil.blurImageView(child)
            background = BitmapDrawable(child.resources, bgBitmap)
        }
    }

    private fun clearBackgroundListener() {
        val pending = backgroundLayoutListener ?: return
        // A removed child has already left the window, so its own observer no longer holds the
        // listener; the container's, still attached, does.
        viewTreeObserver.removeOnGlobalLayoutListener(pending)
        backgroundListenerView?.viewTreeObserver?.removeOnGlobalLayoutListener(pending)
        backgroundLayoutListener = null
        backgroundListenerView = null
    }

    /**
     * Removing the pending callback first means several triggers within 300 ms collapse into one
     * resize.
     */
    private fun scheduleMeasure() {
        if (this.layoutReady) {
            applyChildBackground()
            return
        }
        removeCallbacks(measureRunnable)
        postDelayed(measureRunnable, 300L)
    }

    /**
     * Sets the size mode before building the slot, because getAdSizeWidth, getAdSizeHeight and
     * later getAspectRatio all read it: mode 1 gives 640 × 100, and any other value gives 300 ×
     * 250.
     */
    fun createCompanionAdSlot2(size: Int): CompanionAdSlot {
        adSizeMode = size
        return ImaSdkFactory.getInstance().createCompanionAdSlot().apply {
            setContainer(this@PlayerV2CompanionAdContainerView)
            setSize(getAdSizeWidth(), getAdSizeHeight())
        }
    }

    /**
     * Returns true at the first slot reported as filled, and false when the list is empty or no
     * slot is filled.
     */
    fun hasFilledSlot(): Boolean {
        for (ad in companionAdSlots) {
            com.normedex.lib.utils.Log.info(TAG, " companionAd : ${ad.width} x ${ad.height} isFilled = ${ad.isFilled}")
            if (ad.isFilled) {
                com.normedex.lib.utils.Log.error(TAG, " ${ad.width} x ${ad.height} isFilled = true")
                return true
            }
        }
        return false
    }

    /**
     * Only this overload records the child and starts the background or resize flow; the other
     * addView overrides below just log after delegating. A null child is passed to super but
     * otherwise ignored. The container is made visible and the listener is told before the work is
     * scheduled.
     */
    override fun addView(child: View?) {
        super.addView(child)
        com.normedex.lib.utils.Log.info(TAG, " addView1 ($child)")
        if (child == null) {
            return
        }
        childView = child
        if (child is ImageView) {
            com.normedex.lib.utils.Log.error(TAG, " addView1 ($child) detect ImageView")
            if (this.layoutReady) {
                child.scaleType = ImageView.ScaleType.MATRIX
                val lp = child.layoutParams as LayoutParams
                lp.e = LayoutParams.PARENT_ID
                lp.h = LayoutParams.PARENT_ID
            } else {
                child.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
        ViewUtils.setViewVisible(this, true)
        com.normedex.lib.utils.Log.debug(TAG, " addView1 ($child) original width = ${child.width}, height = ${child.height}")
        listener?.onAdViewAdded()
        scheduleMeasure()
    }

    /**
     * Every down event is reported as a click, but the result from super is returned, so the touch
     * still goes on to the ad view.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            listener?.onClick()
            com.normedex.lib.utils.Log.debug(TAG, " onClick()")
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Reschedules only when the bounds changed, so an ordinary layout pass does not repeat the
     * work.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            scheduleMeasure()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        scheduleMeasure()
    }

    /**
     * Drops the pending background listener when the view it watches is removed, so it cannot fire
     * for a child that has left.
     */
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        if (view != null && view === backgroundListenerView) {
            clearBackgroundListener()
        }
    }

    override fun addView(view: View?, index: Int) {
        super.addView(view, index)
        com.normedex.lib.utils.Log.info(TAG, " addView2 ($view, $index)")
    }

    override fun addView(view: View?, width: Int, height: Int) {
        super.addView(view, width, height)
        com.normedex.lib.utils.Log.info(TAG, " addView3 ($view, $width x $height)")
    }

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        super.addView(view, params)
        com.normedex.lib.utils.Log.info(TAG, " addView4 ($view, params = $params)")
    }

    private fun getAdSizeWidth(): Int {
        return when(adSizeMode) {
            0 -> {
                300
            }
            1 -> {
                640
            }
            else -> {
                300
            }
        }
    }

    private fun getAdSizeHeight(): Int {
        return when(adSizeMode) {
            0 -> {
                250
            }
            1 -> {
                100
            }
            else -> {
                250
            }
        }
    }

    /**
     * Each ratio is the mode's slot height divided by its width: 100/640 = 0.15625 and 250/300 ≈
     * 0.8333333.
     */
    private fun getAspectRatio(): Float {
        return when(adSizeMode) {
            1 -> {
                0.15625f
            }
            0 -> {
                0.8333333f
            }
            else -> {
                0.8333333f
            }
        }
    }

    /**
     * Stores a copy, so later changes to the caller's list do not affect hasFilledSlot.
     */
    fun setCompanionAdSlots(companionAdSlots: ArrayList<CompanionAdSlot>) {
        this.companionAdSlots = ArrayList(companionAdSlots)
    }

    fun setListener(listener: CompanionAdListener) {
        this.listener = listener
    }

    interface CompanionAdListener {
        fun onAdViewAdded()
        fun onClick()
    }
}
