package app.service;

import api.ApiError;

/**
 * Notified after a config load succeeds or fails.
 */
public interface ConfigCallback
{
    void onSuccess();
    void onError(ApiError err);
}
