/*
 * Shows a prompt with a three-minute countdown and a confirm button. When the time runs out
 * without confirm, it switches to an exit state with only an exit button. onCreateDialog binds the
 * views, sets the countdown state and starts the timer, which onDismiss cancels. Confirm and exit
 * always dismiss the dialog after calling their listener, and the finish listener is notified once
 * the countdown ends.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.lib.utils.Log;

public class FourHoursSleepDialog extends SafeDialogFragment {

    private static final String TAG4 = FourHoursSleepDialog.class.getSimpleName();
    private ButtonClickListener confirmListener;
    private ButtonClickListener exitListener;
    private CountdownFinishListener countdownFinishListener;
    private CountDownTimer countDownTimer;
    private TextView messageView;
    private TextView message02View;
    private TextView confirmButton;
    private TextView exitButton;
    private TextView countdownView;
    private String countdownFormat;

    /**
     * Takes whole seconds despite the parameter name, since onTick divides by 1000 first. For
     * example, 125 is passed to the format as 2 and 5. countdownFormat must accept two integers.
     */
    private String formatCountdown(long millis) {
        // Negative input is clamped to 0 and 0.
        if (millis < 0L) {
            return String.format(countdownFormat, 0, 0);
        } else {
            int minutes = (int) (millis / 60L);
            int seconds = (int) (millis % 60L);
            return String.format(countdownFormat, minutes, seconds);
        }
    }

    /**
     * Shows exactly one of the exit and confirm buttons; the countdown text is hidden in the exit
     * state.
     */
    private void setExitState(boolean isExiting) {
        exitButton.setVisibility(isExiting ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(isExiting ? View.GONE : View.VISIBLE);
        countdownView.setVisibility(isExiting ? View.GONE : View.VISIBLE);
        if (isExiting) {
            message02View.setText(getResources().getString(R.string.sleep_dialog_msg_exit));
        } else {
            message02View.setText(getResources().getString(R.string.sleep_dialog_msg_countdown));
        }

    }

    private void startCountDown() {
        if (this.countDownTimer == null) {
            // The timer lasts 181 s with 1 s ticks. The first tick, at about 180 s left, shows 3
            // and 0.
            this.countDownTimer = new CountDownTimer(181000L, 1000L) {
                public void onFinish() {
                    // Sets zero explicitly, since the last tick can leave a value of 1 s on
                    // screen.
                    countdownView.setText(formatCountdown(0L));
                    // The dialog stays open; only the exit button, or another caller, can close it
                    // now.
                    setExitState(true);
                    if (countdownFinishListener != null) {
                        countdownFinishListener.onCountdownFinished();
                    }

                }

                public void onTick(long millisUntilFinished) {
                    countdownView.setText(formatCountdown(millisUntilFinished / 1000L));
                }
            };
        }

        countDownTimer.start();
    }

    private void bindViews(View view) {
        confirmButton = (TextView) view.findViewById(R.id.dialog_four_hours_btn_confirm);
        countdownFormat = getResources().getString(R.string.sleep_dialog_countdown_text);
        exitButton = (TextView) view.findViewById(R.id.dialog_four_hours_btn_exit);
        messageView = (TextView) view.findViewById(R.id.dialog_four_hours_message);
        message02View = (TextView) view.findViewById(R.id.dialog_four_hours_message_02);
        countdownView = (TextView) view.findViewById(R.id.dialog_four_hours_message_countdown);
        // The dialog is dismissed whether or not a listener is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onButtonClick(FourHoursSleepDialog.this, view);
                }

                dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (exitListener != null) {
                    exitListener.onButtonClick(FourHoursSleepDialog.this, view);
                }

                dismiss();
            }
        });
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_four_hours_sleep_dialog, null);
        bindViews(view);
        // Needs the views from bindViews, and sets up the countdown layout before the timer
        // starts.
        setExitState(false);
        startCountDown();
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.log(TAG4, "onDismiss");
        // Cancelling keeps onFinish from touching views or calling the finish listener after the
        // dialog has closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    public static FourHoursSleepDialog newInstance() {
        return new FourHoursSleepDialog();
    }

    public FourHoursSleepDialog setConfirmListener(ButtonClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }

        return this;
    }

    /**
     * A null argument is ignored and any earlier listener is kept.
     */
    public FourHoursSleepDialog setCountdownFinishListener(CountdownFinishListener finishListener) {
        if (finishListener != null) {
            countdownFinishListener = finishListener;
        }

        return this;
    }

    public FourHoursSleepDialog setExitListener(ButtonClickListener exitListener) {
        if (exitListener != null) {
            this.exitListener = exitListener;
        }

        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called once when the countdown reaches its end without being cancelled.
     */
    public interface CountdownFinishListener {
        void onCountdownFinished();
    }
}
