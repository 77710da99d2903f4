/*
 * Builds a reusable alert with a title, a message and up to three buttons, shown in either a
 * three-button layout or an evaluation layout. A factory method packs the texts and a style flag
 * into the arguments bundle, onCreate reads them back into fields, and onCreateView inflates the
 * layout the flag picks, binds its views and fills them. Any text left empty hides its view
 * instead of showing a blank. Button clicks go to the listener set through the chained setters, or
 * simply dismiss the dialog when none is set.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.normedex.mobile.gp.litv.R;

/*
* 這是一個目前通用的Dialog，有2 Style
* Default: 一個上title，中間message，下面放三個button
* Evaluation: 評分用的版面
*/
public class AlertDialog extends SafeDialogFragment {

    /**
     * Layout selector read from the arguments: 1 inflates dialog_evaluation, and any other value
     * inflates dialog_three_btn. The value is 0 when the key is absent.
     */
    private int style = 0;

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String centerText;

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView centerButton;
    private TextView negativeButton;
    /**
     * Click handlers for the three buttons. A null entry makes that button just dismiss the
     * dialog, so setting one is optional.
     */
    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;
    private ButtonClickListener centerListener;

    /**
     * Each empty string sets its view to GONE so the layout closes up. For example, an empty
     * centerText leaves only the positive and negative buttons.
     */
    private void updateTexts() {
        if (!title.isEmpty()) {
            titleView.setText(title);
        }else {
            titleView.setVisibility(View.GONE);
        }

        if (!message.isEmpty()) {
            messageView.setText(message);
        }else {
            messageView.setVisibility(View.GONE);
        }

        if (!positiveText.isEmpty()) {
            positiveButton.setText(positiveText);
        }else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!negativeText.isEmpty()) {
            negativeButton.setText(negativeText);
        }else {
            negativeButton.setVisibility(View.GONE);
        }

        if (!centerText.isEmpty()) {
            centerButton.setText(centerText);
        }else {
            centerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up view ids that both layouts are expected to share and wires each button to its
     * listener. The lambdas read the listener fields at click time, so a setter called after the
     * view exists still takes effect.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_default_title);
        messageView = (TextView) view.findViewById(R.id.dialog_default_message);

        positiveButton = (TextView) view.findViewById(R.id.dialog_default_btn_positive);
        centerButton = (TextView) view.findViewById(R.id.dialog_default_btn_center);
        negativeButton = (TextView) view.findViewById(R.id.dialog_default_btn_negative);
        positiveButton.setOnClickListener((View v) -> {
                if (positiveListener != null) {
                    this.positiveListener.onButtonClick(AlertDialog.this, v);
                } else {
                    dismiss();
                }
            });

        negativeButton.setOnClickListener(
                (v) -> {
                    if (negativeListener != null) {
                        this.negativeListener.onButtonClick(AlertDialog.this, v);
                    } else {
                        dismiss();
                    }
                });

        centerButton.setOnClickListener(
                (v) -> {
                    if (centerListener != null) {
                        this.centerListener.onButtonClick(AlertDialog.this, v);
                    } else {
                        dismiss();
                    }
                });
    }

    /**
     * 使用評分用的版面
     *
     * @param title    dialog的上(caption text)
     * @param message  dialog的中間
     * @param positive dialog的下面positive button
     * @param center   dialog的下面center button
     * @param negative dialog的下面negative button
     */
    public static AlertDialog newInstance(String title, String message, String positive, String center, String negative) {
        AlertDialog frg = new AlertDialog();
        Bundle bundle = new Bundle();
        // Stores style 1, which onCreateView maps to the evaluation layout.
        bundle.putInt("alert_dialog_style",1);
        bundle.putString("alert_dialog_title", title);
        bundle.putString("alert_dialog_message", message);
        bundle.putString("alert_dialog_btn_pos", positive);
        bundle.putString("alert_dialog_btn_center", center);
        bundle.putString("alert_dialog_btn_neg", negative);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * 使用預設三顆button的版面
     *
     * @param title    dialog的上(caption text)
     * @param message  dialog的中間
     * @param positive dialog的下面positive button
     * @param center   dialog的下面center button
     * @param negative dialog的下面negative button
     */
    public static AlertDialog newInstanceNoStyle(String title, String message, String positive, String center, String negative) {
        AlertDialog frg = new AlertDialog();
        Bundle bundle = new Bundle();
        // No style key is stored, so onCreate reads the default 0 and the three-button layout is
        // used. Apart from that, the bundle is the same as in newInstance.
        bundle.putString("alert_dialog_title", title);
        bundle.putString("alert_dialog_message", message);
        bundle.putString("alert_dialog_btn_pos", positive);
        bundle.putString("alert_dialog_btn_center", center);
        bundle.putString("alert_dialog_btn_neg", negative);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.Theme_AppCompat_Dialog, R.style.Theme_AppCompat_Dialog);
        // Values come from the arguments rather than a constructor, so the texts are restored when
        // the system re-creates the fragment.
        style = getArguments().getInt("alert_dialog_style");
        title = getArguments().getString("alert_dialog_title");
        message = getArguments().getString("alert_dialog_message");
        positiveText = getArguments().getString("alert_dialog_btn_pos");
        negativeText = getArguments().getString("alert_dialog_btn_neg");
        centerText = getArguments().getString("alert_dialog_btn_center");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Inflated without attaching (false), since the dialog fragment places the returned view
        // into its own window.
        if (style == 1) {
            view = inflater.inflate(R.layout.dialog_evaluation, container, false);
        } else {
            view = inflater.inflate(R.layout.dialog_three_btn, container, false);
        }
        // Binding first assigns the view fields that updateTexts writes to.
        bindViews(view);
        updateTexts();
        return view;
    }

    /**
     * Returns this so calls can chain after newInstance. A null listener is replaced by one that
     * only dismisses, which behaves the same as leaving the field null.
     */
    public AlertDialog setPositiveListener(final ButtonClickListener listener) {
        if (listener != null) {
            this.positiveListener = listener;
        } else {
            this.positiveListener = new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment dialog, View button) {
                    dismiss();
                }
            };
        }
        return this;
    }

    /**
     * Same null handling as setPositiveListener, for the center button.
     */
    public AlertDialog setCenterListener(final ButtonClickListener listener) {
        if (listener != null) {
            this.centerListener = listener;
        } else {
            this.centerListener = new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment dialog, View button) {
                    dismiss();
                }
            };
        }
        return this;
    }

    /**
     * Same null handling, for the negative button.
     */
    public AlertDialog setNegativeListener(final ButtonClickListener listener) {
        if (listener != null) {
            this.negativeListener = listener;
        } else {
            this.negativeListener = new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment dialog, View button) {
                    dismiss();
                }
            };
        }
        return this;
    }
}
