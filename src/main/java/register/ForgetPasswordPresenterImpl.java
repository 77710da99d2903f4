package register;

import account.AccountListener;
import text.validation.StringUtils;

/**
 * Takes the mobile number of the account whose password is forgotten and hands it to the
 * passcode step; the view enables Next through setNextEnabled and moves on through
 * openPassCodePage.
 */
public class ForgetPasswordPresenterImpl implements ForgetPasswordPresenter {

    private final AccountListener view;

    public ForgetPasswordPresenterImpl(AccountListener view) {
        this.view = view;
    }

    @Override
    public void onBackPressed() {
        view.closePage();
    }

    @Override
    public void onAccountChanged(String account) {
        // Next only needs some text; the mobile-number format is checked only when Next is
        // clicked.
        view.setNextEnabled(!StringUtils.isEmpty(account));
        // Any edit hides the error left by an earlier Next click.
        view.showMessage("", false);
    }

    @Override
    public void onNextClicked(String account) {
        if (!StringUtils.isMobileNumber(account)) {
            view.showMessage("請輸入正確的手機號碼", true);
            return;
        }
        // Clears a shown error before moving on to the passcode step.
        view.showMessage("", false);
        view.openPassCodePage(account);
    }
}
