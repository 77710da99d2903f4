/*
 * Callbacks for a profile screen: messages, headend display, BLESS and ad-playing toggles,
 * loading, title visibility and an ad-playing dialog.
 */
package account;

import app.base.ListEventListener;

public interface ProfileView extends ListEventListener {
    void dismissDialog();

    void showMessage(String message, boolean isError);

    void setBlessEnabled(boolean enabled);

    void showHeadend(String headendId, String headendJson);

    void setPlayAdEnabled(boolean enabled);

    void setTitleVisible(boolean visible);

    void setLoading(boolean loading);

    void showPlayAdDialog();
}
