/*
 * Callbacks the presenter uses to drive the test screen. They switch pages, update the progress
 * counter and the three result rows, toggle loading spinners and buttons, and manage
 * keep-screen-on. Other callbacks open dialogs or browser pages and report network connectivity.
 */
package app.basictest;

import android.content.Context;

public interface BasicTestView {

    void openHelpArticle();

    void showQuitDialog();

    void clearKeepScreenOn();

    boolean isNetworkConnected();

    void setStartEnabled(boolean startEnabled);

    void setSpeedLoading(boolean speedLoading);

    void showStopDialog();

    void setTestRunning(boolean running);

    /**
     * Both branches print serviceSuffix after the status word, so a null serviceSuffix shows as
     * "null".
     */
    void setAccountStatus(boolean logined, String serviceSuffix, String isp, String ip, String mac);

    void setPerformanceResult(String number, boolean iconVisible, boolean textVisible);

    void setSpeedResult(String number, boolean iconVisible, boolean textVisible, String text);

    void setResponseResult(String number, boolean iconVisible, boolean textVisible);

    void setPercent(int percent);

    void keepScreenOn();

    void showFinishedMessage();

    void showStartPage();

    /**
     * Gives the presenter a Context; the fragment implementation returns its activity, which is
     * null when detached.
     */
    Context getVuContext();

    void resetResults();

    void openSupportRequest();

    void setResultsEnabled(boolean performance, boolean response, boolean speed);

    void setPerformanceLoading(boolean performanceLoading);

    void closeScreen();

    void showTestPage();

    void setResponseLoading(boolean responseLoading);
}
