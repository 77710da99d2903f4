/*
 * Declares loading of configuration, with the result reported to a listener.
 */
package app.config2;

import app.net.RequestTask;

public interface ConfigFetcher {
    void load(RequestTask.ResultListener callback);
}
