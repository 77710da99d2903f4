/*
 * Detects a double tap on the rewind or forward zone of the player and turns it into a seek amount
 * that grows with each further click on that zone. handleTouch pairs each touch with the one
 * before it. A matching pair shows one view through its AutoHideController with a 10-second label.
 * Each click on the shown view then adds 10 seconds and reports onSeekConfirmed. The hider's hide
 * callback reports onSeekHidden with the final total, and resetState puts the shared count back to
 * 10. setListener must be called first, because handleTouch does nothing without a listener.
 */
package app.player

import android.view.View
import app.attrs.ViewUtils
import app.player.simulate.AutoHideController
import app.player.simulate.PlayerControlView
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ClickForwardView
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2ClickRewindView

class ClickSeekController(
    private val rewindView: PlayerV2ClickRewindView,
    private val forwardView: PlayerV2ClickForwardView
) {
    companion object

    /**
     * Each side has its own hider, so one side can be hidden at once while the other's scheduled
     * hide still runs.
     */
    private val forwardHider = AutoHideController()
    private val rewindHider = AutoHideController()
    /**
     * Shared by both sides: a run starts at 10 and each click adds 10, so two forward clicks give
     * 30 and the label "+ 30 秒".
     */
    private var seekSeconds: Long = 10L
    private var listener: SeekListener? = null
    /**
     * The earlier touch waiting for a partner; it is null until the first touch after
     * construction.
     */
    private var lastTouch: TouchPoint? = null
    /**
     * Passes on the accumulated total before resetState puts it back to 10.
     */
    private val onForwardHide = object : AutoHideController.OnHideListener {
        override fun onHide() {
            Log.error("ClickSeekUtils", " onForward onHide()")
            listener?.onSeekHidden(true, seekSeconds)
            resetState()
        }
    }

    private val onRewindHide = object : AutoHideController.OnHideListener {
        override fun onHide() {
            Log.error("ClickSeekUtils", " onRewind onHide()")
            listener?.onSeekHidden(false, seekSeconds)
            resetState()
        }
    }

    /**
     * The total sent to onSeekConfirmed is the whole run so far, not the 10-second step; the first
     * click after a start reports 20.
     */
    private val onForwardClick = View.OnClickListener {
        rewindHider.hideNow()
        forwardHider.scheduleHide()
        seekSeconds += 10
        Log.info("ClickSeekUtils", " onForward click, " + seekSeconds + " second")
        forwardView.setText("+ $seekSeconds 秒")
        listener?.onSeekConfirmed(true, seekSeconds)
    }

    /**
     * Reports false for isForward, unlike the forward click, so listeners can tell the side from
     * this callback alone.
     */
    private val onRewindClick = View.OnClickListener {
        // Same steps as the forward click with the sides swapped; the count still grows upward,
        // and only the label's minus sign shows the direction.
        forwardHider.hideNow()
        rewindHider.scheduleHide()
        seekSeconds += 10
        Log.info("ClickSeekUtils", " onRewind click, " + seekSeconds + " second")
        rewindView.setText("- $seekSeconds 秒")
        listener?.onSeekConfirmed(false, seekSeconds)
    }

    /**
     * Each hider wraps a single view and uses a 1000 ms delay for scheduleHide.
     */
    init {
        forwardHider.addView(ViewToggler(forwardView))
        forwardHider.setDelay(1000L)
        rewindHider.addView(ViewToggler(rewindView))
        rewindHider.setDelay(1000L)
    }

    /**
     * Hide listeners are detached before the hideNow calls, so those calls run with no hide
     * callback attached.
     */
    private fun resetState() {
        forwardHider.setOnHideListener(null)
        rewindHider.setOnHideListener(null)
        forwardHider.hideNow()
        rewindHider.hideNow()
        rewindView.setText("")
        forwardView.setText("")
        seekSeconds = 10L
    }

    /**
     * Hides both views without touching listeners, text or seekSeconds.
     */
    fun stopHiders() {
        forwardHider.hideNow()
        rewindHider.hideNow()
    }

    /**
     * Returns true only when this touch completes a double tap that starts a seek. Click listeners
     * are attached on every call, including touches that start nothing.
     */
    fun handleTouch(x: Float, y: Float): Boolean {
        if (listener == null) {
            return false
        }
        Log.info("ClickSeekUtils",
            "onTouchClick ($x, $y) rewind[left = ${rewindView.left}, right = ${rewindView.right}], forward[left = ${forwardView.left}, right = ${forwardView.right}]")
        forwardView.setOnClickListener(onForwardClick)
        rewindView.setOnClickListener(onRewindClick)

        val startTouch = lastTouch
        // The first touch only becomes the start point and never seeks.
        if (startTouch == null) {
            lastTouch = TouchPoint(x, y)
            return false
        }
        val currentTouch = TouchPoint(x, y)
        // Two taps on the same side within 500 ms start a seek
        if (currentTouch.timeMillis - startTouch.timeMillis < 500L) {
            // Detaching both hide listeners before a side is chosen keeps an earlier run from
            // reporting onSeekHidden after this one starts.
            forwardHider.setOnHideListener(null)
            rewindHider.setOnHideListener(null)
            // Both taps must fall in the same zone: taps at 0 ms and 300 ms on the forward view
            // start a forward seek, but a forward tap followed by a rewind tap does not.
            if (currentTouch.isTouchOnForward() && startTouch.isTouchOnForward()) {
                seekSeconds = 10L
                rewindHider.setOnHideListener(null)
                rewindHider.hideNow()
                forwardView.setText("+ $seekSeconds 秒")
                forwardView.setOnClickListener(onForwardClick)
                forwardHider.setOnHideListener(onForwardHide)
                forwardHider.showAll()
                forwardHider.scheduleHide()
                Log.debug("ClickSeekUtils", " onStart forward button")
                // lastTouch stays on the first tap here, so later taps are still timed against it.
                return true
            }
            if (currentTouch.isTouchOnRewind() && startTouch.isTouchOnRewind()) {
                seekSeconds = 10L
                forwardHider.setOnHideListener(null)
                forwardHider.hideNow()
                rewindView.setText("- $seekSeconds 秒")
                rewindView.setOnClickListener(onRewindClick)
                rewindHider.setOnHideListener(onRewindHide)
                rewindHider.showAll()
                rewindHider.scheduleHide()
                Log.debug("ClickSeekUtils", " onStart rewind button")
                return true
            }
        }
        // A late or mismatched touch becomes the new start point: with taps at 0 ms and 700 ms,
        // the 700 ms tap starts a fresh pair.
        lastTouch = currentTouch
        return false
    }

    /**
     * Only x is checked, with strict bounds, so a touch exactly on the view's left or right edge
     * counts for neither side.
     */
    private fun TouchPoint.isTouchOnForward(): Boolean {
        return x > forwardView.left && x < forwardView.right
    }

    private fun TouchPoint.isTouchOnRewind(): Boolean {
        return x > rewindView.left && x < rewindView.right
    }

    fun setListener(seekListener: SeekListener?) {
        listener = seekListener
    }

    /**
     * The timestamp comes from the wall clock when the point is built.
     */
    public class TouchPoint(val x: Float, private val y: Float) {
        val timeMillis: Long = System.currentTimeMillis()
    }

    /**
     * Hiding uses INVISIBLE, which keeps the view's layout space; showing goes through ViewUtils.
     */
    public class ViewToggler(private var view: View?) : PlayerControlView {
        override fun hide() {
            view?.visibility = View.INVISIBLE
        }

        override fun show() {
            view?.let { ViewUtils.setViewVisible(it, true) }
        }
    }

    interface SeekListener {
        fun onSeekHidden(isForward: Boolean, seconds: Long)
        fun onSeekConfirmed(isForward: Boolean, seconds: Long)
    }
}
