/*
 * Login events reported to the presenter; QrLoginPresenter implements each of them.
 */
package app.login;

public interface LoginView {
    void onCodeReceived(String code);

    void onConfirm();

    void onCancel();

    void onTimeout();

    void onAlreadyLoggedIn();

    void onRetry();
}
