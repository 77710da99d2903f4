/*
 * Contract for writing an account's bookmark variable, answered through a string listener.
 */
package bookmark.data;

import app.net.StringRequestTask;

public interface BookmarkSetApi {
    void setAccountVar(String accountId, String token, String    value,StringRequestTask.StringResultListener callback);
}
