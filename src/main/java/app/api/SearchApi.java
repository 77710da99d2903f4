/*
 * Declares a pattern search that reports to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface SearchApi {

    void search(String pattern, RequestTask.ResultListener listener);
}
