package app.login;

/**
 * Screen actions the scan presenter drives; sendLoginCancel is always called before finishActivity.
 */
public interface ScanScreen {
    void openQrCodeLogin();
    void sendLoginCancel();
    void showMessage(String message);
    void checkCamera();
    void finishActivity();
}
