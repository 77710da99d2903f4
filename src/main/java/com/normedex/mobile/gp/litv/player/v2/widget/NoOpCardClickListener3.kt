/*
 * Implements the message card click listener by ignoring every card click position.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import app.player.MessageCardPresenter

class NoOpCardClickListener3 : MessageCardPresenter.MessageCardClickListener {

    override fun onCardClick(position: Int) {
        // No operation
    }
}
