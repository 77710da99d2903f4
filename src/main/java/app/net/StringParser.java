/*
 * Keeps the raw response body unchanged so the caller can read it with getResult after the
 * request.
 */
package app.net;

public class StringParser extends ResponseHandler {
    private String result;

    @Override
    public void parse(String result) throws Exception {
        this.result = result;
    }

    public String getResult() {
        return this.result;
    }
}
