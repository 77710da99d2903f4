/*
 * Shows the coupon-exchange screen and forwards user actions to a CouponPresenter, which calls
 * back through the CouponView methods. onCreate creates the presenter and reads the preset number
 * from the arguments. onCreateView wires the toolbar, the input watchers and the exchange button.
 * onActivityCreated then fills in the preset number, so it passes through the same watchers as
 * typed input. Text changes go to the presenter, which enables the button. Tapping exchange sends
 * the number without dashes, and the presenter answers with error, loading, success or help
 * callbacks.
 */
package coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.normedex.mobile.gp.litv.R;

import app.base.BrowserFragment;
import app.dialog2.ButtonClickListener;
import app.dialog2.CouponDialog;
import app.uri.chain.LoginUriChain;

import text.validation.StringUtils;

public class CouponFragment extends BrowserFragment implements CouponView {

    private final String tag = CouponFragment.class.getSimpleName();
    private EditText numberInput;
    private View bottomLine;
    private TextView errorMessage;
    private ProgressBar loadingBar;
    private Button exchangeButton;
    private CouponPresenter presenter;
    private String couponNumber;

    private void initViews(View rootView) {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.coupon_toolbar);

        // The hosting activity must be an AppCompatActivity, or this cast throws.
        AppCompatActivity appActivity = (AppCompatActivity) getActivity();

        appActivity.setSupportActionBar(toolbar);

        // Back navigation goes through presenter.cancel(), which calls closeScreen() and finishes
        // the hosting activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.cancel();
                }
            }
        });

        numberInput = (EditText) rootView.findViewById(R.id.coupon_edittext_number);

        // Registered before the watcher below, so the presenter sees text after
        // CouponNumberFormatter has handled it.
        numberInput.addTextChangedListener(new CouponNumberFormatter());

        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Full text, dashes included, is passed on; the presenter checks its length
                // against 19.
                String currentNumber = charSequence.toString();
                if (presenter != null) {
                    presenter.onCouponInputChanged(currentNumber);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Example: a cursor at 10 moves back to 9, and one at 5 moves to 4; a cursor at 0
                // is left alone because the index would be negative.
                int cursorPosition = numberInput.getSelectionStart();

                // skip the dash
                if (cursorPosition - 1 >= 0 && cursorPosition % 5 == 0) {
                    numberInput.setSelection(cursorPosition - 1);
                }
            }
        });

        bottomLine = rootView.findViewById(R.id.edit_text_bottom_line);

        errorMessage = (TextView) rootView.findViewById(R.id.coupon_error_msg);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.coupon_exchange_loading);

        exchangeButton = (Button) rootView.findViewById(R.id.coupon_btn_exchange);
        // Disabled until the presenter sees valid input through onCouponInputChanged.
        exchangeButton.setEnabled(false);

        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Keeps the raw text with dashes in the field, but only the stripped form goes to
                // the presenter.
                CouponFragment.this.couponNumber = numberInput.getText().toString();
                // Example: "1234-5678-9012-3456" becomes "1234567890123456" before the request.
                String needRemoveLine = CouponFragment.this.couponNumber.replace("-", "");
                if (presenter != null) {
                    presenter.requestExchange(needRemoveLine);
                }
            }
        });
    }

    /**
     * The only place that sets "key_coupon_number"; onCreate reads the arguments without a null
     * check, so instances must come from here.
     */
    public static CouponFragment newInstance(String couponNumber) {

        CouponFragment instance = new CouponFragment();

        Bundle args = new Bundle();
        args.putString("key_coupon_number", couponNumber);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept if already present, so an existing presenter is reused rather than replaced.
        if (presenter == null) {
            presenter = new CouponPresenterImpl(this);
        }

        Bundle args = getArguments();
        couponNumber = args.getString("key_coupon_number");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setting the text fires both watchers, so a preset 19-character number enables the button
        // right away.
        if (!StringUtils.isEmpty(couponNumber)) {
            numberInput.setText(couponNumber);
        }
    }

    @Override
    public void showError(String msg, boolean showError) {

        errorMessage.setVisibility(showError ? View.VISIBLE : View.INVISIBLE);
        errorMessage.setText(msg);

        // ARGB colours: an opaque red underline for errors and a faint translucent black
        // otherwise.
        int bottomLineColor = showError ? 0xFFD50000 : 0x1E000000;
        bottomLine.setBackgroundColor(bottomLineColor);
    }

    /**
     * The presenter calls this in every response callback; here it hides the loading bar.
     */
    @Override
    public void onLoadStart() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * The presenter calls this just before sending the exchange request; here it shows the loading
     * bar.
     */
    @Override
    public void onLoadEnd() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setExchangeEnabled(boolean enabled) {
        exchangeButton.setEnabled(enabled);
    }

    @Override
    public void closeScreen() {
        getActivity().finish();
    }

    @Override
    public void onExchangeSuccess(String couponName, String endDate, String couponNumber) {

        Activity activity = getActivity();
        if (activity != null) {
            // The broadcast is limited to this app's own package by setPackage.
            Intent intent = new Intent("com.normedex.action.COUPON_EXCHANGE_SUCCESS");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }

        // Closing happens only after the user confirms the success dialog, not when the exchange
        // returns.
        ButtonClickListener onConfirm = new ButtonClickListener() {

            @Override
            public void onButtonClick(DialogFragment dialog, View view) {
                dialog.dismiss();
                closeScreen();
            }
        };

        CouponDialog dialog = CouponDialog.newInstance(couponName, endDate, couponNumber);
        dialog.setFinishListener(onConfirm).show(getFragmentManager(), tag);
    }

    @Override
    public void showCouponHelp() {
        // The presenter calls this when no account is logged in, so a login flow opens instead of
        // the request.
        LoginUriChain chain = new LoginUriChain();
        navigate(chain);
    }
}
