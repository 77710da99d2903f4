/*
 * Contract for turning an action URI string into navigation, with the lifecycle callbacks
 * inherited from LifecycleCallbacks.
 */
package app.action;

import app.base.LifecycleCallbacks;

public interface ActionDispatcher extends LifecycleCallbacks {

    void dispatch(String uri);
}
