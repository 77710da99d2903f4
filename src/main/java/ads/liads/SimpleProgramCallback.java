/*
 * Completes the bookmark chain after BookmarkCallback asks for the bookmarked season and episode.
 * On success it loads the program whose content id the series lookup returned. On any failure it
 * loads BookmarkCallback's fallback contentId. Every path calls loadTargetProgramInfo with
 * autoPlay true and uses the manager's listener at the time the response arrives.
 */
package ads.liads;

import com.normedex.lib.utils.Log;

import app.model3.SeriesResponse;
import app.net.RequestTask.ResultListener;
import app.error.ApiError;

class SimpleProgramCallback implements ResultListener<SeriesResponse, ApiError> {

    final BookmarkCallback bookmarkCallback;

    @Override
    public void onHttpError(int code, String message) {
        Log.error("PInfoFlow", " getSimpleProgramBySeries from bookmark onInternetError (" + code + ", " + message + "), getTargetProgramInfo ( " + bookmarkCallback.contentId + ")");
        // Failures still request auto-play, unlike the fallbacks in BookmarkCallback, which go
        // through requestAds.
        bookmarkCallback.manager.loadTargetProgramInfo(true, bookmarkCallback.contentId, bookmarkCallback.manager.listener);
    }

    @Override
    public void onFail(ApiError apiError) {
        Log.error("PInfoFlow", " getSimpleProgramBySeries from bookmark onFail (" + apiError + "), getTargetProgramInfo ( " + bookmarkCallback.contentId + ")");
        bookmarkCallback.manager.loadTargetProgramInfo(true, bookmarkCallback.contentId, bookmarkCallback.manager.listener);
    }

    @Override
    public void onSuccess(SeriesResponse data) {
        // 拿 bookmark 第二步
        // 最後拿節目資訊
        Log.debug("PInfoFlow", " getSimpleProgramBySeries from bookmark response success, getTargetProgramInfo ( " + data.getData().getContentId() + ")");
        // Auto-play is set, so the delivered program is marked pending.
        bookmarkCallback.manager.loadTargetProgramInfo(true, data.getData().getContentId(), bookmarkCallback.manager.listener);
    }

    SimpleProgramCallback(BookmarkCallback bookmarkCallback) {
        this.bookmarkCallback = bookmarkCallback;
    }
}
