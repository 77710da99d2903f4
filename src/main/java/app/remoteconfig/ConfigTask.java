/*
 * Runs one ApiRequest off the caller's thread through HttpRequester and turns the outcome into at
 * most one callback. doInBackground picks the request path and marks a cancelled run with code -1.
 * onPostExecute then drops the callback for -1, reports any other non-200 code through onError,
 * and passes the parser's text to onSuccess for 200.
 */
package app.remoteconfig;

import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.HttpResult;
import app.net.StringParser;

public class ConfigTask extends CancellableTask<Void, Void, HttpResult> {

    private StringParser result;
    private final ApiRequest request;
    private ResultCallback callback;

    public ConfigTask(ApiRequest request, StringParser result, ResultCallback callback) {
        this.request = request;
        this.result = result;
        this.callback = callback;
    }

    private void clearCallbacks() {
        callback = null;
        result = null;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        HttpResult httpResult;
        // Quick GET requests go through the static path with short fixed timeouts.
        if (request == null || !request.isGet() || !request.isSssRequest()) {
            httpResult = HttpRequester.getInstance().execute(request, result);
        } else {
            httpResult = HttpRequester.executeRequest(request, result);
        }

        // This overwrites whatever status came back, so a task cancelled mid-request always ends
        // on the -1 path below.
        if (isCancelled()) {
            httpResult.setMessage("cancel");
            httpResult.setCode(-1);
        }
        return httpResult;
    }

    @Override
    protected void onPostExecute(HttpResult httpResult) {
        super.onPostExecute(httpResult);

        if (httpResult.getCode() == -1) {
            this.clearCallbacks();
            return;
        }

        // Only exactly 200 counts as success. For example, 204 and the local codes 80, 81 and 82
        // from HttpRequester all go to onError.
        if (httpResult.getCode() != 200) {
            if (this.callback != null) {
                this.callback.onError(httpResult.getCode(), httpResult.getMessage());
            }
            return;
        }

        if (this.callback != null && this.result != null) {
            this.callback.onSuccess(this.result.getResult());
        }
    }

    public interface ResultCallback {
        void onSuccess(String result);

        void onError(int status, String msg);
    }
}
