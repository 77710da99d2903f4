package app.attrs;

import app.base.LifecycleCallbacks;

import bottombar.BtmBarItem;

/**
 * Callbacks the player presenter uses to drive its screen, on top of the lifecycle callbacks.
 */
public interface PlayerView extends LifecycleCallbacks {
    void showError(String message);

    void showToast(String message);

    void showDialog();

    void hideDialog();

    /**
     * The padding positions the prompt's tooltip; the event type and episode id travel with the
     * prompt.
     */
    void showRatingPrompt(int tooltipBottomPadding, String eventType, String epsId);

    void enterFullscreen();

    void exitFullscreen();

    void onCompleted();

    void onReady();

    void lockScreen();

    void unlockScreen();

    void dismiss();

    void showMessage(String message);

    void showWarning(String message);

    void showTitle(String title);

    void refreshView();

    boolean isPlaying();

    void onBuffering();

    void retryPlayback();

    void hideControls();

    void resumePlayback();

    void pausePlayback();

    void showSubtitle(String subtitle);

    void showLoading();

    String getCurrentUrl();
    void showItem(BtmBarItem item);

    void clearScreen();
}
