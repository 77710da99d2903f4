/*
 * Declares a request for configuration of named services without authentication.
 */
package app.config2;

import java.util.ArrayList;

import app.net.RequestTask;

public interface BootstrapFetcher {
    void fetchNoAuthConfig(String url, ArrayList<String> services, RequestTask.ResultListener callback);
}
