/*
 * Commands the fragment forwards from buttons, dialogs and links; canStartTest answers
 * isTestReady, and lifecycle callbacks come through the parent interface.
 */
package app.basictest;

import app.base.LifecycleCallbacks;

public interface BasicTestPresenter extends LifecycleCallbacks {

    void startTest();

    void stopTest();

    void openExplanation();

    void confirmStop();

    void confirmQuit();

    void goBack();

    boolean canStartTest();

    void openCustomerService();

    void restartTest();
}
