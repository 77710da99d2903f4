package app.net;

/**
 * Receives the text a ResponseHandler passes on. An intercepted error body arrives through onResult,
 * which hands it to onErrorIntercept unless a subclass takes it itself.
 */
public abstract class StringCallback {
    /**
     * By default all text goes to onErrorIntercept. A subclass that expects success text overrides
     * this.
     */
    public void onResult(String result) {
        onErrorIntercept(result);
    }

    public void onErrorIntercept(String errorJson) {
    }
}
