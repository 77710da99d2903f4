/*
 * Operations a welcome presenter can ask of its screen: showing dialogs and the welcome image,
 * toggling the close button and image, starting MAC, advertising ID and push service work, logging
 * promotion events, opening the app store and closing the page.
 */
package app.welcome;

import app.base.ListEventListener;

public interface WelcomeView extends ListEventListener {

    void showSystemErrorDialog(String title, String body);

    void showAnnouncementDialog(String title, String message, boolean finishOnDismiss);

    void setCloseButtonVisible(boolean visible);

    void showWelcomeImage(String welcomeImageUrl);

    void startGcmService();

    void setCloseButtonEnabled(boolean enabled);

    /**
     * The shown fragment returns the application's device type here.
     */
    String getAppVersion();

    void loadGoogleAaid();

    void logImpression(String program_id, String creative_name, String programName);

    void setWelcomeImageEnabled(boolean enabled);

    void showForceUpdateDialog(String title, String message, final boolean finishOnDismiss);

    void showOptionalUpdateDialog(String title, String message, final boolean finishOnDismiss);

    void resetWelcomeImage();

    void logClick(String program_id, String creative_name, String programName);

    void closeWelcomePage(boolean startMainPage);

    void showErrorDialog(String message);

    void openWelcomeUrl(String url);

    void onLitvConfigSuccess();

    void loadMacAddress();

    void openAppStore();
}
