/*
 * Adds page feedback to PlayerView: loading state, toasts, messages, coded errors and dialogs, and
 * playback state.
 */
package app.player2;

import app.livetv.PlayerView;

public interface PageView extends PlayerView {
    void setLoading2(boolean show);
    void showToast2(String message);
    void showMessage2(String message);
    void showError(String code, String message);
    void showDialog(String title, String msg, String code);
    void setPlaybackState(boolean success, String code, boolean isError);
}
