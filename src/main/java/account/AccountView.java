/*
 * Callbacks that drive an account screen: login button state, account info, progress, error codes,
 * dialogs, refresh, and navigation home or to a given class.
 */
package account;

public interface AccountView {
    void setLoginButtonEnabled(boolean enable);

    void showAccountInfo(String nickName, String accountId);

    void showLogoutDialog();

    void onLoginSuccess();

    void showProgress();

    void hideProgress();

    void showErrorCode(int code, String msg);

    void showBlessDialog();

    void finishActivity();

    void showLoginPage();

    void navigateTo(Class<?> clazz);

    void refreshAccount();

    void showPlayAd();

    void showHome();

    void showRetryDialog();

    void hideDialog();
}
