/*
 * Declares the page events a bookmark presenter handles: item clicks and long clicks, edit mode,
 * deleting selections, back presses and lifecycle reloads.
 */
package bookmark.ui;

import app.base.LifecycleCallbacks;
import app.content.ContentItem;

public interface BookmarkContract extends LifecycleCallbacks {
    void enterEditMode();
    void deleteSelected();
    void updateSelectionCount();
    void onItemLongClick(ContentItem item);
    void onBackPressed();
    void onPause();
    void onResume();
    void loadBookmarks();
    void onItemClick(ContentItem item);
}
