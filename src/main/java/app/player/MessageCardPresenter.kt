/*
 * Drives one message card view over the player. For each situation it chooses the card's image,
 * text and button, and it records which situation is shown as an integer state. Each show method
 * fills in the card, sets state, and then makes the card visible through showCard. reset hides the
 * card and returns to IDLE. Clicks from performPendingClick or from the card's button reach the
 * listener as the raw state code, so the listener has to interpret these private constants by
 * their values.
 */
package app.player

import android.view.Gravity
import android.view.View
import app.attrs.ViewUtils
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.widget.PlayerV2MessageCardView

class MessageCardPresenter(private val messageCard: PlayerV2MessageCardView) {
    /**
     * These codes are passed to onCardClick. IDLE is never reported, because performPendingClick
     * refuses it and the button listeners send fixed codes.
     */
    companion object {
        private const val TEXT = 0
        private const val IMAGE = 1
        private const val IMAGE_FIRST_TRIAL = 2
        private const val NOT_ON_SHELF = 3
        private const val COPYRIGHT_PLATFORM_NOT_SUPPORT = 4
        private const val R18 = 5
        private const val OUT_OF_BROADCAST_BOUND = 6
        private const val IDLE_OVER_HOURS = 7
        private const val MULTIPLE_STREAM = 8
        private const val ERROR = 9
        private const val IDLE = 999
    }

    /**
     * Only reset and the show methods assign it.
     */
    private var state = IDLE
    private var listener: MessageCardClickListener? = null
    interface MessageCardClickListener{
        fun onCardClick(type:Int)
    }
    /**
     * After reset, performPendingClick returns false until another show method runs.
     */
    fun reset() {
        state = IDLE
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        ViewUtils.setViewVisible(messageCard, false)
    }

    /**
     * Returns true when it passed the current state to the listener. It declines when there is no
     * listener, in IDLE, or for an IMAGE card with a visible button; after showR18 it reports 5.
     */
    fun performPendingClick(): Boolean {
        val l = listener ?: return false
        if (state == IDLE) return false
        if (state == IMAGE && messageCard.isButtonVisible()) {
            return false
        }
        l.onCardClick(state)
        return true
    }

    fun showLoginCard(loginCardURL: String) {
        messageCard.setImageURL(loginCardURL)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = IMAGE
        showCard()
    }

    fun showImageResource(resId: Int) {
        messageCard.setImageResource(resId)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = IMAGE
        showCard()
    }

    /**
     * The separate IMAGE_FIRST_TRIAL state lets a pending click be told apart from the other image
     * cards.
     */
    fun showChannelTrial() {
        messageCard.setImageResource(R.drawable.player_v2_message_card_channel_trial_mask_v2)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = IMAGE_FIRST_TRIAL
        showCard()
    }

    fun showCopyrightNotSupported() {
        messageCard.setImageResource(R.drawable.img_player_bg)
        messageCard.setTextVisible(true)
        messageCard.setButtonText("")
        messageCard.setButtonVisible(false)
        val string = messageCard.getResources()
            .getString(R.string.player_v2_copyright_platform_not_support)
        messageCard.setText(string)
        messageCard.setButtonOnClickListener {
            listener?.onCardClick(COPYRIGHT_PLATFORM_NOT_SUPPORT)
        }
        state = COPYRIGHT_PLATFORM_NOT_SUPPORT
        showCard()
    }

    fun showError(code: String, msg: String) {
        messageCard.setImageResource(R.drawable.black)
        // Code "80" gets a fixed network message in place of msg; any other code is shown with msg
        // on the line after it, all centred.
        if ("80" == code) {
            messageCard.setTextWithGravity("影片播放失敗\n錯誤代碼 : ERR0x0005500\n網路異常，請確認網路連線後再試，謝謝！", Gravity.CENTER)
        } else {
            messageCard.setTextWithGravity("影片播放失敗\n錯誤代碼 : $code\n$msg", Gravity.CENTER)
        }
        messageCard.setTextVisible(true)
        messageCard.setButtonVisible(false)
        state = ERROR
        showCard()
    }

    fun showIdleOverHours() {
        messageCard.setImageResource(R.drawable.player_v2_message_card_idle_over_hours)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = IDLE_OVER_HOURS
        showCard()
    }

    /**
     * 顯示多裝置觀看提示。
     */
    fun showMultipleStream() {
        messageCard.setImageResource(R.drawable.player_v2_message_card_multiple_stream_mask)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = MULTIPLE_STREAM
        showCard()
    }

    fun showOutsideRegion() {
        messageCard.setImageResource(R.drawable.player_v2_message_card_outside_region_mask)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = OUT_OF_BROADCAST_BOUND
        showCard()
    }

    fun showR18() {
        messageCard.setImageResource(R.drawable.player_v2_message_card_r18)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = R18
        showCard()
    }

    fun showVideoRemoved() {
        messageCard.setImageResource(R.drawable.player_v2_message_card_video_has_been_remove)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = NOT_ON_SHELF
        showCard()
    }

    /**
     * Shares the TEXT state with showText, so a pending click on a purchase image reports the same
     * code as the purchase button.
     */
    fun showPurchaseCard(purchaseCardURL: String) {
        messageCard.setImageURL(purchaseCardURL)
        messageCard.setTextVisible(false)
        messageCard.setButtonVisible(false)
        state = TEXT
        showCard()
    }

    fun showText(text: String, showButton: Boolean) {
        messageCard.setImageResource(R.drawable.img_player_bg)
        messageCard.setText(text)
        messageCard.setTextVisible(true)
        // The label and listener are set only when showButton is true; when it is false the button
        // is hidden, and any listener set earlier stays on it.
        if (showButton) {
            val string = messageCard.getResources().getString(R.string.player_goto_purchase)
            messageCard.setButtonText(string)
            messageCard.setButtonOnClickListener { view -> onButtonClick(view) }
        }
        messageCard.setButtonVisible(showButton)
        state = TEXT
        showCard()
    }

    private fun onButtonClick(view: View) {
        listener?.onCardClick(TEXT)
    }

    /**
     * Reads the card view's visibility rather than state.
     */
    public fun isShown() = ViewUtils.isViewVisible(messageCard)

    /**
     * Only makes the card visible; callers set state and content before calling it.
     */
    fun showCard() = messageCard.let { ViewUtils.setViewVisible(it, true) }

    public fun setListener(onMessageCardClickListener: MessageCardClickListener) {
        listener = onMessageCardClickListener
    }
}
