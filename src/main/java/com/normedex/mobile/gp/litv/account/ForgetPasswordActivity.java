/*
 * Screen that starts a password reset: it collects an account in one text field and hands each
 * edit, Next click and toolbar back press to a ForgetPasswordPresenter. The presenter answers
 * through the AccountListener callbacks, which toggle the loading spinner and the Next button,
 * show or hide an error message, close the page, or open SetPassCodeActivity with a phone number.
 * The presenter is created only after initViews has installed the listeners, so each listener
 * checks it for null.
 */
package com.normedex.mobile.gp.litv.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import account.AccountListener;

import analytics.GoogleTracker;

import register.ForgetPasswordPresenter;
import register.ForgetPasswordPresenterImpl;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.widget.AlertErrorView;

public class ForgetPasswordActivity extends LiTVBaseActivity implements AccountListener
{
    private Toolbar toolbar;

    private ProgressBar loadingProgress;
    private EditText accountInput;
    private Button nextButton;
    private AlertErrorView errorView;

    private ForgetPasswordPresenter presenter;

    /**
     * @param view 鍵盤要被隱藏的 View，只是要拿來當作參數取得該視窗的token而已
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        loadingProgress = (ProgressBar) findViewById(R.id.progress_loading);

        toolbar = (Toolbar) findViewById(R.id.forget_password_toolbar);
        setSupportActionBar(toolbar);
        // Back navigation goes to the presenter instead of finishing directly; the presenter can
        // end the page through closePage.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onBackPressed();
                }
            }
        });

        // set account inputView and listener
        accountInput = (EditText) findViewById(R.id.et_forget_password_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is passed to the presenter, which answers through setNextEnabled to
                // enable or disable the Next button.
                if (presenter != null) {
                    presenter.onAccountChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // set next step button and listener
        nextButton = (Button) findViewById(R.id.btn_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先將鍵盤收起來
                hideKeyboard(v);
                if (presenter != null) {
                    // The account is read from the field at the moment of the click and passed as
                    // plain text.
                    presenter.onNextClicked(accountInput.getText().toString());
                }
            }
        });

        errorView = (AlertErrorView)findViewById(R.id.alert_error_layout);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.background_transparent);
        setContentView(R.layout.activity_account_forget_password_new);

        initViews();

        // Records a "forgot" page view every time onCreate runs, including when the activity is
        // recreated.
        GoogleTracker.getInstance().sendPageView("forgot");

        if (null == presenter) {
            // The presenter receives this activity as its AccountListener, so its callbacks land
            // in the overrides below.
            presenter = new ForgetPasswordPresenterImpl(this);
        }
    }

    @Override
    public void onLoadStart() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showMessage(String msg, boolean isShow) {
        // INVISIBLE keeps the error area's space so the form does not shift; the message text is
        // updated even when the area is hidden.
        errorView.setVisibility(isShow? View.VISIBLE : View.INVISIBLE);
        errorView.setErrorMessage(msg);
    }

    @Override
    public void openPassCodePage(String phone) {
        // 跳至重設密碼頁（手機認證）
        Intent intent = new Intent(this, SetPassCodeActivity.class);
        // The phone and the source page name travel as extras under these keys. This activity is
        // not finished, so going back from the next page returns here.
        intent.putExtra("key_mobile_number", phone);
        intent.putExtra("key_from_page_name", "forgetPasswordPage");
        startActivity(intent);
    }
}
