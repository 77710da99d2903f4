package bookmark.data;

import app.net.StringRequestTask;

/**
 * Fetches the global bookmark amount variable
 *
 */
public interface BookmarkLimitApi {
    /**
     * Needs no account or token. The value comes back through the callback as a string.
     */
    void fetchGlobalBookmarks(StringRequestTask.StringResultListener callback);
}
