/*
 * Generic alert with a title, a message, up to two buttons and an optional checkbox. Unlike the
 * other dialogs here, it builds its content in onCreateView. Each text field that is empty hides
 * its view, and a message that looks like HTML is rendered as HTML. Button presses go to a
 * listener if one is set; otherwise they dismiss the dialog. setCheckedListener must be called
 * before the view is created for the checkbox to appear.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

public class DefaultDialog extends SafeDialogFragment {

    private final String TAG5 = DefaultDialog.class.getSimpleName();
    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private CheckBox checkBox;
    private LinearLayout checkboxArea;
    /**
     * Only setCheckedListener turns this on, and bindContent reads it when the view is created.
     */
    private boolean showCheckbox = false;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;

    private void bindContent() {
        // All four argument strings must be non-null; pass "" to hide the matching view.
        if (!title.isEmpty()) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!message.isEmpty()) {
            // 判斷文字是否包含了html tag
            if (message.matches(".*<\\s*.*[^>]*>(.*?)<\\s*/.*\\s*>.*")) {
                Log.error(TAG5," message from html , " + message);
                messageView.setText(Html.fromHtml(message));
            } else {
                Log.debug(TAG5," normal message" + message);
                messageView.setText(message);
            }
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!positiveText.isEmpty()) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!negativeText.isEmpty()) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        if (showCheckbox) {
            checkboxArea.setVisibility(View.VISIBLE);
            // Forwards changes only while a listener is set; the listener is read on each change,
            // not when the view is bound.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(buttonView, isChecked);
                    }

                }
            });
        } else {
            checkboxArea.setVisibility(View.GONE);
            // Clears any handler left from an earlier binding of the same view.
            checkBox.setOnCheckedChangeListener(null);
        }

    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_default_title);
        messageView = (TextView) view.findViewById(R.id.dialog_default_message);
        positiveButton = (TextView) view.findViewById(R.id.dialog_default_btn_positive);
        negativeButton = (TextView) view.findViewById(R.id.dialog_default_btn_negative);
        checkboxArea = (LinearLayout) view.findViewById(R.id.dialog_default_checkbox_area);
        checkBox = (CheckBox) view.findViewById(R.id.dialog_default_check);
        // With no listener, a press just dismisses the dialog. With a listener, the listener
        // decides whether the dialog closes.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onButtonClick(DefaultDialog.this, view);
                } else {
                    dismiss();
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onButtonClick(DefaultDialog.this, view);
                } else {
                    dismiss();
                }

            }
        });
    }

    public static DefaultDialog newInstance(String title, String message, String positive, String negative) {
        DefaultDialog dialog = new DefaultDialog();
        Bundle bundle = new Bundle();
        bundle.putString("alert_dialog_title", title);
        bundle.putString("alert_dialog_message", message);
        bundle.putString("alert_dialog_btn_pos", positive);
        bundle.putString("alert_dialog_btn_neg", negative);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Shows the checkbox even when the listener passed in is null.
     */
    public DefaultDialog setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        showCheckbox = true;
        this.checkedListener = checkedListener;
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.Theme_AppCompat_Dialog, R.style.Theme_AppCompat_Dialog);
        title = getArguments().getString("alert_dialog_title");
        message = getArguments().getString("alert_dialog_message");
        positiveText = getArguments().getString("alert_dialog_btn_pos");
        negativeText = getArguments().getString("alert_dialog_btn_neg");
    }

    /**
     * bindViews must run first because bindContent writes to the views it looks up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_default, container, false);
        bindViews(view);
        bindContent();
        return view;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.log(TAG5, "onDismiss");
        // Runs after the fragment's own dismissal handling, for every way the dialog closes.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

    }

    /**
     * Unlike the other dialogs, null here installs a listener that only dismisses, replacing any
     * earlier one.
     */
    public DefaultDialog setNegativeListener(ButtonClickListener negativeListener) {
        if (negativeListener != null) {
            this.negativeListener = negativeListener;
        } else {
            this.negativeListener = new ButtonClickListener() {
                public void onButtonClick(DialogFragment dialog, View view) {
                    DefaultDialog.this.dismiss();
                }
            };
        }

        return this;
    }

    public DefaultDialog setPositiveListener(ButtonClickListener positiveListener) {
        if (positiveListener != null) {
            this.positiveListener = positiveListener;
        } else {
            this.positiveListener = new ButtonClickListener() {
                public void onButtonClick(DialogFragment dialog, View view) {
                    DefaultDialog.this.dismiss();
                }
            };
        }

        return this;
    }

    /**
     * Accepts null, which stops dismissal from being forwarded.
     */
    public DefaultDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
}
