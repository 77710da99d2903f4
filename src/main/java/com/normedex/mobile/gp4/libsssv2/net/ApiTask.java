package com.normedex.mobile.gp4.libsssv2.net;

import app.net.ApiClient;
import app.net.HttpResult;

/**
 * Sends one JSON-RPC request through the app's ApiClient and reports to the callback on the main
 * thread: onSuccess with the parsed result, onError with the parsed error object, onFailure with the
 * HTTP (or 80-82 client-side) code when there is no error object.
 */
public class ApiTask extends ApiCall<Void, Void, HttpResult> {

    public interface NetworkCallback {
        void onError(Object responseObject);

        void onFailure(int statusCode, String errorMessage);

        void onSuccess(Object responseObject);
    }

    /** A callback that also hears the tag the request was started with. */
    public interface TaggedNetworkCallback {
        void onError(Object responseObject, String tag);

        void onFailure(int statusCode, String errorMessage, String tag);

        void onSuccess(Object responseObject, String tag);
    }

    private final ApiRequest request;
    private ServerResponseHolder holder;
    private NetworkCallback callback;
    private TaggedNetworkCallback taggedCallback;
    private String tag = "";

    public ApiTask(ApiRequest request, ServerResponseHolder holder, NetworkCallback callback) {
        this.request = request;
        this.holder = holder;
        this.callback = callback;
    }

    public ApiTask(ApiRequest request, ServerResponseHolder holder, TaggedNetworkCallback callback, String tag) {
        this.request = request;
        this.holder = holder;
        this.taggedCallback = callback;
        this.tag = tag;
    }

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    /** Drops what the holder kept from an earlier response, before the request is sent. */
    public void prepare() {
        holder.clear();
    }

    /** Sends the request on the default executor. */
    public void start() {
        execute();
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        HttpResult result = ApiClient.getInstance().execute(request.toAppRequest(), holder);
        // A cancelled task is marked with code -1 and message "cancel". onPostExecute then tells
        // neither callback anything.
        if (isCancelled()) {
            result.setMessage("cancel");
            result.setCode(-1);
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (result.getCode() == -1) {
            return;
        }
        // With a non-200 code, error data in the holder means onError, and its absence means
        // onFailure. With 200, holder.hasError decides between onError and onSuccess. For example,
        // 500 with an error object gives onError, 500 without one gives onFailure(500, message),
        // and 200 with an error gives onError.
        boolean failed = result.getCode() != 200 ? holder.getErrorData() != null : holder.hasError();
        if (callback != null) {
            if (failed) {
                callback.onError(holder.getErrorData());
            } else if (result.getCode() != 200) {
                callback.onFailure(result.getCode(), result.getMessage());
            } else {
                callback.onSuccess(holder.getSuccessData());
            }
        }
        // setCallback can add a plain callback to a task built with a tagged one. Both callbacks
        // then hear the same outcome.
        if (taggedCallback != null) {
            if (failed) {
                taggedCallback.onError(holder.getErrorData(), tag);
            } else if (result.getCode() != 200) {
                taggedCallback.onFailure(result.getCode(), result.getMessage(), tag);
            } else {
                taggedCallback.onSuccess(holder.getSuccessData(), tag);
            }
        }
    }
}
