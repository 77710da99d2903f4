/*
 * Contract for dispatching action URIs and opening the main screen, alongside inherited lifecycle
 * callbacks.
 */
package app.action;

import app.base.LifecycleCallbacks;

public interface MainActionHandler extends LifecycleCallbacks {

    void dispatch(String action);

    void openMain();
}
