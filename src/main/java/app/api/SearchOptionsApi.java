/*
 * Declares a fetch of search options that reports to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface SearchOptionsApi {

    void fetchSearchOptions(RequestTask.ResultListener listener);
}
