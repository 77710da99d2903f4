/*
 * Runs a camera QR scanner for logging in, while a QrLoginPresenter, reached through LoginView,
 * makes the decisions and calls back through the LoginScreen methods. onCreate creates the
 * presenter before binding views, because the scan callback and cancel button both call into it,
 * and then calls onConfirm. Each decodeSingle call accepts one scan, whose text goes to
 * onCodeReceived; scanAgain arms the next one. Messages show in a TextView that fades in, stays
 * two seconds, then fades out, with the hide step posted on a main-thread handler.
 */
package com.normedex.mobile.gp.litv.account.qrcode;

import android.Manifest;
import android.animation.Animator;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import java.util.List;

import account.AccountManager;
import app.login.LoginScreen;
import app.login.LoginView;
import app.login.QrLoginPresenter;

public class QRCodeLoginActivity extends LiTVBaseActivity implements LoginScreen {

    private DecoratedBarcodeView barcodeView;

    private LoginView presenter;

    /**
     * Null until bindViews runs in onCreate.
     */
    private TextView toastView = null;

    private ProgressBar progressBar = null;

    private TextView cancelButton;

    /**
     * Main-looper handler used only for the delayed toast hide; its pending task is removed in
     * onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A null result is ignored, so the presenter is not called for it.
            if (result == null) return;
            Log.info("QRCodeLoginLiTV", " scan result : " + result);
            // The presenter receives the result's string form, not the BarcodeResult object.
            presenter.onCodeReceived(result.toString());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Fades the message out over 500 ms, then hides it and clears its text so the next showMessage
     * starts from an empty view.
     */
    private final Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            toastView.animate()
                .alpha(0f)
                .setDuration(500L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toastView.setVisibility(View.INVISIBLE);
                        toastView.setText("");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        }
    };

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.qr_code_loading);
        toastView = (TextView) findViewById(R.id.qr_code_toast);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_view);
        cancelButton = (TextView) findViewById(R.id.qr_code_btn_cancel);
        cancelButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Scanner settings come from the intent that started this activity.
        barcodeView.initializeFromIntent(getIntent());
        // Registers the scan callback; scanAgain repeats this to accept another scan.
        barcodeView.decodeSingle(barcodeCallback);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancel();
            }
        });
    }

    @Override
    public void finishLogin() {
        finish();
    }

    @Override
    public void requestCameraPermission() {
        // Asks only when the permission is not yet granted; request code 1 must match the check in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, 1);

        }
    }

    @Override
    public void scanAgain() {
        barcodeView.decodeSingle(barcodeCallback);
    }

    @Override
    public void showMessage(String message) {
        toastView.setText(message);
        showToast();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void checkLoggedIn() {
        // Not logged in goes to onTimeout, already logged in goes to onAlreadyLoggedIn.
        if (!AccountManager.getInstance()
            .isLoggedIn()) {
            presenter.onTimeout();
        } else {
            presenter.onAlreadyLoggedIn();
        }
    }

    /**
     * Fades the message in over 500 ms and, when that ends, restarts the two-second hide timer.
     * For example, a message at 0 ms is fully shown at 500 ms, starts fading at 2500 ms and is
     * gone at 3000 ms.
     */
    private void showToast() {
        toastView.animate()
            .alpha(1f)
            .setDuration(500L)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    toastView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing first means a second message before the hide runs pushes the hide
                    // back instead of queueing two.
                    handler.removeCallbacks(hideToastTask);
                    handler.postDelayed(hideToastTask, 2000L);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_code_login);
        // Must come before bindViews and onConfirm, which both need a non-null presenter.
        createPresenter();
        bindViews();
        presenter.onConfirm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so it does not animate a view after destroy.
        handler.removeCallbacks(hideToastTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.info("QRCodeLoginLiTV", " onPause()");
        // Stops the camera while paused; onResume restarts it.
        barcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // Only an explicit denial triggers onRetry; a grant, or an empty result array as when
            // the request is interrupted, does nothing here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                presenter.onRetry();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.info("QRCodeLoginLiTV", " onResume()");
        barcodeView.resume();
        // Suppresses the transition animation on return to this screen.
        overridePendingTransition(0, 0);
    }

    private void createPresenter() {
        presenter = new QrLoginPresenter(this);
    }
}
