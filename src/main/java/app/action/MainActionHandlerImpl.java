/*
 * Routes action URIs for the guest view: dispatch parses the URI with Router and navigates to the
 * resulting UriChain. The exception is a coupon target while no account is logged in, which opens
 * CouponActivity instead. openMain asks the view to open an activity with a null class, and the
 * lifecycle callbacks are empty.
 */
package app.action;

import com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity;

import account.AccountManager;
import app.membercenter.MemberCenterGuestView;
import app.uri.chain.UriChain;
import app.uri.Router;

public class MainActionHandlerImpl implements MainActionHandler {

    private final MemberCenterGuestView handler;

    public MainActionHandlerImpl(MemberCenterGuestView handler) {
        this.handler = handler;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear2() {
    }

    @Override
    public void dispatch(String action) {
        UriChain chain = Router.Companion.fromUri(action);
        // Only coupon targets are intercepted. Any other target, or a coupon target with a
        // logged-in account, goes to navigate below.
        if (chain.getViewTarget() ==  UriChain.ViewTarget.VIEW_COUPON && !AccountManager.getInstance().isLoggedIn()) {
            handler.openActivity(CouponActivity.class);
            return;
        }
        handler.navigate(chain);
    }

    @Override
    public void openMain() {
        handler.openActivity(null);
    }
}
