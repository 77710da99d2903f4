package app.net;

/**
 * Receives the body of a response (the error body too, for a non-200 status) and parses it.
 */
public abstract class ResponseHandler {
    /**
     * null until setCallback is called.
     */
    private StringCallback callback;

    /**
     * May throw. Handling the exception is left to the caller.
     */
    public abstract void parse(String result) throws Exception;

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    public StringCallback getCallback() {
        return callback;
    }
}
