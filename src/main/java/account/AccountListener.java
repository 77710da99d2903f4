package account;

import app.base.ListEventListener;

/**
 * Forgotten-password screen actions: the error message, the Next button, the passcode page and leaving.
 */
public interface AccountListener extends ListEventListener {
    void showMessage(String message, boolean isShown);

    void openPassCodePage(String phone);

    void setNextEnabled(boolean enabled);

    void closePage();
}
