/*
 * Commits the digits typed into a remote-control view as a channel number. A missing display or
 * empty text just resets the input. A number that parses is sent to the view's event listener
 * before the input is reset.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

class RemoteChannelRunnable(private val remoteControlView: PlayerV2RemoteControlView) : Runnable {

    override fun run() {
        val numberInput = remoteControlView.numberInputDisplay
        if (numberInput == null) {
            remoteControlView.resetInput()
            return
        }
        val text = numberInput.text
        if ((text == null) || (text.length == 0)) {
            remoteControlView.resetInput()
            return
        }
        // When parsing fails, for example on a value beyond the Int range, neither the listener
        // nor resetInput is called, so the typed digits stay in place.
        try {
            val number = Integer.parseInt(text.toString())
            remoteControlView.eventListener?.onDigitEntered(number)
            remoteControlView.resetInput()
        } catch (e: Exception) {
            // 輸入無法轉成數字時不處理
        }
    }
}
