/*
 * Callbacks for a passcode screen: messages, submit and resend state, passcode masking, resend
 * countdown, lock display, mobile and headend display, campaign list and detail, loading, and
 * reset outcomes.
 */
package account;

import app.base.ListEventListener;

/**
 * Passcode screen actions; the counts in showResendWait and showLock are seconds and minutes.
 */
public interface CampaignView extends ListEventListener {
    void showMessage(String message, boolean isError);

    void setShowPassCodeVisible(boolean visible);

    void setSubmitEnabled(boolean enabled);

    void setPassCodeMasked(boolean masked);

    /**
     * The only method here that returns data; it lets the caller read the typed passcode back from
     * the screen.
     */
    String getPassCode();

    void setResendEnabled(boolean enabled);

    void showMobileConfirmed();

    void showWrongResetPassCode();

    void showCampaignList();

    void finishPassCodeStep();

    void hideCampaignList();

    void showWrongPassCode();

    void showResendWait(int seconds, boolean counting);

    void showLock(int minutes, boolean locked);

    void showCampaignDetail(String title, String content);

    void showMobileNumber(String mobile);

    void showHeadend(String headendId, String headendJson);

    void showRegisterFailed();

    void showLoading();

    void hideLoading();

    void onPasswordReset();
}
