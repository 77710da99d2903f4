/*
 * Declares a menu fetch for one content type, reported to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface MenuApi {
    void fetchMenu(String contentType, RequestTask.ResultListener listener);
}
