/*
 * Presenter side of the welcome screen, which receives user clicks, MAC and advertising ID
 * results, and lifecycle events from the view.
 */
package app.welcome;

import app.base.LifecycleCallbacks;

public interface WelcomePresenter extends LifecycleCallbacks {
	void onSaveMacAddress(String macAddress);
	void onWelcomeImageClicked();
	void onUpdateClicked();
	void onGetLocalMacAddress();
	void onCloseClicked();
	void onAaidLimited();
	void onMainPageInitFinished();
	void onWelcomeImageLoadFailed();
	void onAaidRequestDone();
	void onReceiveGoogleAAID(String aaid);
}
