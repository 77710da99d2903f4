package app.login;

/**
 * Screen actions the QR login presenter drives, possibly from delayed main-thread posts.
 */
public interface LoginScreen {
    void refreshQrCode();

    void showQrCode();

    void showSuccess();

    void showMessage(String message);

    void finishLogin();

    void showLoading();

    void showExpired();
}
