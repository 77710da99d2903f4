package app.net;

/**
 * The outcome of a call that has no data to hand back: success, or a failure with its error.
 */
public interface ResultCallback<FAIL> {
    void onSuccess();

    /**
     * The only outcome besides onSuccess. No data is passed on success.
     */
    void onFail(FAIL error);
}
