package app.login;

/**
 * Screen actions the scan presenter drives; dismiss is always called before finish.
 */
public interface ScanScreen {
    void closeScanner();
    void dismissScanner();
    void showMessage(String message);
    void openScanner();
    void finishActivity();
}
