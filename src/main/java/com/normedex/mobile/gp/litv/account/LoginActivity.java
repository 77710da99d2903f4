/*
 * Runs the account login screen. onCreate binds the views, prefills them from the intent and wires
 * the buttons to login, register and the forgotten-password screen. login checks the input, shows
 * the progress bar and sends the request through a LoginApi. Each answer releases the request and
 * then either shows an error or hands over to onLoginSuccess. The loggedIn flag ties that success
 * to onDestroy, which sends LOGIN_CANCEL only when the screen finishes without one.
 */
package com.normedex.mobile.gp.litv.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import account.AccountManager;
import app.account.LoginApi;
import app.attrs.ServiceFactory;
import app.error.ApiError;
import app.model.LoginResponse;
import app.net.RequestTask;
import text.validation.StringUtils;

/**
 * Account and password login, opened by LoginUriChain (key_login_account, key_login_password
 * prefill the fields). A successful login stores the account in AccountManager, announces
 * LOGIN_SUCCESS and opens the activity passed as key_want_to_start_activity, if any; leaving
 * without a login announces LOGIN_CANCEL. Registration (the typed mobile number's SMS passcode
 * step) and the forgotten-password screen start from here.
 */
public class LoginActivity extends LiTVBaseActivity {

    private EditText accountInput;
    private EditText passwordInput;
    private TextView errorMessage;
    private ProgressBar loading;
    private Button loginButton;

    /**
     * Made on the first login tap and reused for later ones.
     */
    private LoginApi loginApi;
    /**
     * Set only by onLoginSuccess; onDestroy reads it to decide whether to announce LOGIN_CANCEL.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back button just finishes, which onDestroy counts as leaving without a
        // login.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountInput = findViewById(R.id.et_login_account);
        passwordInput = findViewById(R.id.et_login_password);
        errorMessage = findViewById(R.id.tv_login_error_msg);
        loading = findViewById(R.id.progress_login);
        loginButton = findViewById(R.id.btn_login_submit);

        Intent intent = getIntent();
        // Each field is filled only when its extra is present; otherwise the layout's text stays.
        if (intent.getStringExtra("key_login_account") != null) {
            accountInput.setText(intent.getStringExtra("key_login_account"));
        }
        if (intent.getStringExtra("key_login_password") != null) {
            passwordInput.setText(intent.getStringExtra("key_login_password"));
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed before use, but the password is sent exactly as typed.
                login(accountInput.getText().toString().trim(), passwordInput.getText().toString());
            }
        });
        findViewById(R.id.btn_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration takes the trimmed text of the account field as the mobile number.
                register(accountInput.getText().toString().trim());
            }
        });
        findViewById(R.id.btn_login_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    /** Opens the passcode step of registration for the number typed as the account. */
    private void register(String mobile) {
        // A number that fails the check shows an error and opens nothing.
        if (!StringUtils.isMobileNumber(mobile)) {
            showError(getString(R.string.login_register_mobile));
            return;
        }
        // Clears any earlier error before moving on.
        showError(null);
        Intent intent = new Intent(this, SetPassCodeActivity.class);
        intent.putExtra("key_mobile_number", mobile);
        intent.putExtra("key_from_page_name", "registerPage");
        startActivity(intent);
    }

    private void login(final String account, String password) {
        // The account was trimmed, so spaces alone count as empty; a password made only of spaces
        // passes this check.
        if (account.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_empty_input));
            return;
        }
        showError(null);
        // Also disables the button, so no second request can start while one is out.
        setLoading(true);
        if (loginApi == null) {
            loginApi = ServiceFactory.createLoginApi();
        }
        loginApi.login(account, password, new RequestTask.ResultListener<LoginResponse, ApiError>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The client holds its task until cancel, so release it for a later login.
                loginApi.cancel();
                // The client cannot stop a sent request: an answer after the screen was left
                // logs no one in.
                if (isDestroyed()) {
                    return;
                }
                setLoading(false);
                onLoginSuccess(account, response);
            }

            @Override
            public void onFail(ApiError error) {
                // Failure answers also release the task, then re-enable the button so the user can
                // retry.
                loginApi.cancel();
                setLoading(false);
                showError(error.getMessage());
            }

            @Override
            public void onHttpError(int code, String message) {
                loginApi.cancel();
                setLoading(false);
                showError(message);
            }
        });
    }

    private void onLoginSuccess(String account, LoginResponse response) {
        // The account is handed to AccountManager before LOGIN_SUCCESS is sent.
        AccountManager.getInstance().login(account, response.getAccountId(), response.getToken());
        // Set before finish, so the onDestroy that follows sends no LOGIN_CANCEL.
        loggedIn = true;

        Intent loginSuccess = new Intent("com.normedex.action.LOGIN_SUCCESS");
        // Limits the broadcast to receivers in this app's own package.
        loginSuccess.setPackage(getPackageName());
        sendBroadcast(loginSuccess);

        // The extra is expected to hold a Class; without it nothing else is started.
        Class<?> wanted = (Class<?>) getIntent().getSerializableExtra("key_want_to_start_activity");
        if (wanted != null) {
            startActivity(new Intent(this, wanted));
        }
        // RESULT_OK tells a caller that started this screen for a result that the login went
        // through.
        setResult(RESULT_OK);
        finish();
    }

    private void setLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!show);
    }

    private void showError(String message) {
        // INVISIBLE rather than GONE keeps the error line's space so the layout does not shift; a
        // null message hides it.
        errorMessage.setVisibility(message == null ? View.INVISIBLE : View.VISIBLE);
        errorMessage.setText(message);
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is only being recreated, as on rotation, so that
        // case sends no LOGIN_CANCEL.
        if (!loggedIn && isFinishing()) {
            Intent loginCancel = new Intent("com.normedex.action.LOGIN_CANCEL");
            loginCancel.setPackage(getPackageName());
            sendBroadcast(loginCancel);
        }
        super.onDestroy();
    }
}
