/*
 * Turns touches on one attached view into player gestures and reports them through
 * OnPlayerGestureListener. attach installs a touch listener and a layout listener, and the layout
 * listener keeps the width, height, swipe threshold and edge width in step with the view's size.
 * On each DOWN, the touch listener caches baseline values from the abstract getters. The first
 * MOVE far enough from the down point picks a GestureState from the drag angle and the start x,
 * and later MOVEs and the UP go to that state. Horizontal drags drive a 10 ms main-thread loop
 * that moves a cached progress until release commits it. Edge drags report absolute targets on
 * every move, and a touch that never leaves the idle state is reported as a tap.
 */
package com.normedex.mobile.gp.litv.player

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.normedex.lib.utils.Log
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 播放器手势处理器
 *
 * 支持的手势：
 * - 水平滑动：快进/快退
 * - 中间区域垂直滑动
 * - 左侧边缘垂直滑动：进度调节
 * - 右侧边缘垂直滑动：音量调节
 * - 单击
 */
abstract class PlayerGestureHandler {

    /**
     * 手势监听器接口
     */
    interface OnPlayerGestureListener {
        /**
         * 进度条更新（快进/快退）
         * @param isForward 是否快进
         * @param progress 目标进度
         */
        fun onProgressUpdate(isForward: Boolean, progress: Long)

        /**
         * 提交跳转（手指离开屏幕时）
         * @param progress 跳转到的进度
         */
        fun onSeekCommit(progress: Long)

        /**
         * 左侧边缘垂直滑动时的进度调节
         * @param progress 目标进度
         */
        fun onSeekDelta(progress: Int)

        /**
         * 右侧边缘垂直滑动时的音量调节
         * @param volume 目标音量
         */
        fun onVolumeDelta(volume: Int)

        /**
         * 中间区域垂直滑动手势（手指离开屏幕时）
         * @param isDown Y 值是否增大
         * @param isCenter 是否为中间区域的滑动
         */
        fun onVerticalSlide(isDown: Boolean, isCenter: Boolean)

        /**
         * 单击手势
         * @param x 点击的 X 坐标
         * @param y 点击的 Y 坐标
         */
        fun onSingleTap(x: Float, y: Float)
    }

    // region 抽象方法 - 子类实现
    abstract fun getCurrentPosition(): Long
    /**
     * Upper bound for both edge drags. The left-edge progress target and the right-edge volume
     * target are both clamped to this value.
     */
    abstract fun getMaxProgress(): Long
    /**
     * Read on each DOWN as the starting point of a horizontal seek.
     */
    abstract fun getCurrentProgress(): Long
    /**
     * Used to cap the horizontal seek at duration minus 1000.
     */
    abstract fun getDuration(): Long
    /**
     * Read on each DOWN as the baseline for right-edge volume drags.
     */
    abstract fun getCurrentVolume(): Long
    // endregion

    // region 私有字段
    private var targetView: View? = null
    /**
     * Receives every gesture callback. It is null before attach and after detach, and all calls on
     * it are null-safe.
     */
    private var listener: OnPlayerGestureListener? = null
    /**
     * Runs progressRunnable on the main looper, the same thread Android delivers touch events on,
     * so the loop and the touch listener share these fields on one thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Only changes the touch listener's return value. The gesture states still run and report
     * while it is false.
     */
    private var gestureEnabled = true
    /**
     * Checked by ScrollState: while it is true, horizontal drags neither start nor commit a seek.
     */
    private var isGestureLocked = false

    // 缓存值
    private var cachedProgress = 0L
    /**
     * Cached on DOWN and fetched again by the seek loop while it is still zero or negative.
     */
    private var duration = 0L
    /**
     * View size in pixels, set by attach and by each layout change. The width drives the threshold
     * and edge width, and the height scales edge drags.
     */
    private var width = 0
    private var height = 0
    /**
     * A twentieth of the width: how far x must move from the down point before a horizontal drag
     * starts seeking. For example, a 1080-pixel view gives 54.
     */
    private var swipeThreshold = 0f

    // 进度条拖动相关
    private var isProgressRunning = false
    /**
     * Signed x distance from the down point at the latest qualifying MOVE. Its sign sets the seek
     * direction and its size sets the per-tick step.
     */
    private var scrollDistance = 0
    private var sensitivity = 0.333f // 边缘区域宽度占视图宽度的比例
    /**
     * Width in pixels of the edge zone on each side. For example, 1080 × 0.333 ≈ 359.6.
     */
    private var seekRange = 0f

    // 垂直滑动相关
    private var startPosition = 0L
    /**
     * Like startPosition, captured on DOWN. Edge drags offset from these baselines rather than
     * from live values, so every MOVE yields an absolute target.
     */
    private var startVolume = 0L

    /**
     * Recomputes the size-derived values after each layout, since the view may still be zero-sized
     * when attach runs.
     */
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val view = v ?: return
            width = view.width
            height = view.height
            swipeThreshold = width / 20f
            seekRange = width * sensitivity
        }

    }

    private val progressRunnable = object : Runnable {
        override fun run() {
            // Drops any other pending post first, so at most one copy of the loop is ever
            // scheduled.
            this@PlayerGestureHandler.mainHandler.removeCallbacks(this)
            if (!isProgressRunning) {
                return
            }

            if (duration <= 0) {
                duration = getDuration()
            }

            // The step grows with drag distance. For example, scrollDistance 200 adds 43 per tick,
            // or about 4300 per second at one tick per 10 ms.
            cachedProgress += computeSeekAmount(scrollDistance)
            if (cachedProgress < 0) {
                cachedProgress = 0
            }
            // Caps the progress one second short of the end. For example, a duration of 60000 caps
            // it at 59000.
            if (cachedProgress >= (duration - 1000)) {
                cachedProgress = (duration - 1000)
            }
            val isForward = scrollDistance > 0
            listener?.onProgressUpdate(isForward, cachedProgress)
            // Reschedules itself every 10 ms until isProgressRunning is cleared or the callbacks
            // are removed.
            mainHandler.postDelayed(this, 10)
        }
    }

    private val touchListener = object : View.OnTouchListener {
        // Starts idle, and is reset to idle on every UP and CANCEL.
        private var state: GestureState = GestureState.IdleState()
        private var holder = MotionEventHolder()
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v == null) {
                return false
            }
            if (event == null) {
                return false
            }

            // DOWN, MOVE, UP and CANCEL are handled; a cancelled gesture stops seeking and returns
            // to idle.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A fresh holder per gesture, so coordinates from the previous touch never
                    // leak into this one.
                    holder = MotionEventHolder()
                    holder.downX = event.x
                    holder.downY = event.y

                    // 快取數值
                    startPosition = getCurrentPosition()
                    startVolume = getCurrentVolume()
                    // Each gesture restarts the seek from the player's current progress, not from
                    // the last committed value.
                    cachedProgress = getCurrentProgress()
                    duration = getDuration()

                    Log.debug(TAG, " onTouchListener ACTION_DOWN")
                }

                MotionEvent.ACTION_MOVE -> {
                    holder.moveX = event.x
                    holder.moveY = event.y
                    // Only the idle state can change, so the gesture type is fixed once per touch
                    // by the first decisive MOVE.
                    if (state is GestureState.IdleState) {
                        state = state.transition(holder, this@PlayerGestureHandler)
                    }
                    // Runs on the same MOVE that triggered the transition, so the new state reacts
                    // immediately.
                    state.onMove(holder, this@PlayerGestureHandler)
                    Log.debug(TAG, " onTouchListener ACTION_MOVE $state")
                }

                MotionEvent.ACTION_UP -> {
                    holder.upX = event.x
                    holder.upY = event.y
                    // If the state is still idle here (under 20 px of travel or a diagonal drag),
                    // this reports a single tap.
                    state.onRelease(holder, this@PlayerGestureHandler)
                    state = GestureState.IdleState()
                    Log.debug(TAG, " onTouchListener ACTION_UP")
                }

                MotionEvent.ACTION_CANCEL -> {
                    // CANCEL skips onRelease, so it neither commits a seek nor reports a tap.
                    mainHandler.removeCallbacks(progressRunnable)
                    isProgressRunning = false
                    state = GestureState.IdleState()
                    Log.debug(TAG, " onTouchListener ACTION_CANCEL")
                }
            }
            // When gestures are disabled, returns false so the view's own onTouchEvent also gets
            // the event.
            return isGestureEnabled()
        }
    }

    fun isGestureLocked() = isGestureLocked

    fun isGestureEnabled() = gestureEnabled

    fun setEdgeRatio(ratio: Float) {
        // Unlike setSensitivity, this applies the ratio without clamping and updates seekRange
        // immediately.
        sensitivity = ratio
        seekRange = width * sensitivity
    }

    /**
     * 初始化并绑定到视图
     *
     * @param view 要绑定手势的视图
     * @param listener 手势监听器
     */
    @SuppressLint("ClickableViewAccessibility")
    open fun attach(view: View, listener: OnPlayerGestureListener) {
        // The width and height may be zero here if the view is not laid out yet; the layout
        // listener fills them in later.
        this.targetView = view
        view.setOnTouchListener(touchListener)
        this.width = view.width
        this.height = view.height
        this.swipeThreshold = width / 20f
        this.seekRange = width * sensitivity
        view.addOnLayoutChangeListener(layoutChangeListener)
        this.listener = listener
    }

    /**
     * 清理资源，解绑手势
     */
    fun detach() {
        // Goes through the open removeTouchListener, so a subclass override also runs when
        // detaching.
        removeTouchListener()
        targetView?.removeOnLayoutChangeListener(layoutChangeListener)
        targetView = null
        listener = null
    }

    private fun computeSeekAmount(delta: Int): Int {
        // Computes 27 plus (delta / 100)^4, truncated, with the sign of delta. For example, delta
        // 200 gives 43, -200 gives -43, and 50 gives 27.
        val scaledDelta = delta / 100f
        // The 2.774 factors cancel, leaving 27 + scaledDelta^4.
        val step = 27f + 2.774f * scaledDelta.toDouble().pow(4) / 2.774
        if (delta < 0) {
            return (-1 * step).toInt()
        }
        return step.toInt()
    }

    /**
     * 移除触摸监听（用于需要暂时禁用手势的场景）
     */
    open fun removeTouchListener() {
        // Only the touch listener is removed; the layout listener and the listener reference
        // remain until detach.
        targetView?.setOnTouchListener(null)
    }

    /**
     * 设置边缘区域宽度占视图宽度的比例
     * 该值范围为0~0.5
     */
    open fun setSensitivity(sensitivity: Float) {
        // Clamps the value to 0 through 0.5. seekRange is not recomputed here; it changes at the
        // next layout change or attach.
        var sensitivity = sensitivity
        if (sensitivity > 0.5f) {
            sensitivity = 0.5f
        }
        if (sensitivity < 0) {
            sensitivity = 0f
        }
        this.sensitivity = sensitivity
    }

    /**
     * 设置是否启用手势
     */
    fun setGestureEnabled(enabled: Boolean) {
        this.gestureEnabled = enabled
    }

    /**
     * MotionEvent 数据持有类
     */
    private class MotionEventHolder {
        /**
         * Coordinates for one touch sequence. Fields stay 0 until their matching event arrives.
         */
        var downX = 0f
        var downY = 0f
        var moveX = 0f
        var moveY = 0f
        var upX = 0f
        var upY = 0f
    }

    /**
     * One state per gesture phase. Only IdleState.transition ever returns a different state; every
     * other state returns itself.
     */
    private interface GestureState {

        fun transition(
            holder: MotionEventHolder,
            handler: PlayerGestureHandler
        ): GestureState

        /**
         * 处理手指离开 (UP)
         */
        fun onRelease(holder: MotionEventHolder, handler: PlayerGestureHandler)

        /**
         * 处理移动 (MOVE)
         */
        fun onMove(holder: MotionEventHolder, handler: PlayerGestureHandler)

        /**
         * Decides the gesture type. If it stays in this state through UP, the touch is treated as
         * a tap.
         */
        class IdleState : GestureState {

            override fun transition(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ): GestureState {

                val downX = holder.downX
                val downY = holder.downY
                val moveX = holder.moveX
                val moveY = holder.moveY

                val edgeWidth = handler.seekRange
                val width = handler.width

                Log.warn(TAG, " Idle, move($moveX, $moveY), down($downX, $downY)")

                val pointDistance = sqrt((moveY.toDouble() - downY).pow(2.0) + (moveX.toDouble() - downX).pow(2.0))
                // A move within 20 px of the down point is too small to classify, and the state
                // stays idle.
                if (pointDistance < 20) {
                    Log.warn(TAG, " pointDistance = $pointDistance < 20")
                    return this
                }

                var angle: Double = atan2((moveY - downY).toDouble(), (moveX - downX).toDouble())
                // Converts radians to degrees and flips the sign, so an upward drag (falling y) is
                // positive. For example, a move of (30, 5) gives about -9.5°.
                angle = -angle / Math.PI * 180
                Log.warn(TAG, " angle = $angle")
                // Drags at 20°–60° or 120°–160° match neither range, so the state stays idle and a
                // later MOVE may still classify the touch.
                val isVerticalSlide = (angle.absoluteValue in 60.0..120.0)
                val isHorizontalSlide =
                    (angle.absoluteValue in 0.0..20.0) || (angle.absoluteValue in 160.0..180.0)
                // A start x inside [edgeWidth, width - edgeWidth] counts as the center. For
                // example, at width 1080 and edge width ≈ 360, x = 500 is center, 200 is left and
                // 900 is right.
                val isCenterVerticalSlide = (downX >= edgeWidth) && (downX <= (width - edgeWidth))
                Log.debug(
                    TAG,
                    " isVerticalSlide = $isVerticalSlide, isHorizontalSlide = $isHorizontalSlide, isCenterVerticalSlide = $isCenterVerticalSlide"
                )

                if (isHorizontalSlide) {
                    return ScrollState()
                } else if (isVerticalSlide) {
                    return when {
                        isCenterVerticalSlide -> VerticalSlideState()
                        // Left-edge vertical drag adjusts progress via onSeekDelta.
                        downX < edgeWidth -> LeftEdgeSlideState()
                        downX > width - edgeWidth -> VolumeSlideState()
                        else -> this
                    }
                }
                return this
            }

            override fun onRelease(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                // 处理点击事件 (ACTION_UP)
                Log.error(TAG, " onClick")
                // Uses the UP coordinates, not the DOWN coordinates.
                handler.listener?.onSingleTap(holder.upX, holder.upY)
            }

            override fun onMove(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {

            }
        }

        /**
         * Reports nothing while moving; only the final direction is reported on UP.
         */
        class VerticalSlideState : GestureState {

            override fun transition(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ): GestureState {
                return this
            }

            override fun onRelease(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                // The sign of the total y change from DOWN to UP decides the direction, and
                // isCenter is always true.
                val isDown = (holder.upY - holder.downY) > 0
                handler.listener?.onVerticalSlide(isDown, true)
            }

            override fun onMove(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {

            }
        }

        /**
         * Maps the vertical travel, measured as a fraction of the view height, onto 0 through
         * getMaxProgress, relative to startPosition.
         */
        class LeftEdgeSlideState : GestureState {

            override fun transition(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ): GestureState {
                return this
            }

            override fun onRelease(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                // do nothing
            }

            override fun onMove(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                val maxVolume = handler.getMaxProgress()
                val target = handler.startPosition
                val viewHeight = handler.height
                val downY = holder.downY
                // Dragging up makes the increment negative, which raises the target. For example,
                // height 600, max 1000, start 400 and a 150 px upward drag give increment -250 and
                // target 650.
                val increment = ((holder.moveY - downY) / viewHeight * maxVolume).toLong()
                val temp = target - increment
                var finalProgress = if (temp < maxVolume) temp else maxVolume
                if (finalProgress <= 0) {
                    finalProgress = 0L
                }
                Log.debug(TAG, " increment = $increment, finalProgress = $finalProgress")
                handler.listener?.onSeekDelta(finalProgress.toInt())
            }
        }

        /**
         * Same mapping as the left edge, but it starts from startVolume and reports through
         * onVolumeDelta.
         */
        class VolumeSlideState : GestureState {

            override fun transition(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ): GestureState {
                return this
            }

            override fun onRelease(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                // do nothing
            }

            override fun onMove(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                val maxVolume = handler.getMaxProgress()
                val target = handler.startVolume
                val viewHeight = handler.height
                val downY = holder.downY
                val increment = ((holder.moveY - downY) / viewHeight * maxVolume).toLong()
                val temp = target - increment
                var finalProgress = if (temp < maxVolume) temp else maxVolume
                if (finalProgress <= 0) {
                    finalProgress = 0L
                }
                Log.debug(TAG, " increment = $increment, finalProgress = $finalProgress")
                handler.listener?.onVolumeDelta(finalProgress.toInt())
            }
        }

        /**
         * Horizontal seek: MOVEs start or refresh the timed loop, and UP stops it and commits.
         */
        class ScrollState : GestureState {

            override fun transition(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ): GestureState {
                return this
            }

            override fun onRelease(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                // Stops the loop before committing, so no tick can change cachedProgress after
                // onSeekCommit.
                handler.mainHandler.removeCallbacks(handler.progressRunnable)
                if (handler.isGestureLocked()) {
                    return
                }

                // Commits only if the threshold was ever crossed. A short horizontal drag reports
                // neither a seek nor a tap.
                if (handler.isProgressRunning) {
                    handler.isProgressRunning = false
                    handler.listener?.onSeekCommit(handler.cachedProgress)
                }
            }

            override fun onMove(
                holder: MotionEventHolder,
                handler: PlayerGestureHandler
            ) {
                if (handler.isGestureLocked()) {
                    return
                }

                val deltaX = holder.moveX - holder.downX
                // Uses the total displacement from DOWN, so holding the finger farther away keeps
                // the seek running faster.
                if (abs(deltaX) > handler.swipeThreshold) {
                    handler.isProgressRunning = true
                    // 记录水平滑动距离
                    handler.scrollDistance = deltaX.toInt()
                    // Removing before posting restarts the loop at once with the new distance
                    // instead of queuing a second copy.
                    handler.mainHandler.removeCallbacks(handler.progressRunnable)
                    handler.mainHandler.post(handler.progressRunnable)
                }
            }
        }

    }

    companion object {
        private const val TAG = "PlayerGestureHandler"
    }
}
