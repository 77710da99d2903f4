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
        ArrayList<ContentItem> items;
        String messageTitle;
        boolean messageShown;
        String notice;

        @Override public void showErrorState(boolean visible, String message) { }
        @Override public void showMessage(String message) { }
        @Override public void showEmptyState() { }
        @Override public void showTitles(String title, String subtitle, String description) { }
        @Override public void showSubtitle(String subtitle, String description) { }
        @Override public void showPageIndex(int index) { }
        @Override public void showLoading() { }
        @Override public void showItems(ArrayList<ContentItem> items) { this.items = items == null ? null : new ArrayList<>(items); }
        @Override public void showDetail(String title, String content, boolean enabled) { messageTitle = title; messageShown = enabled; }
        @Override public void showProgress(int progress) { }
        @Override public void setRetryVisible(boolean visible) { }
        @Override public void setLoadingVisible(boolean visible) { }
        @Override public void setNetworkVisible(boolean visible) { }
        @Override public void setBackVisible(boolean visible) { }
        @Override public void setRefreshing(boolean refreshing) { }
        @Override public void hideContent() { }
        @Override public void showImage(String url) { notice = url; }
        @Override public Resources getResources() { return RuntimeEnvironment.getApplication().getResources(); }
        @Override public void navigate(UriChain link) { }
        @Override public void onLoadStart() { }
        @Override public void onLoadEnd() { }
    }

    @Test
    public void signedOutUsersGetTheMemberPrompt() {
        AccountManager.getInstance().logout();
        Page page = new Page();
        new BookmarkPresenter(page).loadBookmarks();
        assertTrue(page.messageShown);
        assertEquals("會員專屬功能", page.messageTitle);
    }
}
