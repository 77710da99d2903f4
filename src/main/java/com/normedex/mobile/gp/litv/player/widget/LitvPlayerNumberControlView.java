/*
 * A numeric keypad that lets the user type a channel number of up to three digits, shown as typed
 * in a display text. Each digit or delete press restarts a one-second timer; when it fires, the
 * buffer's contents at that moment go to the select-channel listener. The action buttons (return,
 * confirm, channel up, channel down) and the back icon cancel that timer first, so no auto-submit
 * follows them. Return and channel up/down also empty the buffer before notifying the other-button
 * listener, and the back icon hides the whole view. Both listeners are optional and are
 * null-checked on every use.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

import text.validation.StringUtils;

@Deprecated
public class LitvPlayerNumberControlView extends RelativeLayout {

    /**
     * Field initializers, including numberBuffer and both click listeners, run after super() and
     * before initViews(), so the listeners attached there are already non-null.
     */
    public LitvPlayerNumberControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private TextView digit0Button;
    private TextView digit1Button;
    private TextView digit2Button;
    private TextView digit3Button;
    private TextView digit4Button;
    private TextView digit5Button;
    private TextView digit6Button;
    private TextView digit7Button;
    private TextView digit8Button;
    private TextView digit9Button;
    private TextView backAndForthButton;
    private TextView confirmButton;
    private ImageView deleteButton;
    private ImageView backButton;
    private TextView numberDisplay;

    private TextView channelAddButton;
    private TextView channelMinusButton;

    /**
     * Holds the typed digits, 0 to 3 characters long. It is shared by the digit, delete, clear and
     * submit paths and read by getNumber().
     */
    private StringBuilder numberBuffer = new StringBuilder();
    private OnOtherButtonClickListener otherButtonListener;
    private OnSelectChannelListener selectChannelListener;

    /**
     * One listener serves all ten digit buttons and picks the digit to append from the clicked
     * view's id.
     */
    private final View.OnClickListener digitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Caps input at three digits. A fourth press is dropped before anything else happens,
            // so it neither changes the display nor restarts the timer.
            if (numberBuffer.length() >= 3) {
                return;
            }

            // A view id outside the ten digit ids appends nothing, but the display refresh and
            // timer restart below still run.
            switch (v.getId()) {
                case R.id.tv_number_0:
                    numberBuffer.append("0");
                    break;
                case R.id.tv_number_1:
                    numberBuffer.append("1");
                    break;
                case R.id.tv_number_2:
                    numberBuffer.append("2");
                    break;
                case R.id.tv_number_3:
                    numberBuffer.append("3");
                    break;
                case R.id.tv_number_4:
                    numberBuffer.append("4");
                    break;
                case R.id.tv_number_5:
                    numberBuffer.append("5");
                    break;
                case R.id.tv_number_6:
                    numberBuffer.append("6");
                    break;
                case R.id.tv_number_7:
                    numberBuffer.append("7");
                    break;
                case R.id.tv_number_8:
                    numberBuffer.append("8");
                    break;
                case R.id.tv_number_9:
                    numberBuffer.append("9");
                    break;

            }

            numberDisplay.setText(numberBuffer);
            // Each press pushes the deadline back. Pressing 1 and then 2 within a second submits
            // "12" once, one second after the 2.
            scheduleSubmit();
        }
    };
    private final OnClickListener actionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancelling before the switch means any digits typed just before an action button are
            // never auto-submitted.
            cancelSubmit();
            switch (v.getId()) {
                case R.id.tv_number_back_and_forth:
                    clearNumber();
                    if (otherButtonListener != null) {
                        otherButtonListener.onReturnClick(v);
                    }
                    break;
                // Confirm is the only action that keeps the buffer, so getNumber() still returns
                // the typed digits while onOkClick runs.
                case R.id.tv_number_confirm:
                    if (otherButtonListener != null) {
                        otherButtonListener.onOkClick(v);
                    }
                    break;
                case R.id.tv_ch_add:
                    clearNumber();
                    if (otherButtonListener != null) {
                        otherButtonListener.onUpClick(v);
                    }
                    break;
                case R.id.tv_ch_minus:
                    clearNumber();
                    if (otherButtonListener != null) {
                        otherButtonListener.onDownClick(v);
                    }
                    break;
            }
        }
    };

    /**
     * Inflates the keypad layout into this view and wires every button. Each looked-up id must
     * exist in that layout, because setOnClickListener is called on the result without a null
     * check.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_widget_select_channel_view, this);
        digit0Button = (TextView) findViewById(R.id.tv_number_0);
        digit1Button = (TextView) findViewById(R.id.tv_number_1);
        digit2Button = (TextView) findViewById(R.id.tv_number_2);
        digit3Button = (TextView) findViewById(R.id.tv_number_3);
        digit4Button = (TextView) findViewById(R.id.tv_number_4);
        digit5Button = (TextView) findViewById(R.id.tv_number_5);
        digit6Button = (TextView) findViewById(R.id.tv_number_6);
        digit7Button = (TextView) findViewById(R.id.tv_number_7);
        digit8Button = (TextView) findViewById(R.id.tv_number_8);
        digit9Button = (TextView) findViewById(R.id.tv_number_9);

        channelAddButton = ((TextView) findViewById(R.id.tv_ch_add));
        channelMinusButton = ((TextView) findViewById(R.id.tv_ch_minus));

        digit0Button.setOnClickListener(digitClickListener);
        digit1Button.setOnClickListener(digitClickListener);
        digit2Button.setOnClickListener(digitClickListener);
        digit3Button.setOnClickListener(digitClickListener);
        digit4Button.setOnClickListener(digitClickListener);
        digit5Button.setOnClickListener(digitClickListener);
        digit6Button.setOnClickListener(digitClickListener);
        digit7Button.setOnClickListener(digitClickListener);
        digit8Button.setOnClickListener(digitClickListener);
        digit9Button.setOnClickListener(digitClickListener);

        channelAddButton.setOnClickListener(actionClickListener);
        channelMinusButton.setOnClickListener(actionClickListener);

        backAndForthButton = (TextView) findViewById(R.id.tv_number_back_and_forth);
        confirmButton = (TextView) findViewById(R.id.tv_number_confirm);
        backAndForthButton.setOnClickListener(actionClickListener);
        confirmButton.setOnClickListener(actionClickListener);

        numberDisplay = (TextView) findViewById(R.id.tv_player_select_channel_display);
        deleteButton = (ImageView) findViewById(R.id.iv_player_select_channel_delete_button);
        // Delete on an empty buffer returns early and does not restart the timer.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(numberBuffer.toString())) {
                    return;
                }
                // deleteCharAt changes the builder in place and returns the same object. For
                // example, "123" becomes "12" and a submit of "12" is rescheduled for one second
                // later. Deleting the last digit still schedules a submit, which reports an empty
                // string.
                numberBuffer = numberBuffer.deleteCharAt(numberBuffer.length() - 1);
                numberDisplay.setText(numberBuffer);
                scheduleSubmit();
            }
        });

        backButton = (ImageView) findViewById(R.id.iv_player_select_channel_back_button);
        // Back cancels the timer and hides the view but leaves the buffer as it was.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSubmit();
                if (otherButtonListener != null) {
                    otherButtonListener.onBackClick(v);
                }
                LitvPlayerNumberControlView.this.setVisibility(GONE);
            }
        });

    }

    /**
     * Removing the pending runnable before posting keeps at most one submit queued. The delay is
     * 1000 ms on this view's UI message queue.
     */
    private void scheduleSubmit() {
        removeCallbacks(submitNumberTask);
        postDelayed(submitNumberTask, 1000);
    }

    private void cancelSubmit() {
        removeCallbacks(submitNumberTask);
    }

    /**
     * Reads the buffer when it fires, not when it was scheduled, and does not clear it afterwards.
     */
    private final Runnable submitNumberTask = new Runnable() {
        @Override
        public void run() {
            if (selectChannelListener != null) {
                selectChannelListener.onSelectChannel(getNumber());
            }
        }
    };

    /**
     * Only the buffer and the display change; a pending submit timer is left as it is.
     */
    public void clearNumber() {
        numberBuffer.delete(0, numberBuffer.length());
        numberDisplay.setText(numberBuffer);
    }

    public LitvPlayerNumberControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public String getNumber() {
        return numberBuffer.toString();
    }

    public void setOnOtherButtonClickListener(OnOtherButtonClickListener listener) {
        otherButtonListener = listener;
    }

    public void setOnSelectChannelListener(OnSelectChannelListener listener) {
        selectChannelListener = listener;
    }

    /**
     * onUpClick comes from channel add, onDownClick from channel minus, onReturnClick from the
     * back-and-forth button, onBackClick from the back icon, and onOkClick from confirm.
     */
    public interface OnOtherButtonClickListener {

        public void onUpClick(View v);

        public void onDownClick(View v);

        public void onReturnClick(View v);

        public void onBackClick(View v);

        public void onOkClick(View v);

    }

    /**
     * Receives a string of 0 to 3 digit characters after one second with no digit or delete press.
     */
    public interface OnSelectChannelListener {

        public void onSelectChannel(String number);

    }


}
