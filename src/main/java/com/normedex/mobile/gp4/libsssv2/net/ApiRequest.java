package com.normedex.mobile.gp4.libsssv2.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request of the libsssv2 clients; it is sent as the app's own app.net.ApiRequest, on the same
 * transport. The builder sets the URL (setUrl), the JSON-RPC id (setType) and method (setMethod),
 * the params (addParam, ...), the timeouts and GET or a plain JSON POST.
 */
public class ApiRequest {

    /**
     * toAppRequest hands out this same object, not a copy, so any change made to it also shows in
     * getUrl.
     */
    private final app.net.ApiRequest request;

    private ApiRequest(app.net.ApiRequest request) {
        this.request = request;
    }

    public app.net.ApiRequest toAppRequest() {
        return request;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public static class HttpRequestBuilder {
        private final app.net.ApiRequest.ApiRequestBuilder builder = new app.net.ApiRequest.ApiRequestBuilder();

        public HttpRequestBuilder setUrl(String url) {
            builder.setUrl(url);
            return this;
        }

        /**
         * The id goes in as the app builder's request code.
         */
        public HttpRequestBuilder setType(int id) {
            builder.setRequestCode(id);
            return this;
        }

        public HttpRequestBuilder setMethod(String method) {
            builder.setApiName(method);
            return this;
        }

        public HttpRequestBuilder addParam(String key, Object value) {
            builder.addParam(key, value);
            return this;
        }

        /**
         * Arrays and objects take the same path as addParam. The typed names only narrow what
         * callers may pass.
         */
        public HttpRequestBuilder addArrayParam(String key, JSONArray value) {
            return addParam(key, value);
        }

        public HttpRequestBuilder addJsonParam(String key, JSONObject value) {
            return addParam(key, value);
        }

        /** Connect and read timeouts, in seconds. */
        public HttpRequestBuilder setTimeout(int seconds) {
            builder.timeout(seconds);
            return this;
        }

        /**
         * connectTimeout and readTimeout take milliseconds, unlike setTimeout, which takes
         * seconds.
         */
        public HttpRequestBuilder connectTimeout(int millis) {
            builder.connectTimeout(millis);
            return this;
        }

        public HttpRequestBuilder readTimeout(int millis) {
            builder.readTimeout(millis);
            return this;
        }

        /**
         * get and post each switch the transport's method. When both are called, the later call
         * decides.
         */
        public HttpRequestBuilder get() {
            builder.useGetMethod();
            return this;
        }

        /** A JSON POST of the params alone (a REST call, not JSON-RPC). */
        public HttpRequestBuilder post() {
            builder.useRestMethod();
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(builder.build());
        }
    }
}
