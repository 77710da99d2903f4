package app.player2;

import app.livetv.PlayerView;

/**
 * Player view callbacks for the paged player screen, on top of the base live TV player view.
 */
public interface PageView extends PlayerView {
    void setLoading2(boolean show);
    void showToast2(String str);
    void showMessage2(String str);
    void showError(String str, String str2);
    void showDialog(String str, String msg, String code);
    void setPlaybackState(boolean success, String code, boolean isError);
}
