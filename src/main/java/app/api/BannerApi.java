/*
 * Declares a banner fetch that can run in parallel, and a teardown call.
 */
package app.api;

import app.net.RequestTask;

public interface BannerApi {
    void fetchBanner(String contentType, boolean parallel, RequestTask.ResultListener listener);
    void destroy();
}
