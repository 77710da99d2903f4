/*
 * Runs one request through the app's ApiClient off the caller's thread, with a JsonResponseParser
 * collecting the body. It then reports either the stored body text or the status code and message,
 * and a cancelled run reports nothing.
 */
package com.normedex.mobile.gp4.libsssv2.net;

import app.net.ApiClient;
import app.net.HttpResult;

/**
 * Sends a plain (non JSON-RPC) request through the app's ApiClient and hands the raw JSON body to
 * the callback on the main thread.
 */
public class JsonNetworkTask extends ApiCall<Void, Void, HttpResult> {

    public interface JsonCallback {
        void onSuccess(String jsonText);

        void onFailure(int statusCode, String message);
    }

    private final ApiRequest request;
    private final JsonResponseParser parser;
    private final JsonCallback callback;

    public JsonNetworkTask(ApiRequest request, JsonResponseParser parser, JsonCallback callback) {
        this.request = request;
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        // The parser given here is the same instance read in onPostExecute, so the body it stores
        // is what onSuccess receives.
        HttpResult result = ApiClient.getInstance().execute(request.toAppRequest(), parser);
        if (isCancelled()) {
            // The code -1 marks a cancelled run, so onPostExecute drops it without calling back.
            result.setCode(-1);
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (result.getCode() == -1 || callback == null) {
            return;
        }
        // Only exactly 200 counts as success; any other code, such as 204 or 500, goes to
        // onFailure with the result's message.
        if (result.getCode() == 200) {
            callback.onSuccess(parser.getJson());
        } else {
            callback.onFailure(result.getCode(), result.getMessage());
        }
    }
}
