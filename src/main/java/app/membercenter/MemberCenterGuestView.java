/*
 * Callbacks the guest member-center presenter needs: list loading events plus opening an activity.
 */
package app.membercenter;

import app.base.ListEventListener;

public interface MemberCenterGuestView extends ListEventListener {

    void openActivity(Class<?> cls);
}
