package app.net;

/**
 * The outcome of one request: the HTTP status (or 80-82 for a failure on this side, -1 once
 * cancelled), its message, the URL and the request body that was sent.
 */
public class HttpResult {
    /**
     * 0 until setCode. After that it holds the HTTP status, 80-82 for a failure on this side, or
     * -1 once cancelled.
     */
    private int code;
    private String message = "";
    private String url = "";
    /**
     * getParams returns this body.
     */
    private String requestBody = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The body that was sent (the form string or the JSON-RPC envelope). */
    public String getParams() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }
}
