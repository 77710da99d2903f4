/*
 * Parses each action URI with Router into a UriChain and hands it to the login view's navigate
 * method. The lifecycle callbacks do nothing, and the view is the only state kept.
 */
package app.action;

import app.membercenter.MemberCenterLoginView;
import app.uri.Router;

public class ActionDispatcherImpl implements ActionDispatcher {

    private final MemberCenterLoginView dispatcher;

    public ActionDispatcherImpl(MemberCenterLoginView dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear2() {
    }

    @Override
    public void dispatch(String action) {
        dispatcher.navigate(Router.Companion.fromUri(action));
    }
}
