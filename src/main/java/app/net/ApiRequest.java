package app.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request for ApiClient: a URL and, by default, a JSON-RPC 2.0 call
 * {"jsonrpc":"2.0","id":id,"method":method,"params":{...}} sent by POST. A GET sends nothing but the
 * URL; a form POST sends the params as "k=v&..."; a REST POST sends the params object alone.
 * Timeouts of -1 mean "not set" (ApiClient then uses 15 s).
 */
public class ApiRequest {

    /**
     * These are the kind codes, and RPC is the builder's default.
     */
    private static final int RPC = 0;
    private static final int GET = 1;
    private static final int FORM = 2;
    private static final int REST = 3;

    private final String url;
    private final int id;
    private final String method;
    private final JSONObject params;
    private final int kind;
    /**
     * Both timeouts are in milliseconds and stay -1 when unset.
     */
    private final int connectTimeout;
    private final int readTimeout;
    private final boolean noCache;

    private ApiRequest(ApiRequestBuilder b) {
        this.url = b.url;
        this.id = b.id;
        this.method = b.method;
        this.params = b.params;
        this.kind = b.kind;
        this.connectTimeout = b.connectTimeout;
        this.readTimeout = b.readTimeout;
        this.noCache = b.noCache;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGet() {
        return kind == GET;
    }

    public boolean isFormData() {
        return kind == FORM;
    }

    /** GET requests that take the static path with short fixed timeouts (requests built with noCache). */
    public boolean isSssRequest() {
        return noCache;
    }

    /**
     * Returns the same params object for every kind, not a copy.
     */
    public JSONObject getFormParams() {
        return params;
    }

    /** The body of a JSON POST: the JSON-RPC envelope, or the params alone for a REST request. */
    public String getJsonBody() {
        // A REST body ignores id and method.
        if (kind == REST) {
            return params.toString();
        }
        try {
            JSONObject body = new JSONObject();
            body.put("jsonrpc", "2.0");
            body.put("id", id);
            body.put("method", method);
            body.put("params", params);
            return body.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /** Builds an ApiRequest: the URL, the JSON-RPC id and method, the params, the timeouts and the kind. */
    public static class ApiRequestBuilder {
        private String url = "";
        /**
         * Requests built without setRequestCode all carry id 1.
         */
        private int id = 1;
        private String method = "";
        /**
         * This object is handed to the built ApiRequest by reference, so params added after
         * build() also change that request.
         */
        private final JSONObject params = new JSONObject();
        private int kind = RPC;
        private int connectTimeout = -1;
        private int readTimeout = -1;
        private boolean noCache;

        public ApiRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** The JSON-RPC id. */
        public ApiRequestBuilder setRequestCode(int id) {
            this.id = id;
            return this;
        }

        /** The JSON-RPC method. */
        public ApiRequestBuilder setApiName(String method) {
            this.method = method;
            return this;
        }

        private ApiRequestBuilder put(String key, Object value) {
            try {
                // Null is stored as JSONObject.NULL so the key is sent as JSON null, whereas
                // org.json's put with null would remove the key.
                params.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                // a non-finite number: left out
            }
            return this;
        }

        public ApiRequestBuilder addParam(String key, Object value) {
            return put(key, value);
        }

        public ApiRequestBuilder addLongParam(String key, long value) {
            return put(key, value);
        }

        public ApiRequestBuilder addBooleanParam(String key, boolean value) {
            return put(key, value);
        }

        public ApiRequestBuilder addArrayParam(String key, JSONArray value) {
            return put(key, value);
        }

        public ApiRequestBuilder addJsonParam(String key, JSONObject value) {
            return put(key, value);
        }

        /** Connect and read timeouts, in seconds. */
        public ApiRequestBuilder timeout(int seconds) {
            // For example timeout(10) gives 10000 ms for both. Values above 2147483 s overflow
            // int.
            this.connectTimeout = seconds * 1000;
            this.readTimeout = seconds * 1000;
            return this;
        }

        /**
         * This takes milliseconds, unlike timeout(), and whichever of the two is called last wins.
         */
        public ApiRequestBuilder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public ApiRequestBuilder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public ApiRequestBuilder useGetMethod() {
            // useGetMethod, usePostMethod and useRestMethod all overwrite kind, so the last call
            // wins.
            this.kind = GET;
            return this;
        }

        /** A form POST of the params. */
        public ApiRequestBuilder usePostMethod() {
            this.kind = FORM;
            return this;
        }

        /** A JSON POST of the params alone, without the JSON-RPC envelope. */
        public ApiRequestBuilder useRestMethod() {
            this.kind = REST;
            return this;
        }

        public ApiRequestBuilder noCache() {
            // This only sets the flag read by isSssRequest and leaves kind unchanged.
            this.noCache = true;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
