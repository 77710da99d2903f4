package account;

import app.base.ListEventListener;

/**
 * Callbacks for account state changes such as phone, bless01 status and logout.
 */
public interface AccountListener extends ListEventListener {
    void showMessage(String phone, boolean isLogin);

    void onPhoneChanged(String phone);

    void onBless01Changed(boolean isBless);

    void onLogoutRequested();
}
