/*
 * Runs an ApiRequest in the background and hands the unparsed body to a StringResultListener. SSS
 * GET requests go through the static requestSss path with its fixed two-second timeouts; all other
 * requests go through the shared client's execute. A cancel becomes code -1 and silently drops
 * listener and parser. Any code other than 200 goes to onHttpError.
 */
package app.net;

public class StringRequestTask extends CancellableTask<Void, Void, HttpResult> {
    private final ApiRequest request;
    private StringParser parser;
    private StringResultListener listener;

    public interface StringResultListener {
        void onSuccess(String response);
        void onHttpError(int code, String message);
    }

    public StringRequestTask(ApiRequest request, StringParser parser, StringResultListener
            listener) {
        this.request = request;
        this.parser = parser;
        this.listener = listener;
    }

    private void reset() {
        // Release variables
        this.listener = null;
        this.parser = null;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        HttpResult result;
        if (request != null && request.isGet() && request.isSssRequest()) {
            result = ApiClient.requestSss(request, parser);
        } else {
            result = ApiClient.getInstance().execute(request, parser);
        }

        if (this.isCancelled()) {
            result.setMessage("cancel");
            result.setCode(-1);
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);

        if (result.getCode() == -1) {
            this.reset();
            return;
        }

        // Also covers code 80 for exceptions and 81 or 82 for bad URLs, each with its message.
        if (result.getCode() != 200) {
            if (this.listener != null) {
                this.listener.onHttpError(result.getCode(), result.getMessage());
            }
            return;
        }

        if (this.listener != null && this.parser != null) {
            this.listener.onSuccess(this.parser.getResult());
        }
    }
}
