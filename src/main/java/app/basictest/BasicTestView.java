package app.basictest;

import android.content.Context;

/**
 * Screen operations for the basic test, driven by the presenter; getVuContext supplies the Context
 * the presenter works with.
 */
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
     * Both branches print email after the status word, so a null email shows as "null".
     */
    void setAccountStatus(boolean logined, String email, String isp, String ip, String location);

    void setPerformanceResult(String number, boolean iconVisible, boolean textVisible);

    void setSpeedResult(String number, boolean iconVisible, boolean textVisible, String text);

    void setResponseResult(String number, boolean iconVisible, boolean textVisible);

    /**
     * Only the number is set; the percent sign is made visible separately.
     */
    void setPercent(int percent);

    void keepScreenOn();

    void showFinishedMessage();

    void showStartPage();

    Context getVuContext();

    void resetResults();

    void openSupportRequest();

    void setResultsEnabled(boolean performance, boolean response, boolean speed);

    void setPerformanceLoading(boolean performanceLoading);

    void closeScreen();

    void showTestPage();

    void setResponseLoading(boolean responseLoading);
}
