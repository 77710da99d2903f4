/*
 * Drives the QR login screen from scan events: a new code shows loading and starts a 5-second
 * expiry timer, while the same code scanned again asks for a refresh and rescans after one second.
 * All timers run on a Handler bound to the main looper. Confirm, cancel, retry and
 * already-logged-in first clear every pending callback, whereas a timeout only asks for camera
 * permission.
 */
package app.login;

import android.os.Handler;
import android.os.Looper;

public class QrLoginPresenter implements LoginView {
    private final LoginScreen view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Remembers the last code taken as new, so scanning it again is rejected; it is updated only
     * in the new-code branch.
     */
    private String lastCode = "";

    public QrLoginPresenter(LoginScreen view) {
        this.view = view;
    }

    @Override
    public void onCodeReceived(String code) {
        if (lastCode != null && lastCode.equals(code)) {
            view.showMessage("請在 TV 端，點擊刷新, 獲得新的驗證碼");
            view.hideLoading();
            // A repeated code starts no expiry timer, and any expiry timer left pending from the
            // first scan of that code keeps running.
            handler.postDelayed(new Runnable() {
                public void run() {
                    view.scanAgain();
                }
            }, 1000);
        } else {
            view.showLoading();
            view.showMessage("讀取中，請稍候");
            lastCode = code;

            // Every new code starts a 5-second timer that is cancelled once the login is
            // confirmed or the screen finishes.
            handler.postDelayed(new Runnable() {
                public void run() {
                    view.showMessage("QR code 已過期，請在 TV 端，點擊刷新獲得新的驗證碼，再掃一次");
                    view.hideLoading();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            view.scanAgain();
                        }
                    }, 1000);
                }
            }, 5000);

        }
    }

    @Override
    public void onAlreadyLoggedIn() {
        handler.removeCallbacksAndMessages(null);
        view.showMessage("您已是登入狀態");
        view.finishLogin();
    }

    @Override
    public void onCancel() {
        handler.removeCallbacksAndMessages(null);
        view.finishLogin();
    }

    @Override
    public void onConfirm() {
        handler.removeCallbacksAndMessages(null);
        view.checkLoggedIn();
    }

    @Override
    public void onRetry() {
        handler.removeCallbacksAndMessages(null);
        view.finishLogin();
    }

    @Override
    public void onTimeout() {
        // Unlike the other events, this leaves pending expiry and rescan callbacks in place.
        view.requestCameraPermission();
    }
}
