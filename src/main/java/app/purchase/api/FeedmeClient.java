/*
 * Fetches a Feedme configuration as JSON with a GET request and delivers it as a FeedmeResponse
 * through a FeedmeCallback. The URL is the "feedme" service URL from ConfigManager with the
 * encoded platform and ".json" appended. requestFeedme is the same call with the platform fixed to
 * "android|mobile". Each request cancels the previous task, and the task listener reads the
 * callback field rather than the argument, so results go to the most recently stored callback.
 */
package app.purchase.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;
import app.error.ApiError;
import app.config.FeedmeResponse;
import text.validation.StringUtils;

/**
 * Client to request Feedme info
 *
 */
public class FeedmeClient implements FeedmeApi {
    /**
     * Read by the task listener at delivery time, so it holds whichever callback the latest
     * request that passed its URL checks stored.
     */
    private FeedmeCallback callback;
    private StringParser responseHandler;
    private StringRequestTask pendingTask;
    private ApiRequest request;
    private GenericJsonParser<FeedmeResponse, ApiError> parser;

    public FeedmeClient() {
    }

    private void cancelPendingTask() {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    @Override
    public void requestFeedme(String clientId, FeedmeCallback listenerCallback) {
        requestFeedmeByPlatform(clientId, "android|mobile", listenerCallback);
    }

    @Override
    public void requestFeedmeByPlatform(String clientId, String platform, FeedmeCallback listenerCallback) {
        cancelPendingTask();

        final String feedmeUrl = ConfigManager.getInstance().getServiceUrl("feedme");

        // With no configured URL the caller gets error code ERR0x0005524 at once, and no task is
        // created.
        if (StringUtils.isEmpty(feedmeUrl)) {
            listenerCallback.onError(
                    new ApiError("ERR0x0005524",
                            "\u670d\u52d9\u9023\u7d50\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u958b\u555f\uff0c\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100")
            );
            return;
        }

        String url;
        try{
            // Uri.encode escapes "|", so "android|mobile" becomes "android%7Cmobile" and the URL
            // ends in "android%7Cmobile.json". feedmeUrl is joined as is, so any path separator
            // must already be part of the configured URL.
            url = feedmeUrl + Uri.encode(platform) + ".json";
        } catch (Exception e) {
            Log.error("FeedmeApi", " feedme api url encode platform = " + platform + ", exception : " + e.getMessage());
            listenerCallback.onError(
                    new ApiError("ERR0x0005507",
                            "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100")
            );
            return;
        }

        // Stored only after both early returns, so a request that fails its URL checks leaves the
        // previous callback in place.
        callback = listenerCallback;

        Log.info("FeedmeApi", " feedme api url = " + url);

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(url)
                .useGetMethod()
                .build();

        parser = new GenericJsonParser<FeedmeResponse, ApiError>(
                new TypeToken<FeedmeResponse>() { },
                new TypeToken<ApiError>() { }
        );

        responseHandler = new StringParser();

        if (pendingTask == null) {
            pendingTask = new StringRequestTask(request, responseHandler, new StringRequestTask.StringResultListener() {
                @Override
                public void onSuccess(String json) {
                    Log.debug("FeedmeApi", " feedme api json = " + json);
                    // Parse errors are caught here and reported through onError.
                    FeedmeResponse reponse;
                    try {
                        // Gson maps the JSON straight into FeedmeResponse. JsonParseException
                        // covers malformed JSON or mismatched types, while an empty body yields
                        // null, which is passed to onSuccess.
                        reponse = new Gson().fromJson(json, FeedmeResponse.class);
                    } catch (JsonParseException e) {
                        Log.error("FeedmeApi", " feedme api parse exception : " + e.getMessage());
                        callback.onError(
                                new ApiError("ERR0x0005507",
                                        "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100")
                        );
                        return;
                    }
                    callback.onSuccess(reponse);
                }

                @Override
                public void onHttpError(int statusCode, String errorMessage) {
                    // HTTP errors go to onFailure with their status code, not to onError.
                    callback.onFailure(statusCode, errorMessage);
                }
            });

        }
        pendingTask.execute();
    }
}
