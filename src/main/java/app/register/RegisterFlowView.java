package app.register;

import app.base.LifecycleCallbacks;

/**
 * What the passcode screen (SetPassCodeActivity) asks of its presenter: the page's details and the
 * account-status request on start, the typed passcode, the show-passcode box, resend and submit.
 */
public interface RegisterFlowView extends LifecycleCallbacks {

    void submitPassCode(String passCode);

    void resendPassCode();

    void onShowPassCodeChecked(boolean isChecked);

    void onPassCodeChanged(String passCode);

    void onRegisterSuccess();

    void setRegisterInfo(String pageType, String mobile, String referralCode, Integer areaCode, String nickname);

    void requestAccountStatus();

    void hideLoading();

    void showBirthYearPicker();
}
