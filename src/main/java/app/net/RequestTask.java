/*
 * Runs one ApiRequest through the shared ApiClient on a background thread using a
 * GenericJsonParser. On completion it delivers the result to a ResultListener and, when present, a
 * Callback. Cancellation becomes code -1 and clears all references without notifying anyone. A
 * non-200 code reports the parser's error object when there is one, and otherwise the HTTP code
 * and message. A 200 code reports data or error according to the parser's failed flag.
 */
package app.net;

import com.normedex.lib.utils.Log;


public class RequestTask<T, FAIL> extends CancellableTask<Void, Void, HttpResult> {

    private static final String TAG = "i";
    /**
     * When true, successful data is also stored in cachedResult.
     */
    private boolean retainResult;
    private T cachedResult = null;

    public interface ResultListener<T, FAIL> {
        void onSuccess(T data);

        void onFail(FAIL error);

        void onHttpError(int code, String message);
    }

    public interface Callback<T, FAIL> {
        void onSuccess2(T data, String tag);

        void onFail(FAIL error, String tag);

        void onInternetError(int code, String message, String tag);
    }

    private final ApiRequest request;

    private GenericJsonParser<T, FAIL> parser;

    private ResultListener<T, FAIL> listener;

    private Callback<T, FAIL> callback;

    private String callbackTag;

    public RequestTask(ApiRequest request, GenericJsonParser<T, FAIL> parser, ResultListener<T, FAIL> listener) {
        this.request = request;
        this.parser = parser;
        this.listener = listener;
    }

    /**
     * Releases listener, parser and callback so that a cancelled task holds no references.
     */
    private void reset() {
        this.listener = null;
        this.parser = null;
        this.callback = null;
        this.callbackTag = "";
        this.retainResult = false;
        this.cachedResult = null;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        // Blocking call; execute fills the parser before it returns the result.
        HttpResult result = ApiClient.getInstance().execute(this.request, this.parser);
        // Cancellation is checked only after the request finishes; the parse has already run, but
        // its outcome is replaced by code -1.
        if (this.isCancelled()) {
            result.setMessage("cancel");
            result.setCode(-1);
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        Log.info(TAG, " onPostExecute request url = " + result.getUrl());
        Log.debug(TAG, " onPostExecute request param = " + result.getParams());
        Log.info(TAG, " onPostExecute task status code = " + result.getCode());
        Log.info(TAG, " onPostExecute task status message = " + result.getMessage());

        int code = result.getCode();

        // Logging only. Delivery below tests code != 200, so other 2xx codes such as 204 take the
        // failure path.
        if (code < 200 || code >= 300) {
            Log.error(TAG, " curl http error " + ", http status code = " + code + ", \nurl : " + result.getUrl() + ", \nrequest params : " + result.getParams());
        }

        Log.verbose(TAG, " onPostExecute responseCode = " + result.getCode());

        try {
            Log.verbose(TAG, " onPostExecute responseCode = " + this.parser.getData());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // -1 is the cancel marker from doInBackground; no listener or callback is told.
        if (code == -1) {
            this.reset();
            return;
        }

        // An exception gives code 80 and lands here. Since no parse ran, there is usually no error
        // object, so onHttpError receives 80 and the exception message.
        if (code != 200) {
            FAIL failData = this.parser.getError();
            if (this.listener != null) {
                if (failData != null) {
                    this.listener.onFail(failData);
                    Log.error(TAG, " onFail " + failData);
                } else {
                    Log.warn(TAG, " onInternetError !!");
                    this.listener.onHttpError(result.getCode(), result.getMessage());
                }
            }

            if (this.callback != null) {
                if (failData != null) {
                    this.callback.onFail(failData, this.callbackTag);
                    Log.error(TAG, " onFail " + failData);
                } else {
                    Log.warn(TAG, " onInternetError !!");
                    this.callback.onInternetError(result.getCode(), result.getMessage(), this.callbackTag);
                }
            }
            return;
        }

        // parser is null only after reset, which happens only on the -1 path above.
        if (this.listener != null && this.parser != null) {
            if (!this.parser.isFailed()) {

                if (this.retainResult) {
                    this.cachedResult = this.parser.getData();
                }

                this.listener.onSuccess(this.parser.getData());
            } else {
                Log.warn(TAG, " onFail !!");
                this.listener.onFail(this.parser.getError());
            }
        }

        if (this.callback != null && this.parser != null) {
            if (this.parser.isFailed() == false) {

                if (this.retainResult) {
                    this.cachedResult = this.parser.getData();
                }

                this.callback.onSuccess2(this.parser.getData(), this.callbackTag);
                return;
            }
            Log.warn(TAG, " onFail !!");
            this.callback.onFail(this.parser.getError(), this.callbackTag);
        }
    }

    public void setListener(ResultListener<T, FAIL> listener) {
        this.listener = listener;
    }

}
