/*
 * Maps scan-activity events to ScanScreen calls. Finishing, back, a missing camera, or a scan
 * start while AccountManager reports a login all send a login cancel and then finish the activity.
 * Opening the scanner defers to the screen's camera check, and closing it opens QR code login.
 */
package app.login;

import account.AccountManager;

public class QrScanPresenter implements ScanView {
    private final ScanScreen view;

    public QrScanPresenter(ScanScreen view) {
        this.view = view;
    }

    @Override
    public void onScanStart() {
        // When no user is logged in, nothing happens and the scan proceeds.
        if (AccountManager.getInstance().isLoggedIn()) {
            view.showMessage("您已是登入狀態");
            view.sendLoginCancel();
            view.finishActivity();
        }
    }

    @Override
    public void onNoCamera() {
        // A missing camera ends the activity after announcing the login cancel, the same exit as finish
        // and back.
        view.showMessage("此設備無照相機");
        view.sendLoginCancel();
        view.finishActivity();
    }

    @Override
    public void onFinish() {
        view.sendLoginCancel();
        view.finishActivity();
    }

    @Override
    public void onBackPressed() {
        view.sendLoginCancel();
        view.finishActivity();
    }

    @Override
    public void onOpenScanner() {
        view.checkCamera();
    }

    @Override
    public void onCloseScanner() {
        view.openQrCodeLogin();
    }
}
