/*
 * Declares a single lineup fetch that reports to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface LineupLiteApi {

    void fetchLineupLite(RequestTask.ResultListener listener);
}
