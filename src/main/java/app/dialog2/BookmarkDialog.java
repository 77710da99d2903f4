/*
 * Shows a resume prompt with where playback of a named item last stopped, offering restart or
 * continue. If the user does nothing, continue is chosen automatically after a countdown.
 * newInstance stores the name and time as arguments, which onCreate reads. onCreateDialog inflates
 * and binds the views, which also starts the timer. Every button press and the timeout end in
 * dismiss, and both onDismiss and onSaveInstanceState cancel the timer.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.lib.utils.Log;

public class BookmarkDialog extends SafeDialogFragment {

    private static final String TAG2 = BookmarkDialog.class.getSimpleName();
    /**
     * Hour, minute and second lengths in milliseconds; each index lines up with the same index in
     * both format arrays.
     */
    private static final int[] UNIT_MILLIS = new int[]{3600000, 60000, 1000};
    /**
     * Zero-padded patterns, used for every unit after the first one printed.
     */
    private static final String[] FORMAT_PADDED = new String[]{"%d時 ", "%02d分 ", "%02d秒"};
    /**
     * Unpadded patterns, used for the first unit printed and for non-positive times.
     */
    private static final String[] FORMAT_PLAIN = new String[]{"%d時 ", "%d分 ", "%d秒"};
    private ButtonClickListener restartListener;
    private ButtonClickListener continueListener;
    private TextView messageView;
    private TextView restartButton;
    private TextView continueButton;
    private CountDownTimer countDownTimer;
    private String continueText;
    private String bookmarkName;
    private long bookmarkTime;
    private String contentType;

    private boolean paused = false;

    private void setDialogWidth(final Dialog dialog) {
        Window window = dialog.getWindow();
        window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels / 2;
        // Width is half the real screen width.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void startCountDown() {
        // The timer is created once and then reused, so start() restarts the same 11-second
        // countdown.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(11000, 1000) {
                // A timeout behaves like a press on continue: the listener gets continueButton as
                // the view, then the dialog closes.
                public void onFinish() {
                    if (continueListener != null) {
                        continueListener.onButtonClick(BookmarkDialog.this, continueButton);
                    }

                    dismiss();
                }

                // Shows one second less than what remains. For example, with 5400 ms left, (5400 -
                // 1000) / 1000 = 4 is shown.
                public void onTick(long millisUntilFinished) {
                    continueButton.setText(formatCountdown(millisUntilFinished - 1000));
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * continueText must be a format with exactly one integer placeholder; the milliseconds are cut
     * down to whole seconds.
     */
    private String formatCountdown(long duration) {
        Log.log(TAG2, "duration = " + duration);
        long formattedDuration = duration / 1000;
        return String.format(continueText, formattedDuration);
    }

    private void bindViews(View view) {
        restartButton = (TextView) view.findViewById(R.id.dialog_bookmark_btn_restart);
        restartButton.setText(getResources().getString(R.string.bookmark_dialog_restart));
        continueText = getResources().getString(R.string.bookmark_dialog_continue);
        continueButton = (TextView) view.findViewById(R.id.dialog_bookmark_btn_continue);
        // The initial text shows 11000 / 1000 = 11 before the first tick replaces it.
        continueButton.setText(formatCountdown(11000));
        // The countdown starts while the views are being bound, before the dialog is returned to
        // be shown.
        startCountDown();
        messageView = (TextView) view.findViewById(R.id.dialog_bookmark_message);
        String plan = String.format("您上次播放“%s”至 %s", bookmarkName, formatDuration(bookmarkTime));
        messageView.setText(plan);
        restartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (restartListener != null) {
                    restartListener.onButtonClick(BookmarkDialog.this, view);
                }

                dismiss();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (continueListener != null) {
                    continueListener.onButtonClick(BookmarkDialog.this, view);
                }

                dismiss();
            }
        });
    }

    /**
     * Treats the input as milliseconds and prints only the non-zero units, but always prints
     * seconds. For example, 3725000 gives "1時 02分 05秒", 3605000 skips the minutes and gives "1時
     * 05秒", and 500 gives "0秒".
     */
    private String formatDuration(long duration) {
        // Zero or negative input skips the unit split and prints the raw value as seconds, so -5
        // gives "-5秒".
        if (duration <= 0L) {
            return String.format(FORMAT_PLAIN[FORMAT_PLAIN.length - 1], duration);
        } else {
            String time = "";
            boolean firstUnit = true;

            for (int i = 0; i < UNIT_MILLIS.length; ++i) {
                int n = (int) (duration / UNIT_MILLIS[i]);
                // Keeps only the remainder, so each smaller unit counts just what the larger units
                // left over.
                duration %= UNIT_MILLIS[i];
                // Forces the last unit to print so that a positive time under one second still
                // gives "0秒".
                if (n > 0 || i == UNIT_MILLIS.length - 1) {
                    if (firstUnit) {
                        time = time + String.format(FORMAT_PLAIN[i], n);
                        firstUnit = false;
                    } else {
                        time = time + String.format(FORMAT_PADDED[i], n);
                    }
                }
            }

            return time;
        }
    }

    public static BookmarkDialog newInstance(String name, long time) {
        BookmarkDialog dialog = new BookmarkDialog();
        Bundle bundle = new Bundle();
        bundle.putString("arg_bookmark_name", name);
        bundle.putLong("arg_bookmark_time", time);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Needs arguments set by newInstance; without them, getArguments() returns null and these
     * reads fail.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        bookmarkName = getArguments().getString("arg_bookmark_name");
        contentType = getArguments().getString("arg_bookmark_content_type");
        bookmarkTime = getArguments().getLong("arg_bookmark_time");
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_bookmark, null);
        bindViews(view);
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        dialog.setContentView(view);
        // Touches outside the dialog do not close it, so the timer or a button has to end it.
        dialog.setCanceledOnTouchOutside(false);
        setDialogWidth(dialog);
        return dialog;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.log(TAG2, "onDismiss");
        // Cancelling stops onFinish from calling the continue listener again after the dialog has
        // already closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Cancels the countdown when state is saved. onStart does not restart it, because the timer is
     * only started while the views are bound.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.log(TAG2, "onSaveInstanceState");
        paused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    public void onStart() {
        super.onStart();
        Log.log(TAG2, "onStart()");
        paused = false;
    }

    /**
     * A null argument is ignored and any earlier listener is kept; returning this allows calls to
     * be chained after newInstance.
     */
    public BookmarkDialog setContinueListener(ButtonClickListener continueListener) {
        if (continueListener != null) {
            this.continueListener = continueListener;
        }

        return this;
    }

    public BookmarkDialog setRestartListener(ButtonClickListener restartListener) {
        if (restartListener != null) {
            this.restartListener = restartListener;
        }

        return this;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
