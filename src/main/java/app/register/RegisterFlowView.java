package app.register;

import app.base.LifecycleCallbacks;

/**
 * View contract for the registration flow screens, covering messages, the next button, loading and
 * the summary step.
 */
public interface RegisterFlowView extends LifecycleCallbacks {

    void showToast(String message);

    void showRegisterError();

    void setNextEnabled(boolean enabled);

    void showMessage(String message);

    void onRegisterSuccess();

    /**
     * Birth year is passed as text while gender comes both as an id and as a string.
     */
    void showRegisterSummary(String phoneNumber, String password, String birthYear, Integer genderId, String gender);

    void showLoading();

    void hideLoading();

    void showBirthYearPicker();
}
