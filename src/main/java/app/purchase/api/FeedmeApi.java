/*
 * Callback contract for Feedme lookups: onError carries an ApiError, onFailure an HTTP status and
 * message, and onSuccess the parsed FeedmeResponse.
 */
package app.purchase.api;

import app.error.ApiError;
import app.config.FeedmeResponse;

public interface FeedmeApi {
    interface FeedmeCallback{
        void onError(ApiError apiErr);
        void onFailure(int code, String err);
        void onSuccess(FeedmeResponse response);
    }
    void requestFeedme(String clientId, FeedmeCallback listenerCallback);
    void requestFeedmeByPlatform(String clientId, String platform, FeedmeCallback listenerCallback);
}
