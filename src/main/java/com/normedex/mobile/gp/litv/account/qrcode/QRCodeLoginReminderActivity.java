/*
 * Shows a reminder screen offering QR-code login, where the scan icon and skip button forward to a
 * QrScanPresenter through ScanView, and the presenter steers navigation back through the
 * ScanScreen methods. onCreate creates the presenter first, binds the views, then calls
 * onScanStart. checkCamera reports whether a usable camera exists, and the back key goes to the
 * presenter instead of finishing directly.
 */
package com.normedex.mobile.gp.litv.account.qrcode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.widget.IconButton;

import app.login.ScanScreen;
import app.login.ScanView;
import app.login.QrScanPresenter;

public class QRCodeLoginReminderActivity extends LiTVBaseActivity
    implements ScanScreen {

    private ScanView presenter = null;

    private IconButton iconButton;

    private Button skipButton;

    private final View.OnClickListener iconClickListener
        = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onOpenScanner();
        }
    };

    private void bindViews() {
        iconButton = (IconButton) findViewById(R.id.qr_code_reminder_icon_button);
        iconButton.setOnClickListener(iconClickListener);
        skipButton = (Button) findViewById(R.id.qr_code_reminder_skip_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onFinish();
            }
        });
    }

    @Override
    public void openQrCodeLogin() {
        // Starts the scanner on top of this screen with no extra flags or data.
        Intent intent = new Intent(this, QRCodeLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void sendLoginCancel() {
        // Implicit broadcast of this action string; any registered receiver gets it.
        sendBroadcast(new Intent("com.normedex.action.LOGIN_CANCEL"));
    }

    @Override
    public void checkCamera() {
        // Both checks must pass; no camera feature or zero cameras both lead to onNoCamera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && Camera.getNumberOfCameras() != 0) {
            presenter.onCloseScanner();
        } else {
            presenter.onNoCamera();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_code_login_reminder);
        createPresenter();
        bindViews();
        presenter.onScanStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    private void createPresenter() {
        presenter = new QrScanPresenter(this);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG)
            .show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only closes the screen if the presenter calls
        // finishActivity.
        presenter.onBackPressed();
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
