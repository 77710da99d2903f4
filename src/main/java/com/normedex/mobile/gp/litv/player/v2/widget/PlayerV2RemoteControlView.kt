/*
 * Implements a channel-number keypad with channel up, down and return buttons, a back icon, a
 * close icon and a backspace key. Nothing is bound until inflateLayout is called with one of its
 * two accepted layouts, which inflates and then runs bindViews. Typed digits live only in the text
 * of numberInputDisplay: each digit tap appends to it, up to three characters, and hands the whole
 * text to the listener through onNumberSubmitted. A main-thread timer empties the display 2000 ms
 * after the last digit. The channel buttons empty the display first and then notify the listener,
 * and the back and close icons both call onClose.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.mobile.gp.litv.R
import app.attrs.ViewUtils

class PlayerV2RemoteControlView : ConstraintLayout {

    /**
     * The view fields stay null until bindViews runs, so every use goes through a safe call and
     * does nothing before inflateLayout.
     */
    private var headerTitle: TextView? = null
    private var navBackIcon: ImageView? = null
    private var closeIcon: ImageView? = null
    /**
     * The text of this view is the only input buffer; appendDigit, backspace and resetInput all
     * read or write it directly.
     */
    internal var numberInputDisplay: TextView? = null

    private var backspaceIcon: ImageView? = null
    private var channelReturnView: TextView? = null
    private var channelUpIcon: ImageView? = null
    private var channelDownIcon: ImageView? = null
    private var numberViews = ArrayList<TextView>()
    internal var eventListener: RemoteControlEventListener? = null

    private var currentInput = ""
    /**
     * Bound to the main looper so the delayed clear runs on the UI thread, where the TextView may
     * be changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val hideNumberRunnable = Runnable {
        resetInput()
    }

    /**
     * Cancels any pending clear before emptying the display, so a timer posted for earlier input
     * cannot fire after the channel buttons have already reset it.
     */
    internal fun resetInput() {
        handler.removeCallbacks(hideNumberRunnable)
        numberInputDisplay?.text = ""
    }

    interface RemoteControlEventListener {
        fun onNumberSubmitted(number: String)
        fun onDigitEntered(digit: Int)
        fun onChannelUp()
        fun onChannelDown()
        fun onChannelReturn()
        fun onClose()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Sets the header text to the string resource, so a title passed to setHeaderTitle before
     * inflateLayout is lost; set it afterwards.
     */
    private fun bindViews() {
        headerTitle = findViewById(R.id.player_v2_widget_header_title)
        headerTitle?.text = resources.getString(R.string.player_select_channel_title)
        navBackIcon = findViewById(R.id.player_v2_widget_header_nav_back_icon)
        navBackIcon?.let { ViewUtils.setViewVisible(it, true) }
        navBackIcon?.setOnClickListener{ eventListener?.onClose() }

        closeIcon = findViewById(R.id.player_v2_widget_header_close_icon)
        closeIcon?.setOnClickListener { eventListener?.onClose() }

        numberInputDisplay = findViewById(R.id.player_v2_widget_remote_control_display_user_input_number)

        backspaceIcon = findViewById(R.id.player_v2_widget_remote_control_backspace_icon)
        backspaceIcon?.setOnClickListener {
            // Backspace only trims the display, e.g. "123" becomes "12". It neither notifies the
            // listener nor touches the timer, so the clear still fires at its original time.
            val numberInput = numberInputDisplay ?: return@setOnClickListener
            val currentText = numberInput.text ?: return@setOnClickListener

            // early return 如果已經是空的話
            if(currentText.isEmpty()) return@setOnClickListener

            numberInput.text = currentText.subSequence(0, currentText.length - 1).toString()
        }

        channelReturnView = findViewById(R.id.player_v2_widget_remote_control_channel_return)
        channelReturnView?.setOnClickListener {
            resetInput()
            eventListener?.onChannelReturn()
        }

        channelDownIcon = findViewById(R.id.player_v2_widget_remote_control_channel_down_icon)
        channelDownIcon?.setOnClickListener {
            resetInput()
            eventListener?.onChannelDown()
        }

        channelUpIcon = findViewById(R.id.player_v2_widget_remote_control_channel_up_icon)
        channelUpIcon?.setOnClickListener {
            resetInput()
            eventListener?.onChannelUp()
        }

        numberViews = ArrayList()
        // The layout must contain ids number_0 through number_9. The views are added in that
        // order, so a view's index in numberViews equals its digit.
        for (i in 0..9) {
            val numberViewId = resources.getIdentifier("player_v2_widget_remote_control_number_$i", "id", context.packageName)
            val numberView = findViewById<TextView>(numberViewId)
            numberViews.add(numberView)

            numberView.setOnClickListener { numberView ->
                numberView ?: return@setOnClickListener
                val numberInput = numberInputDisplay ?: return@setOnClickListener
                val currentText = numberInput.text ?: return@setOnClickListener

                // early return 如果已經是三個字的話
                if (currentText.length == 3) return@setOnClickListener

                // the digit equals the position of the clicked view in the list
                val index = numberViews.indexOf(numberView)
                // For example, the display shows "12" and view 3 is tapped: appendDigit(3) makes
                // "123", and later taps are ignored until a reset or backspace.
                appendDigit(index)
            }
        }
    }

    /**
     * Submits each prefix of the number, e.g. "1", then "12" and then "123"; the display keeps the
     * number until the listener takes it or it is cleared.
     */
    private fun appendDigit(digit: Int) {
        numberInputDisplay?.append((digit).toString())
        // The text is read back after the append, so the listener gets the full display, including
        // digits still shown from earlier taps.
        val currentInput = numberInputDisplay?.text?.toString()

        if (currentInput != null) {
            eventListener?.onNumberSubmitted(currentInput)
        }

        // Removing first keeps at most one clear pending, so each new digit restarts the
        // countdown.
        handler.removeCallbacks(hideNumberRunnable)
        // The input is cleared after 2000 ms unless another digit arrives first.
        handler.postDelayed(hideNumberRunnable, 2000)
    }

    fun inflateLayout(layoutId: Int) {
        // Any other layout id is ignored: nothing is inflated, the views stay null, and clicks and
        // setHeaderTitle have no effect.
        when (layoutId) {
            R.layout.player_v2_widget_remote_control_view_in_player_style,
            R.layout.player_v2_widget_remote_control_view_bottom_sheet_style -> {
                inflate(context, layoutId, this)
                bindViews()
            }
        }
    }

    fun setHeaderTitle(title: String) {
        headerTitle?.text = title
    }

    fun setOnRemoteControlEventListener(onRemoteControlEventListener: RemoteControlEventListener) {
        // The listener is read at click time, so it may be set before or after inflateLayout.
        this.eventListener = onRemoteControlEventListener
    }

    companion object
}
