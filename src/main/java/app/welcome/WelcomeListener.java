/*
 * Host callbacks for closing the welcome page, opening a clicked URL and config readiness.
 */
package app.welcome;

public interface WelcomeListener {
	void dismissWelcome(boolean startMainPage);
	void onWelcomeUrlClick(String url);
	void onConfigReady();
}
