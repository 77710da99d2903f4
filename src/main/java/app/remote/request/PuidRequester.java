/*
 * Contract for requesting a user identity from a device ID, an advertising ID and a user agent,
 * with the result delivered through a RequestTask listener.
 */
package app.remote.request;

import app.net.RequestTask;

public interface PuidRequester {
    void request(String puid, String aaid, String userAgent, RequestTask.ResultListener resultListener);
}
