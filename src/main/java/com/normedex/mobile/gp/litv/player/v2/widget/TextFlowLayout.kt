/*
 * Lays out a title plus a growing set of clickable text chips. Each chip is added as a child of
 * the root layout and registered with a ConstraintLayout Flow helper that arranges them. One
 * shared inner click listener reads a tapped chip's text and tag and passes them to the one
 * registered OnTextClickListener.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

class TextFlowLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var flow: Flow
    private val texts: ArrayList<String> = ArrayList()
    private val textViews: ArrayList<TextView> = ArrayList()
    private val clickListener: TextClickListener = TextClickListener()
    private var rootLayout: ConstraintLayout
    private var titleView: TextView
    /**
     * Holds only one listener, which each set call replaces. Taps made before a listener is set
     * are dropped.
     */
    private var listener: OnTextClickListener? = null

    init {
        View.inflate(context, R.layout.widget_player_v2_text_flow_layout, this)
        flow = findViewById(R.id.widget_player_v2_flow_layout_flow)
        rootLayout = findViewById(R.id.widget_player_v2_flow_layout_root)
        titleView = findViewById(R.id.widget_player_v2_flow_layout_title)
    }

    fun addText(text: String, tag: Any) {

        // Empty strings are skipped entirely, so no chip and no list entry is created for them.
        if (text.isEmpty()) {
            return
        }

        texts.add(text)
        // Inflated without a parent, so the view is only attached by the addView call below.
        val textView: TextView = inflate(context, R.layout.widget_player_v2_tab_activity_flow_text, null) as TextView
        // A generated id is needed because Flow refers to the views it arranges by id.
        textView.id = generateViewId()
        textView.setOnClickListener(clickListener)
        textView.text = text
        textView.tag = tag
        textViews.add(textView)
        // The chip is added to the root layout as well as to the Flow, because Flow only arranges
        // views that sit in the same ConstraintLayout.
        rootLayout.addView(textView)
        flow.addView(textView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.info("TextFlowLayout", " ")
    }

    fun setOnTextClickListener(onTextClickListener: OnTextClickListener) {

        listener = onTextClickListener
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    interface OnTextClickListener {
        fun onTextClick(text: String, tag: Any)
    }

    private inner class TextClickListener : OnClickListener {

        override fun onClick(view: View?) {
            if (view == null) {
                return
            }
            if (view is TextView) {
                val text = view.text ?: return
                // addText always sets a non-null tag, so this guard only skips views tagged some
                // other way.
                val tag = view.tag ?: return
                listener?.onTextClick(text as String, tag)
            }
        }
    }

    companion object
}
