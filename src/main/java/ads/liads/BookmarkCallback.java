/*
 * Handles the answer to a bookmark fetch started by ProgramInfoManager.loadBookmarkThenProgram.
 * When the account's bookmarks include the series, it asks for the bookmarked season and episode,
 * and SimpleProgramCallback finishes the chain. When there is no bookmark or the fetch fails, it
 * falls back to loading the program for contentId, which is the series info's recommend id. The
 * listener is read from the manager when the answer arrives, not when the request starts.
 */
package ads.liads;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi;

import java.util.ArrayList;

import app.model.dto.BookmarkItemDTO;

class BookmarkCallback implements BookmarkApi.BookmarkCallback {

    final ProgramInfoManager manager;
    /**
     * seriesId selects the bookmark to look for; contentId is the fallback program id and is also
     * read by SimpleProgramCallback.
     */
    final String seriesId, contentId;

    @Override
    public void onError(int errorCode, String message) {
        Log.error("PInfoFlow", " getBookmark onInternetError " + errorCode + ", " + message);
        // requestAds loads with autoPlay false, so a failed bookmark lookup never marks the
        // program as pending.
        manager.requestAds(contentId, manager.listener);
    }

    @Override
    public void onSuccess(ArrayList<BookmarkItemDTO> arrayList) {
        if (manager.getBookmarkHandler().containsBookmark(seriesId, arrayList)) {
            Log.debug("PInfoFlow", " getBookmark response success isBookmarkExist = true, target series id = " + seriesId);
            BookmarkItemDTO bookmark = manager.getBookmarkHandler().findBookmark(seriesId, arrayList);
            // The new callback keeps this instance so that a failed episode lookup can still fall
            // back to contentId.
            SimpleProgramCallback callback = new SimpleProgramCallback(this);
            Log.info("PInfoFlow", " getBookmark response success -> getSimpleProgramBySeries");

            // 拿 bookmark 第一步
            // 取得 episode 資訊
            manager.simpleProgramApi().fetchSimpleProgramBySeriesIfIdle(
                    bookmark.getSeriesId(),
                    bookmark.getSeason(),
                    bookmark.getEpisode(),
                    bookmark.getVideoType(),
                    bookmark.getGroupId(),
                    callback);
        } else {
            Log.error("PInfoFlow", " getBookmark response success but target bookmark not exist -> getTargetProgramInfo (" + contentId + ")");
            manager.requestAds(contentId, manager.listener);
        }
    }

    BookmarkCallback(ProgramInfoManager manager, String seriesId, String contentId) {
        this.manager = manager;
        this.seriesId = seriesId;
        this.contentId = contentId;
    }
}
