package register;

/**
 * Presenter of the forgotten-password screen (ForgetPasswordActivity): the account field, the next
 * step and the way back.
 */
public interface ForgetPasswordPresenter {
    /**
     * Gets the field's text as typed; the presenter checks its format.
     */
    void onBackPressed();

    void onAccountChanged(String account);

    void onNextClicked(String account);
}
