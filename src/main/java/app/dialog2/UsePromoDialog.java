/*
 * Shows a dialog with a checkbox whose text contains a clickable link, plus positive and negative
 * buttons. Callers configure it through chained setters that return the dialog before it is shown,
 * and the click handlers read the listener fields only at click time. Checking the box enables the
 * positive button. A null positive or negative listener falls back to dismissing, and the link
 * does nothing until a link listener is set.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.lib.utils.Log;

public class UsePromoDialog extends SafeDialogFragment {

    private final String tag = UsePromoDialog.class.getSimpleName();

    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;
    private ButtonClickListener linkListener;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private TextView checkTextView;
    private TextView positiveButton;
    private TextView negativeButton;


    public UsePromoDialog() {
    }

    /**
     * The arguments bundle is empty and the listeners live only in fields, so an instance made by
     * the no-arg constructor has no listeners: its buttons just dismiss and its link does nothing.
     */
    public static UsePromoDialog newInstance() {

        UsePromoDialog fragment = new UsePromoDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing null installs a listener that dismisses the dialog, the same behaviour as when no
     * listener is set.
     */
    public UsePromoDialog setNegativeListener(ButtonClickListener negativeListener) {
        if (negativeListener != null)
            this.negativeListener = negativeListener;
        else
            this.negativeListener = (dialog, v) -> dismiss();
        return this;
    }

    public UsePromoDialog setPositiveListener(ButtonClickListener positiveListener) {
        if (positiveListener != null)
            this.positiveListener = positiveListener;
        else
            this.positiveListener = (dialog, v) -> dismiss();
        return this;
    }

    /**
     * Null is ignored, so any listener set earlier stays in place.
     */
    public UsePromoDialog setLinkListener(ButtonClickListener linkListener) {
        if (linkListener != null)
            this.linkListener = linkListener;

        return this;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.Theme_AppCompat_Dialog, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_use_promo, container, false);

        // Views are bound before the contract text is built because setupContractText writes into
        // checkTextView.
        bindViews(rootView);

        setupContractText();

        return rootView;
    }

    private void bindViews(View root) {
        titleView = root.findViewById(R.id.dialog_use_promo_title);
        messageView = root.findViewById(R.id.dialog_use_promo_message);
        positiveButton = root.findViewById(R.id.dialog_use_promo_btn_positive);
        negativeButton = root.findViewById(R.id.dialog_use_promo_btn_negative);
        checkTextView = root.findViewById(R.id.dialog_use_promo_check_text);


        // the positive button is only enabled while the box is checked
        checkBox = root.findViewById(R.id.dialog_use_promo_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                positiveButton.setEnabled(isChecked);
                // Any extra checked-change listener runs after the button state has been updated.
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null)
                    positiveListener.onButtonClick(UsePromoDialog.this, v);
                else
                    dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null)
                    negativeListener.onButtonClick(UsePromoDialog.this, v);
                else
                    dismiss();
            }
        });
    }


    private void setupContractText() {
        String contractText = getResources().getString(R.string.use_promo_check_msg);

        Log.debug(tag, "contract = " + contractText);

        SpannableString clickableString = new SpannableString(contractText);
        ClickableLinkSpan firstSpan = new ClickableLinkSpan(linkClickListener);
        // The span covers index 2 to the end, so the first two characters stay plain; for a
        // 10-character string, characters 2 to 9 are clickable. A string shorter than 2 characters
        // makes setSpan throw.
        clickableString.setSpan(firstSpan, 2, contractText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkTextView.setText(clickableString);
        // LinkMovementMethod routes touches on the text to the span's onClick; without it the link
        // would not respond.
        checkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Initialised along with the dialog, so the span built in onCreateView can hold it. It reads
     * linkListener only on click, which lets setLinkListener be called after the view exists.
     */
    private final View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (linkListener != null)
                linkListener.onButtonClick(UsePromoDialog.this, v);
        }
    };

    private class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Not calling super skips ClickableSpan's link colour, so the text keeps its current
         * colour and only gains an underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.getColor());
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }
}
