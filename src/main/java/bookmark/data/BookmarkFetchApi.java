/*
 * Contract for loading an account's bookmark variable, answered through a string listener.
 */
package bookmark.data;

import app.net.StringRequestTask;

public interface BookmarkFetchApi {
    void fetchAccountBookmarks(String accountId, String token, StringRequestTask.StringResultListener callback);
}
