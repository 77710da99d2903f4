/*
 * Sends one HTTPS request described by an ApiRequest and hands the response body to a
 * ResponseHandler. It returns an HttpResult that carries the URL, status code, status message and,
 * for POSTs, the body sent. The shared-instance path (execute, then executeWithTimeouts) adds a
 * user agent, wires the handler's callback and reports failures to an optional ErrorReporter. The
 * static requestSss path uses fixed two-second timeouts and reports nothing. Both paths pick GET,
 * form POST or JSON POST from the request flags, checked in that order. Both map an empty URL to
 * code 81, the backup placeholder URL to 82 and any exception to 80.
 */
package app.net;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import text.validation.StringUtils;

public class ApiClient {

    /**
     * Lazily created by getInstance and shared by every caller of execute, so the callback,
     * userAgent and errorReporter set on it apply to all later requests.
     */
    private static ApiClient instance;

    /**
     * Target that the callback installed on each handler by executeWithTimeouts forwards to; set
     * through setCallback.
     */
    private StringCallback callback = null;

    public int requestCount = 0;

    private final String tag = ApiClient.class.getSimpleName();

    /**
     * Added as the User-Agent header only when its length is above zero, so the empty default adds
     * no header.
     */
    private String userAgent = "";

    /**
     * Optional; while it is null, reportError does nothing.
     */
    private ErrorReporter errorReporter = null;

    private ApiClient() {
    }

    /**
     * Builds "k1=v1&k2=v2" from the JSON keys, in the order the iterator gives them. Keys and
     * values are URL-encoded as UTF-8. A value that getString cannot read is skipped. An empty
     * object yields "".
     */
    public static String toQueryString(JSONObject item) {
        String value;
        String key;
        String data_str = "";
        Iterator i = item.keys();
        while (i.hasNext()) {
            try {
                key = (String) i.next();
                value = item.getString(key);
                data_str += URLEncoder.encode(key, "UTF-8");
                data_str += "=";
                data_str += URLEncoder.encode(value, "UTF-8");
                data_str += "&";
            } catch (JSONException | UnsupportedEncodingException e) {
            }
        }
        // Drops the trailing '&'. For example, {"a":"1"} builds "a=1&" and becomes "a=1". An empty
        // object leaves the empty string untouched.
        if (data_str.length() > 1) {
            data_str = data_str.substring(0, data_str.length() - 1);
        }
        return data_str;
    }

    /**
     * Swallows anything the reporter throws, so a failing reporter cannot replace the HttpResult
     * the caller is building.
     */
    private void reportError(String url, String param, String log) {
        try {
            if (errorReporter != null) {
                errorReporter.report(url, param, log);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes the request's form params as the body, then parses the reply through the handler.
     */
    private static HttpResult postForm(String tag, HttpResult result, ApiRequest apiRequest, HttpsURLConnection connection, ResponseHandler handler) throws Exception {
        connection.setRequestMethod("POST");
        // the JVM's connection (unlike Android's) sends no body unless output is enabled first
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The method and headers are set before connect because they cannot be changed once the
        // connection is open.
        connection.connect();
        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
        // The form string built by toQueryString is both stored on result and written as the body.
        String debugJsonBody = ApiClient.toQueryString(apiRequest.getFormParams());
        result.setRequestBody(debugJsonBody);
        // getBytes uses the platform default charset; the URL-encoded form is plain ASCII, so the
        // bytes are the same in any common charset.
        dataOutputStream.write(debugJsonBody.getBytes());
        dataOutputStream.flush();
        dataOutputStream.close();
        // Reading the response code completes the exchange; readResponse then picks the input or
        // error stream from this code.
        int responseCode = connection.getResponseCode();
        String responseString = connection.getResponseMessage();
        // The handler parses before code and message are set on result, so a parse exception
        // leaves them unset and goes to the caller's catch, which sets code 80.
        handler.parse(readResponse(responseCode, connection));
        result.setCode(responseCode);
        result.setMessage(responseString);
        return result;
    }

    /**
     * GET writes nothing; getResponseCode opens the connection itself.
     */
    private static HttpResult doGet(String tag, HttpResult result, HttpsURLConnection connection, ResponseHandler handler) throws Exception {
        Log.debug(tag, " curl "+connection.getURL() );
        connection.setRequestMethod("GET");
        int responseCode = connection.getResponseCode();
        String responseString = connection.getResponseMessage();
        handler.parse(readResponse(responseCode, connection));
        result.setCode(responseCode);
        result.setMessage(responseString);
        return result;
    }

    private static HttpResult doPostJson(String tag, HttpResult result, ApiRequest apiRequest, HttpsURLConnection connection, ResponseHandler handler) throws Exception {
        connection.setRequestMethod("POST");
        // the JVM's connection (unlike Android's) sends no body unless output is enabled first
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Accept", "application/json");
        // Logs a curl command line that repeats the request, including the full JSON body.
        Log.debug(tag,  " curl -v -H \"Content-Type: application/json\" -X POST  -d \'" + apiRequest.getJsonBody() + "\' " + apiRequest.getUrl() );
        connection.connect();
        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
        String debugJsonBody = apiRequest.getJsonBody();
        result.setRequestBody(debugJsonBody);
        dataOutputStream.write(debugJsonBody.getBytes());
        dataOutputStream.flush();
        dataOutputStream.close();
        int responseCode = connection.getResponseCode();
        String responseString = connection.getResponseMessage();
        handler.parse(readResponse(responseCode, connection));
        result.setCode(responseCode);
        result.setMessage(responseString);
        return result;
    }

    /**
     * Creates the shared client on the first call and returns that same object on every later
     * call.
     */
    public static ApiClient getInstance() {
        if (ApiClient.instance == null) {
            ApiClient.instance = new ApiClient();
        }
        return ApiClient.instance;
    }


    private static String readResponse(int responseCode, HttpsURLConnection connection) throws IOException {
        // Any 2xx code is read from the input stream; any other code is read from the error
        // stream, which is null when there is no error body; that gives an empty string.
        InputStream stream = (responseCode >= 200 && responseCode < 300) ? connection.getInputStream() : connection.getErrorStream();
        return stream == null ? "" : readStream(stream);
    }

    /**
     * Static variant used for SSS GET requests. It has no user agent, no error reporting and no
     * handler callback, and uses fixed 2000 ms connect and read timeouts. The parser receives the
     * raw body.
     */
    public static HttpResult requestSss(ApiRequest apiRequest, StringParser networkParser) {
        HttpResult result = new HttpResult();
        String url = apiRequest.getUrl();
        result.setUrl(url);
        if (StringUtils.isEmpty(url)) {
            // Codes 81 and 82 mark URL problems found before any connection is made; the message
            // is a fixed user-facing text.
            result.setCode(81);
            result.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            return result;
        }
        if ("BackUpServiceURL_Null".equals(url)) {
            result.setCode(82);
            result.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            return result;
        }
        try {
            URL urlForConnection = new URL(url);
            // instrument wraps the connection for Firebase Performance monitoring. The cast needs
            // an https URL; a plain http URL throws ClassCastException and ends in the generic
            // branch with code 80.
            HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(urlForConnection.openConnection());
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            if (apiRequest.isGet()) {
                return doGet("SSSNewUrlConnection", result, connection, networkParser);
            }
            if (apiRequest.isFormData()) {
                return postForm("SSSNewUrlConnection", result, apiRequest, connection, networkParser);
            }
            return doPostJson("SSSNewUrlConnection", result, apiRequest, connection, networkParser);
        } catch (JSONException e) {
            e.printStackTrace();
            result.setMessage("80|JSONException|" + e.getMessage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.setMessage("80|MalformedURLException|" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            result.setMessage("80|IOException|" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setMessage(e.getMessage());
        }
        // Reached only after an exception, because every successful path returns from inside the
        // try.
        result.setCode(80);
        return result;
    }

    /**
     * Joins lines without their terminators, so "a\nb" comes back as "ab". It decodes with the
     * platform default charset and closes the stream at the end.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        BufferedInputStream in = new BufferedInputStream(inputStream);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder result = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line != null) {
                result.append(line);
            } else {
                reader.close();
                return result.toString();
            }
        }
    }

    /**
     * Main request path: dispatches like requestSss, but with caller timeouts, the user agent and
     * error reporting.
     */
    public HttpResult executeWithTimeouts(ApiRequest apiRequest, final int connectTimeout, int readTimeout, ResponseHandler handler) {
        HttpResult result = new HttpResult();
        String url = apiRequest.getUrl();
        result.setUrl(url);

        if (StringUtils.isEmpty(url)) {
            reportError(url, apiRequest.getJsonBody(), "81|empty_url");
            result.setCode(81);
            result.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            return result;
        }
        if ("BackUpServiceURL_Null".equals(url)) {
            reportError(url, apiRequest.getJsonBody(), "82|backup_empty_url");
            result.setCode(82);
            result.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            return result;
        }
        try {
            HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Each call replaces the handler's callback. The anonymous class reads this client's
            // callback field only when it fires, so a later setCallback also changes where earlier
            // handlers deliver.
            handler.setCallback(new StringCallback() {
                @Override
                public void onResult(String text) {
                    ApiClient.this.callback.onResult(text);
                }
            });
            if (this.userAgent.length() > 0) {
                connection.addRequestProperty("User-Agent", this.userAgent);
            }
            if (apiRequest.isGet()) {
                Log.info(tag, " httpGet , requestTimeout = " + connectTimeout + ", readTimeout = " + readTimeout);
                return doGet(tag, result, connection, handler);
            }
            if (apiRequest.isFormData()) {
                Log.info(tag, " formData, requestTimeout = " + connectTimeout + ", readTimeout = " + readTimeout + ", param : " + result.getParams());
                return postForm(tag, result, apiRequest, connection, handler);
            }
            Log.info(tag, " httpPost, requestTimeout = " + connectTimeout + ", readTimeout = " + readTimeout + ", param : " + result.getParams());
            return doPostJson(tag, result, apiRequest, connection, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            reportError(url, apiRequest.getJsonBody(), "80|JSONException|" + e.getMessage());
            result.setMessage("80|JSONException|" + e.getMessage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            reportError(url, apiRequest.getJsonBody(), "80|MalformedURLException|" + e.getMessage());
            result.setMessage("80|MalformedURLException|" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            reportError(url, apiRequest.getJsonBody(), "80|IOException|" + e.getMessage());
            result.setMessage("80|IOException|" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            // This branch passes the formatted log string in the param slot instead of the request
            // body.
            reportError(url, "80|Exception|" + e.getMessage(), "80|Exception|" + e.getMessage());
            result.setMessage(e.getMessage());
        }
        // Reached only after an exception; every successful dispatch returns from inside the try.
        result.setCode(80);
        return result;
    }

    /**
     * Replaces a timeout of -1 with 15000 ms. For example, connect -1 and read 5000 run as 15000
     * and 5000. Any other value, including 0, passes through, and HttpURLConnection treats 0 as no
     * timeout.
     */
    public HttpResult execute(ApiRequest apiRequest, ResponseHandler handler) {
        int connectTimeout = apiRequest.getConnectTimeout();
        if (connectTimeout == -1) {
            connectTimeout = 15000;
        }
        int readTimeout = apiRequest.getReadTimeout();
        if (readTimeout == -1) {
            readTimeout = 15000;
        }
        return executeWithTimeouts(apiRequest, connectTimeout, readTimeout, handler);
    }

    /**
     * One callback serves every handler wired by executeWithTimeouts, including those already in
     * flight.
     */
    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    public void setErrorReporter(ErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    /**
     * Receives the URL, the request JSON body or a formatted message, and a log string that starts
     * with 80, 81 or 82.
     */
    public interface ErrorReporter {
        void report(String url, String param, String log);
    }
}
