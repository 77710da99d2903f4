/*
 * Screen actions that QrLoginPresenter calls to show progress and messages, rescan, or leave
 * login.
 */
package app.login;

public interface LoginScreen {
    void scanAgain();

    void hideLoading();

    void checkLoggedIn();

    void showMessage(String message);

    void finishLogin();

    void showLoading();

    void requestCameraPermission();
}
