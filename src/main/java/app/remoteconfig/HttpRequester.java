/*
 * Sends an ApiRequest over HttpURLConnection as a GET, a form-encoded POST or a JSON POST, feeds
 * the response body to a ResponseHandler, and returns status, message, URL and request body in an
 * HttpResult. There are two entry points. The static executeRequest uses fixed 2000 ms timeouts
 * and reports nothing. The singleton's execute and executeWithTimeouts use per-request or
 * 15-second timeouts, an optional User-Agent and the optional ErrorReporter. Both check the URL
 * first and map failures to local codes instead of throwing: 81 for an empty URL, 82 for the
 * "BackUpServiceURL_Null" value, and 80 for any exception.
 */
package app.remoteconfig;

import app.net.ApiRequest;
import app.net.HttpResult;
import app.net.ResponseHandler;
import app.net.StringCallback;
import app.net.StringParser;
import text.validation.StringUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

    private final String tag = HttpRequester.class.getSimpleName();
    private StringCallback client = null;
    public int status = 0;
    private static HttpRequester instance;
    /**
     * Sent as the User-Agent header only when non-empty.
     */
    private String userAgent = "";
    /**
     * Receives each failure seen by executeWithTimeouts; while it is null, reportError does
     * nothing.
     */
    private ErrorReporter errorReporter = null;

    public interface ErrorReporter {
        void report(String url, String requestString, String errorMessage);
    }

    private HttpRequester() {
    }

    /**
     * Joins the keys as key=value pairs separated by '&', e.g. {a:1,b:"x"} gives "a=1&b=x". Values
     * are URL-encoded as UTF-8, and keys whose value can't be read as a string are skipped.
     */
    public static String toQueryString(JSONObject jsonObject) {
        StringBuilder queryStr = new StringBuilder();
        String value;
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            try {
                String key = iter.next();
                // getString throws before anything is appended, so a skipped key leaves no
                // half-written pair.
                value = jsonObject.getString(key);
                queryStr.append(URLEncoder.encode(key, "UTF-8"));
                queryStr.append("=");
                queryStr.append(URLEncoder.encode(value, "UTF-8"));
                queryStr.append("&");

            } catch (JSONException | UnsupportedEncodingException e) {
            }
        }

        // Drops the final '&' left by the loop, e.g. "a=1&b=x&" becomes "a=1&b=x"; an empty object
        // gives "".
        String tmp = queryStr.toString();
        if (tmp.length() > 1)
            tmp = tmp.substring(0, tmp.length() - 1);
        else
            tmp = queryStr.toString();
        return tmp;
    }

    /**
     * Exceptions thrown by the reporter are caught and printed, so reporting never changes the
     * HttpResult being built.
     */
    private void reportError(String url, String params, String errMsg) {
        try {
            if (this.errorReporter != null) {
                this.errorReporter.report(url, params, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static HttpResult postFormData(String tag, HttpResult resultData, ApiRequest apiRequest, HttpURLConnection connection, ResponseHandler handler) throws Exception {
        // The method, output flag and Content-Type are all set before connect(), because
        // HttpURLConnection rejects request settings once it is connected.
        connection.setRequestMethod("POST");
        // the JVM's connection (unlike Android's) sends no body unless output is enabled first
        connection.setDoOutput(true);

        connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.connect();

        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        String tmp = HttpRequester.toQueryString(apiRequest.getFormParams());
        resultData.setRequestBody(tmp);
        // getBytes() uses the platform default charset; the query text is already URL-encoded, so
        // it is plain ASCII here.
        wr.write(tmp.getBytes());
        wr.flush();
        wr.close();

        // getResponseCode() waits for the reply. The body is parsed before the status is stored,
        // so if parse throws, setCode is skipped and the caller's catch sets code 80.
        int HttpResult = connection.getResponseCode();
        String message = connection.getResponseMessage();
        String data = readResponse(HttpResult, connection);
        handler.parse(data);

        resultData.setCode(HttpResult);
        resultData.setMessage(message);

        return resultData;
    }

    private static HttpResult doGet(String tag, HttpResult resultData, HttpURLConnection connection, ResponseHandler handler) throws Exception {
        // Nothing is written, so the GET goes out when getResponseCode() opens the connection
        // implicitly.
        Log.debug(tag, " curl " + connection.getURL());
        connection.setRequestMethod("GET");
        int HttpResult = connection.getResponseCode();
        String message = connection.getResponseMessage();

        String data = readResponse(HttpResult, connection);
        handler.parse(data);

        resultData.setCode(HttpResult);
        resultData.setMessage(message);

        return resultData;
    }

    private static HttpResult postJson(String tag, HttpResult resultData, ApiRequest apiRequest, HttpURLConnection connection, ResponseHandler handler) throws Exception {
        connection.setRequestMethod("POST");
        // the JVM's connection (unlike Android's) sends no body unless output is enabled first
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("Accept", "application/json");

        // Logs a curl command that reproduces the request, including the full JSON body.
        Log.debug(tag, " curl -v -H \"Content-Type: application/json\" -X POST  -d '" + apiRequest.getJsonBody() + "' " + apiRequest.getUrl());

        connection.connect();

        DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

        String tmp = apiRequest.getJsonBody();
        resultData.setRequestBody(tmp);

        wr.write(tmp.getBytes());
        wr.flush();
        wr.close();

        int HttpResult = connection.getResponseCode();
        String message = connection.getResponseMessage();
        String data = readResponse(HttpResult, connection);
        handler.parse(data);

        resultData.setCode(HttpResult);
        resultData.setMessage(message);

        return resultData;
    }

    /**
     * Lazily creates the one shared instance on first call; the userAgent and errorReporter used
     * by executeWithTimeouts live on it.
     */
    public static HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }

        return instance;
    }

    private static String readResponse(int httpStatus, HttpURLConnection conn) throws IOException {
        InputStream stream;
        // Any 2xx status reads the normal stream. Other statuses read getErrorStream(), which may
        // be null when there is no error body; that gives an empty string.
        if (httpStatus >= 200 && httpStatus < 300) {
            stream = conn.getInputStream();
        } else {
            stream = conn.getErrorStream();
        }
        if (stream == null) {
            return "";
        }
        return readStream(stream);
    }

    public static HttpResult executeRequest(ApiRequest apiRequest, StringParser myParser) {
        HttpResult resultData = new HttpResult();
        String urlString = apiRequest.getUrl();
        resultData.setUrl(urlString);
        // Both URL checks return before any connection is opened: 81 marks an empty URL and 82 the
        // "BackUpServiceURL_Null" value.
        if (StringUtils.isEmpty(urlString)) {
            resultData.setCode(81);
            resultData.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            return resultData;
        }

        if ("BackUpServiceURL_Null".equals(urlString)) {
            resultData.setCode(82);
            resultData.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            return resultData;
        }

        try {
            URL url = new URL(urlString);
            // The double cast holds only for http and https URLs; another scheme throws
            // ClassCastException, which the generic catch turns into code 80.
            HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Connect and read timeouts are both 2000 ms here, against the 15000 ms default that
            // execute uses.
            int maxRequestTime = 2000;
            connection.setConnectTimeout(maxRequestTime);
            connection.setReadTimeout(maxRequestTime);
            // Dispatch order matters: isGet wins over isFormData, and anything else is posted as
            // JSON.
            if (apiRequest.isGet()) {
                return HttpRequester.doGet("SSSNewUrlConnection", resultData, connection, myParser);
            } else if (apiRequest.isFormData()) {
                return HttpRequester.postFormData("SSSNewUrlConnection", resultData, apiRequest, connection, myParser);
            } else {
                return HttpRequester.postJson("SSSNewUrlConnection", resultData, apiRequest, connection, myParser);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            resultData.setMessage("80|JSONException|" + e1.getMessage());
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            resultData.setMessage("80|MalformedURLException|" + e2.getMessage());
        } catch (IOException e3) {
            e3.printStackTrace();
            resultData.setMessage("80|IOException|" + e3.getMessage());
        } catch (Exception e4) {
            e4.printStackTrace();
            resultData.setMessage(e4.getMessage());
        }

        resultData.setCode(80);
        return resultData;
    }

    public static String readStream(InputStream stream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
        // InputStreamReader here uses the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
        StringBuilder builder = new StringBuilder();

        String line;
        // readLine strips line terminators, so a multi-line body is joined with no separators,
        // e.g. "a\nb" becomes "ab".
        while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
        }

        // Closing the reader also closes the wrapped connection stream.
        bufferedReader.close();
        return builder.toString();
    }

    /**
     * Uses the same checks and dispatch as executeRequest, but with caller timeouts in
     * milliseconds, the User-Agent header and a call to errorReporter for each failure.
     */
    public HttpResult executeWithTimeouts(ApiRequest apiRequest, int requestTimeout, int readTimeout, ResponseHandler myParser) {
        HttpResult resultData = new HttpResult();
        String urlString = apiRequest.getUrl();
        resultData.setUrl(urlString);
        if (StringUtils.isEmpty(urlString)) {
            // The reported request text is the JSON body, even for GET and form requests.
            reportError(urlString, apiRequest.getJsonBody(), "81|empty_url");
            resultData.setCode(81);
            resultData.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");

            return resultData;
        }

        if ("BackUpServiceURL_Null".equals(urlString)) {
            reportError(urlString, apiRequest.getJsonBody(), "82|backup_empty_url");
            resultData.setCode(82);
            resultData.setMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");

            return resultData;
        }

        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            connection.setConnectTimeout(requestTimeout);
            connection.setReadTimeout(readTimeout);

            if (this.userAgent.length() > 0) {
                connection.addRequestProperty("User-Agent", this.userAgent);
            }

            if (apiRequest.isGet()) {
                Log.info(tag, " httpGet " + ", requestTimeout = " + requestTimeout + ", readTimeout = " + readTimeout);

                return HttpRequester.doGet(tag, resultData, connection, myParser);
            } else if (apiRequest.isFormData()) {
                Log.info(tag, " formData" + ", requestTimeout = " + requestTimeout + ", readTimeout = " + readTimeout + ", param : " + resultData.getParams());

                return HttpRequester.postFormData(tag, resultData, apiRequest, connection, myParser);
            } else {
                Log.info(tag, " httpPost" + ", requestTimeout = " + requestTimeout + ", readTimeout = " + readTimeout + ", param : " + resultData.getParams());

                return HttpRequester.postJson(tag, resultData, apiRequest, connection, myParser);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            reportError(urlString, apiRequest.getJsonBody(), "80|JSONException|" + e1.getMessage());
            resultData.setMessage("80|JSONException|" + e1.getMessage());
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            reportError(urlString, apiRequest.getJsonBody(), "80|MalformedURLException|" + e2.getMessage());
            resultData.setMessage("80|MalformedURLException|" + e2.getMessage());
        } catch (IOException e3) {
            e3.printStackTrace();
            reportError(urlString, apiRequest.getJsonBody(), "80|IOException|" + e3.getMessage());
            resultData.setMessage("80|IOException|" + e3.getMessage());
        } catch (Exception e4) {
            e4.printStackTrace();
            // Unlike the other catches, the second report argument here is the error text rather
            // than the JSON body.
            reportError(urlString, "80|Exception|" + e4.getMessage(), "80|Exception|" + e4.getMessage());
            resultData.setMessage(e4.getMessage());
        }

        resultData.setCode(80);
        return resultData;
    }

    /**
     * A timeout of -1 on the request means unset and becomes 15000 ms, e.g. connect -1 and read
     * 5000 give 15000 and 5000. Other values, including 0, pass through unchanged, and 0 means no
     * limit for HttpURLConnection.
     */
    public HttpResult execute(ApiRequest apiRequest, ResponseHandler myParser) {
        int requestTimeout = apiRequest.getConnectTimeout();
        if (requestTimeout == -1) {
            requestTimeout = 15 * 1000;
        }
        int readTimeout = apiRequest.getReadTimeout();
        if (readTimeout == -1) {
            readTimeout = 15 * 1000;
        }
        return this.executeWithTimeouts(apiRequest, requestTimeout, readTimeout, myParser);
    }
}
