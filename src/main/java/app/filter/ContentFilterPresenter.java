/*
 * Events a content-filter screen reports to its presenter: setup and retry, filter and page
 * selection with tab position and keys, filter count changes, clearing, refreshing and a
 * title/message hand-off, plus the inherited lifecycle callbacks.
 */
package app.filter;

import app.base.LifecycleCallbacks;

public interface ContentFilterPresenter extends LifecycleCallbacks {

    void onFilterSelected(int position, int pageCount, String pageKey, String pageType, String title, String filterKey);

    void refresh();

    void onFilterCountChanged(int count);

    void retry();

    void onInit(String contentType, String category, String title);

    void onPageChanged(int position, int pageCount, String pageKey, String pageType, String title, String filterKey);

    void onClear();

    void onMessage(String title, String message);
}
