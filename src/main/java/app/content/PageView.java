package app.content;

import android.content.res.Resources;

import java.util.ArrayList;

import app.base.ListEventListener;

/**
 * View contract for a content page.
 */
public interface PageView extends ListEventListener {
    void showErrorState(boolean visible, String message);

    void showMessage(String message);

    void showEmptyState();

    void showTitles(String title, String subtitle, String description);

    void showSubtitle(String subtitle, String description);

    void showPageIndex(int index);

    void showLoading();

    void showItems(ArrayList<ContentItem> items);

    void showDetail(String title, String content, boolean enabled);

    void showProgress(int progress);

    void setRetryVisible(boolean visible);

    void setLoadingVisible(boolean visible);

    void setNetworkVisible(boolean visible);

    void setBackVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    void hideContent();

    void showImage(String url);

    Resources getResources();
}
