/*
 * Callbacks for a phone login screen: messages, submit state, keyboard and form control, and a
 * two-button prompt. getPhoneText is the one method that reads input back.
 */
package account;

import app.base.ListEventListener;

public interface PhoneLoginView extends ListEventListener {
    void showMessage(String message, boolean error);

    void setSubmitEnabled(boolean enabled);

    void submit();

    void hideKeyboard();

    void clearInput();

    void showKeyboard();

    void showPrompt(String message, String button1, Integer button1Type, String button2Type);

    void resetForm();

    void onEmptyInput();

    String getPhoneText(boolean needValidate);

    void showPhoneEntry();
}
