/*
 * Keeps the player's debug text scrolled to its newest line: after every edit of the watched text,
 * a full downward scroll of the view's debug scroll container is posted to its message queue. The
 * two before/on change callbacks are left empty.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.ScrollView

class DebugTextWatcher internal constructor(private val playerView: PlayerV2View) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no implementation
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no implementation
    }

    override fun afterTextChanged(editable: Editable?) {
        // Scroll text view to bottom when text updated
        playerView.mDebugTextViewScrollContainer.post { scrollToBottom(playerView) }
    }

    private companion object {
        /**
         * Scroll text view to bottom
         */
        private fun scrollToBottom(playerView: PlayerV2View) {
            playerView.mDebugTextViewScrollContainer.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }
}
