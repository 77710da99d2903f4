/*
 * Is the view side of the passcode step: it binds the screen, forwards each input event to the
 * presenter and carries out the presenter's requests through the view methods. onCreate starts
 * with the passcode masked and builds the presenter. It then wires the text, switch, resend and
 * submit listeners. Last, it passes the page name and number from the intent and starts the
 * account status request. onDestroy tells the presenter before the activity goes. Several view
 * methods end the step by closing the screen, and showCampaignList does nothing.
 */
package com.normedex.mobile.gp.litv.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import account.CampaignView;
import app.register.RegisterFlowView;
import app.register.RegisterPresenter2;

/**
 * The SMS passcode step of registration and of a forgotten password (key_from_page_name
 * "registerPage" or "forgetPasswordPage", the number in key_mobile_number). RegisterPresenter2
 * asks for the account status and a passcode on start, counts the 30-second resend wait and the
 * 30-minute lock, and sends the typed passcode.
 */
public class SetPassCodeActivity extends LiTVBaseActivity implements CampaignView {

    private TextView mobileText;
    private EditText passCodeInput;
    private CheckBox showPassCode;
    private TextView errorText;
    private TextView lockText;
    private ProgressBar loading;
    private Button resendButton;
    private Button submitButton;

    /**
     * Built in onCreate with this activity as its view; every listener calls into it.
     */
    private RegisterFlowView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_code);

        Toolbar toolbar = findViewById(R.id.set_pass_code_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mobileText = findViewById(R.id.tv_pass_code_mobile);
        passCodeInput = findViewById(R.id.et_pass_code);
        showPassCode = findViewById(R.id.cb_show_pass_code);
        errorText = findViewById(R.id.tv_pass_code_error);
        lockText = findViewById(R.id.tv_pass_code_lock);
        loading = findViewById(R.id.progress_pass_code);
        resendButton = findViewById(R.id.btn_resend_pass_code);
        submitButton = findViewById(R.id.btn_pass_code_submit);
        // The passcode starts masked, before any input or presenter call.
        setPassCodeMasked(true);

        presenter = new RegisterPresenter2(this);

        passCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends the whole current text, not just the edit, so the presenter
                // always sees the field as it stands.
                presenter.onPassCodeChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showPassCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch goes through the presenter rather than unmasking the field itself.
                presenter.onShowPassCodeChecked(isChecked);
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.resendPassCode();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reads the field at the moment of the tap.
                presenter.submitPassCode(passCodeInput.getText().toString());
            }
        });

        // Only the page name and number come from the intent; the other three arguments are passed
        // as empty text and zero.
        presenter.setRegisterInfo(getIntent().getStringExtra("key_from_page_name"),
                getIntent().getStringExtra("key_mobile_number"), "", 0, "");
        // Called last, after every listener is set.
        presenter.requestAccountStatus();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLoadStart() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading do the same as onLoadStart and onLoadEnd.
        onLoadStart();
    }

    @Override
    public void hideLoading() {
        onLoadEnd();
    }

    /** The error line under the passcode. */
    @Override
    public void showMessage(String message, boolean isError) {
        // The text is set even when hidden; INVISIBLE keeps the line's space.
        errorText.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
        errorText.setText(message);
    }

    /** The "show passcode" switch, offered once something is typed. */
    @Override
    public void setShowPassCodeVisible(boolean visible) {
        showPassCode.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** The submit button. */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /** Whether the passcode is masked. */
    @Override
    public void setPassCodeMasked(boolean masked) {
        // A null transformation shows the passcode as plain text.
        passCodeInput.setTransformationMethod(masked ? PasswordTransformationMethod.getInstance() : null);
    }

    /** The typed passcode. */
    @Override
    public String getPassCode() {
        return passCodeInput.getText().toString();
    }

    /** The resend button. */
    @Override
    public void setResendEnabled(boolean enabled) {
        resendButton.setEnabled(enabled);
    }

    /** Mobile number confirmed. */
    @Override
    public void showMobileConfirmed() {
        Toast.makeText(this, R.string.pass_code_confirmed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showWrongResetPassCode() {
        // A wrong passcode during a password reset is shown the same way as during registration.
        showWrongPassCode();
    }

    @Override
    public void showCampaignList() {
    }

    /** Leaves the passcode step once it is done. */
    @Override
    public void finishPassCodeStep() {
        finish();
    }

    @Override
    public void hideCampaignList() {
        // Hiding the campaign list closes this screen.
        finish();
    }

    /** A wrong or missing passcode: the field is emptied. */
    @Override
    public void showWrongPassCode() {
        // Emptying the field also fires the text watcher, so the presenter is told the passcode is
        // now empty.
        passCodeInput.setText("");
        showMessage(getString(R.string.pass_code_wrong), true);
    }

    /** The 30-second wait before another passcode can be asked for. */
    @Override
    public void showResendWait(int seconds, boolean counting) {
        // When counting is true the label shows the remaining seconds, e.g. 30; when false it goes
        // back to the plain resend label.
        resendButton.setText(counting ? getString(R.string.pass_code_resend_wait, seconds)
                : getString(R.string.pass_code_resend));
    }

    /** The 30-minute lock after three passcode requests. */
    @Override
    public void showLock(int minutes, boolean locked) {
        lockText.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The minutes text is filled even when the line is hidden.
        lockText.setText(getString(R.string.pass_code_lock, minutes));
    }

    @Override
    public void showCampaignDetail(String mobile, String passCode) {
        // The campaign detail and headend results both just close the step.
        finishPassCodeStep();
    }

    /** The number the passcode was sent to. */
    @Override
    public void showMobileNumber(String mobile) {
        mobileText.setText(getString(R.string.pass_code_sent, mobile));
    }

    @Override
    public void showHeadend(String mobile, String passCode) {
        finishPassCodeStep();
    }

    /** The register request was not accepted. */
    @Override
    public void showRegisterFailed() {
        showMessage(getString(R.string.pass_code_register_failed), true);
    }

    /** The password is now the passcode. */
    @Override
    public void onPasswordReset() {
        Toast.makeText(this, R.string.pass_code_password_reset, Toast.LENGTH_LONG).show();
        // A successful reset is announced with a toast, then the screen closes.
        finish();
    }
}
