/*
 * Declares the screen operations that a content list page's controlling code calls: loading
 * results, error and message states, the title, edit mode with a selected count and check states,
 * opening an entry and closing the page. Because it extends ListEventListener, an implementation
 * also receives list events.
 */
package app.content;

import android.content.res.Resources;

import java.util.ArrayList;

import app.base.ListEventListener;

public interface PageView extends ListEventListener {
    void showErrorState(boolean visible, String message);

    void showTitle(String title);

    void closePage();

    void openProgram(String contentId, String contentType, String seriesId);

    void showError(String title, String message);

    void refreshCheckStates(int state);

    void onLoadSkipped();

    void showItems(ArrayList<ContentItem> items);

    void showListMessage(String title, String content, boolean visible);

    void showSelectedCount(int count);

    void setEditMode(boolean editing);

    void setEditButtonVisible(boolean visible);

    void setListVisible(boolean visible);

    void setMessageVisible(boolean visible);

    void setLoginButtonVisible(boolean visible);

    void hideContent();

    void showToast(String message);

    Resources getResources();
}
