/*
 * Two-method teardown contract; DetailInfoPresenter implements both methods as empty.
 */
package app.base;

public interface LifecycleCallbacks {
    void onDestroy();
    void clear2();
}
