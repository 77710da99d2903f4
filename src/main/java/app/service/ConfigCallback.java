/*
 * Callbacks ConfigManager invokes when a configuration load succeeds or fails.
 */
package app.service;

import app.error.ApiError;

public interface ConfigCallback
{
    void onSuccess();
    void onError(ApiError err);
}
