/*
 * Checks that BookmarkPresenter, asked to load bookmarks with no account signed in, shows the list
 * message with the member-only title. Page implements PageView as a recorder. It keeps the shown
 * items, the list message's title and visibility, and the last toast. Apart from getResources, it
 * ignores every other call.
 */
package bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.ArrayList;

import account.AccountManager;
import app.content.ContentItem;
import app.content.PageView;
import app.uri.chain.UriChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bookmark page's presenter: signed-out users get the member prompt instead of a list. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkPresenterTest {

    /** The bookmark page as the presenter sees it. */
    static class Page implements PageView {
        /**
         * Null until showItems is called; after that, a copy of the list, or null when the
         * presenter passes null.
         */
        ArrayList<ContentItem> items;
        String messageTitle;
        /**
         * Visibility from the latest showListMessage call; false before any call.
         */
        boolean messageShown;
        String notice;

        @Override public void showErrorState(boolean visible, String message) { }
        @Override public void showTitle(String title) { }
        @Override public void closePage() { }
        @Override public void openProgram(String contentId, String contentType, String seriesId) { }
        @Override public void showError(String title, String message) { }
        @Override public void refreshCheckStates(int state) { }
        @Override public void onLoadSkipped() { }
        /**
         * Copies the list, so the recorded items stay as shown even if the presenter later changes
         * its own list.
         */
        @Override public void showItems(ArrayList<ContentItem> items) { this.items = items == null ? null : new ArrayList<>(items); }
        @Override public void showListMessage(String title, String content, boolean visible) { messageTitle = title; messageShown = visible; }
        @Override public void showSelectedCount(int count) { }
        @Override public void setEditMode(boolean editing) { }
        @Override public void setEditButtonVisible(boolean visible) { }
        @Override public void setListVisible(boolean visible) { }
        @Override public void setMessageVisible(boolean visible) { }
        @Override public void setLoginButtonVisible(boolean visible) { }
        @Override public void hideContent() { }
        @Override public void showToast(String message) { notice = message; }
        /**
         * Real application resources, so the presenter can load its strings, including the prompt
         * title.
         */
        @Override public Resources getResources() { return RuntimeEnvironment.getApplication().getResources(); }
        @Override public void navigate(UriChain link) { }
        @Override public void onLoadStart() { }
        @Override public void onLoadEnd() { }
    }

    @Test
    public void signedOutUsersGetTheMemberPrompt() {
        // AccountManager is a singleton that outlives a single test, so this test logs out first
        // to be signed out whatever ran before it.
        AccountManager.getInstance().logout();
        Page page = new Page();
        new BookmarkPresenter(page).loadBookmarks();
        assertTrue(page.messageShown);
        // The title is compared with the app's own string text, exactly as the presenter passes
        // it.
        assertEquals("會員專屬功能", page.messageTitle);
    }
}
