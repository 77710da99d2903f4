/*
 * Sends JSON-RPC requests as HTTPS POSTs on a worker thread and delivers each outcome to a
 * DataCallback on the main thread. sendJsonRpc builds the request envelope. doConnect performs the
 * exchange, fills the caller's DataResult and maps each failure to an ErrorInfo code. Results pass
 * through callbackSuccess and errors through notifyError; both post to mainHandler, which calls
 * Success or Fail. For the two network-error codes, callbackError instead starts a NetworkTester
 * diagnosis using the shared host, path and connection-type fields.
 */
package app.ccc.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.DeviceInfoProvider;
import app.error.ErrorInfo;
import app.schedule.CccDataHandler;
import app.schedule.DataResult;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.ccc.vod.MainThreadCallbackObject;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import nettest.NetworkTester;
import com.normedex.lib.logging.LogClient;

import org.json.JSONException;
import org.json.JSONObject;

public class CccUrlConnection {

    private static final String LOG_TAG = "CccUrlConnection";

    private String serverHost;
    private String serverPath;
    /**
     * Read by callbackError; only when this is true and the caller asks for a check can an error
     * divert into the diagnosis.
     */
    private boolean internetCheckEnabled = true;// run the internet diagnosis on network errors
    /**
     * Shared by every request and used for both the connect and the read timeout, so 10 * 1000
     * allows 10 seconds for each phase.
     */
    public static int timeoutMillis = 10 * 1000;
    private DeviceInfoProvider.DeviceType connectionType = DeviceInfoProvider.DeviceType.unknown;

    private Context context;
    private static CccUrlConnection instance;

    /**
     * Handler to switch from background thread to main thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // A message with what 0 calls Success with dataObject and what 1 calls Fail with error;
        // any other value is ignored. Messages with a null callback are dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MainThreadCallbackObject mbo;

            switch (msg.what) {
                case 0:
                    mbo = (MainThreadCallbackObject) msg.obj;
                    if (mbo.callback != null) {
                        mbo.callback.Success(mbo.dataObject);
                    }
                    break;
                case 1:
                    mbo = (MainThreadCallbackObject) msg.obj;
                    if (mbo.callback != null) {
                        mbo.callback.Fail(mbo.error);
                    }
                    break;
            }
        }
    };


    private CccUrlConnection() {

    }

    /**
     * Calls init before startDiagnosis so the tester holds the context, host, path, connection
     * type and logger when it runs. The callback gets no Fail from this method; it hears only
     * through the logger passed to the tester.
     */
    private void checkInternetIssue(final DataCallback callback) {

        DeviceInfoProvider.Logger logger = new DeviceInfoProvider.Logger() {
            @Override
            public void logcat(String message) {
                Log.info(LOG_TAG, "InternetTester: " + message);
            }

            @Override
            public void logWithLevel(int level, String titleCode, String content) {
                ErrorInfo errorInfo;
                if (level == 0) {
                    errorInfo = new ErrorInfo(CccUrlConnection.class, 2, content, titleCode);
                } else {
                    errorInfo = new ErrorInfo(CccUrlConnection.class, 2, content, titleCode);
                }
                notifyError(errorInfo, callback);
            }

        };
        NetworkTester.getInstance().init(context, serverHost, serverPath, connectionType, logger);
        NetworkTester.getInstance().startDiagnosis();
    }

    /**
     * Creates the single instance on first use and returns the same object on every later call.
     */
    public static CccUrlConnection getInstance() {
        if (instance == null) {
            instance = new CccUrlConnection();
        }
        return instance;
    }

    /**
     * Concatenates the lines without separators, so a body of "a\nb" comes back as "ab".
     * InputStreamReader decodes with the platform default charset. The reader is closed, which
     * also closes the given stream.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedReader rd = new BufferedReader(new InputStreamReader(bis));

        String line;
        StringBuilder sb = new StringBuilder();

        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }

        rd.close();

        return sb.toString();
    }

    /**
     * The diagnosis runs only when all four conditions hold: the field flag, the parameter, a
     * non-null error, and a code equal, ignoring case, to ERR0x0005500 or ERR0x0005526. Otherwise
     * a what-1 message carries the error to mainHandler, so Fail runs on the main thread whatever
     * thread called this.
     */
    public void callbackError(final ErrorInfo errorInfo, final DataCallback callback, boolean checkInternetIssue) {
        Log.info(LOG_TAG, "callbackError IS_ENABLE_CHECK_INTERNET_ISSUE= " + internetCheckEnabled + ", checkInternet= " + checkInternetIssue);
        if (internetCheckEnabled && checkInternetIssue
                && errorInfo != null
                && (errorInfo.getCode().equalsIgnoreCase("ERR0x0005500")
                || errorInfo.getCode().equalsIgnoreCase("ERR0x0005526"))) {
            Log.info(LOG_TAG, "will checkInternetIssue error=" + errorInfo);
            checkInternetIssue(callback);
        } else {

            Message msg = Message.obtain(mainHandler, 1);
            MainThreadCallbackObject mbo = new MainThreadCallbackObject();
            mbo.callback = callback;
            mbo.error = errorInfo;
            msg.obj = mbo;
            msg.sendToTarget();
        }

    }

    /**
     * Posts a what-0 message, so Success runs on the main thread even though doConnect calls this
     * from its worker thread.
     */
    public void callbackSuccess(final DataResult dataObject, final DataCallback callback) {
        Message msg = Message.obtain(mainHandler, 0);
        MainThreadCallbackObject mbo = new MainThreadCallbackObject();
        mbo.callback = callback;
        mbo.dataObject = dataObject;
        msg.obj = mbo;
        msg.sendToTarget();
    }


    /**
     * Wraps the call in a JSON-RPC 2.0 envelope with a fixed id of 9527, for example
     * {"jsonrpc":"2.0","id":9527,"method":m,"params":p}. A JSONException while building it is
     * reported as ERR0x0005501 and nothing is sent.
     */
    public void sendJsonRpc(String host, String method, JSONObject params, boolean enableCheckInternet, DataResult dataObject, final DataCallback callback) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("jsonrpc", "2.0");
            jsonObject.put("id", 9527);
            jsonObject.put("method", method);
            jsonObject.put("params", params);
            doConnect(host, jsonObject, enableCheckInternet, dataObject, callback);
        } catch (JSONException e) {
            Log.error(LOG_TAG, "CccUrlConnection doConnect json exception e " + e.getMessage());
            notifyError(new ErrorInfo(CccDataHandler.class, 1, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005501"), callback);
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when callback is null, so no request is sent without a receiver. All network
     * work runs on a new thread and every outcome goes to callbackSuccess or notifyError, so this
     * method returns before any result exists.
     */
    protected void doConnect(final String api_url, final JSONObject postJObject, final boolean enableCheckInternet, final DataResult dataObject, final DataCallback callback) {

        if (callback == null) {
            return;
        }

        Thread REST_Thread = new Thread() {
            @Override
            public void run() {
                try {
                    Log.info(LOG_TAG, "CccUrlConnection api_url : " + api_url + ", " + postJObject.toString());
                    URL url = new URL(api_url);
                    // The connection is instrumented for Firebase performance monitoring and then
                    // cast, so api_url must be an https URL for the cast to succeed.
                    HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    // Replaces the socket factory with LogClient.Tls12SocketFactory built around
                    // the connection's own factory.
                    conn.setSSLSocketFactory(new LogClient.Tls12SocketFactory(conn.getSSLSocketFactory()));

                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(timeoutMillis);
                    conn.setReadTimeout(timeoutMillis);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");

                    OutputStream os = conn.getOutputStream();
                    DataOutputStream printout = new DataOutputStream(os);
                    // The body is written as UTF-8 bytes to match the charset declared in the
                    // Content-Type header.
                    printout.write(postJObject.toString().getBytes(StandardCharsets.UTF_8));
                    printout.flush();
                    printout.close();

                    int responseCode = conn.getResponseCode();

                    String responseString;
                    ErrorInfo error;
                    JSONObject responseObject;

                    // Only HTTP 200 reaches parsing. 408 maps to ERR0x0005502, and every other
                    // status maps to ERR0x0005500, which callbackError can turn into a diagnosis.
                    // The status is attached as text, e.g. "404".
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        responseString = readStream(conn.getInputStream());
                        // An empty body on a 200 is reported as ERR0x0005522 rather than passed to
                        // parseJson.
                        if (responseString != null && !responseString.equals("")) {
                            try {
                                dataObject.parseJson(responseString);
                                callbackSuccess(dataObject, callback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    responseObject = new JSONObject(responseString);
                                    JSONObject errorObject = responseObject.getJSONObject("error");
                                    String code = errorObject.getString("code");
                                    String message = errorObject.getString("message");
                                    message = postJObject.optString("method") + ":\n" + message;
                                    error = new ErrorInfo(CccUrlConnection.class, 1, message, code, responseCode + "");
                                    notifyError(error, callback);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    error = new ErrorInfo(CccUrlConnection.class, 1, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005501", responseCode + "");
                                    notifyError(error, callback);
                                }

                            } catch (NullPointerException nullPointerException) {
                                error = new ErrorInfo(CccUrlConnection.class, 1, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005509", responseCode + "");
                                notifyError(error, callback);
                                nullPointerException.printStackTrace();
                            } catch (DataEmptyException dataEmptyException) {
                                error = new ErrorInfo(CccUrlConnection.class, 1, "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005522", responseCode + "");
                                notifyError(error, callback);
                                dataEmptyException.printStackTrace();
                            } catch (IllegalStateException illegalStateException) {
                                error = new ErrorInfo(CccUrlConnection.class, 1, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005501", responseCode + "");
                                notifyError(error, callback);
                                illegalStateException.printStackTrace();
                            } catch (Exception e) {
                                error = new ErrorInfo(CccUrlConnection.class, 1, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005509", responseCode + "");
                                notifyError(error, callback);
                                e.printStackTrace();
                            }

                        } else {
                            Log.debug(LOG_TAG, "CccUrlConnection FAIL responseString : " + responseString);
                            error = new ErrorInfo(CccUrlConnection.class, 1, "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005522", responseCode + "");
                            notifyError(error, callback);
                        }
                    } else if (responseCode == HttpsURLConnection.HTTP_CLIENT_TIMEOUT) {
                        error = new ErrorInfo(CccUrlConnection.class, 0, "網路異常，請確認網路連線後再試，謝謝！", "ERR0x0005502", responseCode + "");
                        notifyError(error, callback);
                    } else {//error
                        error = new ErrorInfo(CccUrlConnection.class, 1, "網路異常，請確認網路連線後再試，謝謝！", "ERR0x0005500", responseCode + "");
                        notifyError(error, callback);
                    }

                    conn.disconnect();

                } catch (UnsupportedEncodingException e) {
                    ErrorInfo error = new ErrorInfo(CccUrlConnection.class, 1, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005507");
                    notifyError(error, callback);
                    e.printStackTrace();
                } catch (SSLException e) {
                    if (!dataObject.isAlreadyRetry) {
                        dataObject.isAlreadyRetry = true;
                        Log.error(LOG_TAG, "CccUrlConnection DevTrace SSL retry ! (" + e.getMessage() + ")");
                        doConnect(api_url, postJObject, enableCheckInternet, dataObject, callback);
                    } else {
                        ErrorInfo error = new ErrorInfo(CccUrlConnection.class, 2, "通訊協定異常，請重新再試一次", "ERR0x0005526");
                        notifyError(error, callback);
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    ErrorInfo error = new ErrorInfo(CccUrlConnection.class, 2, "網路異常，請確認網路連線後再試，謝謝！", "ERR0x0005500");
                    notifyError(error, callback);
                    e.printStackTrace();
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                    ErrorInfo error = new ErrorInfo(CccUrlConnection.class, 0, "記憶體不足", "ERR0x0005523");
                    notifyError(error, callback);
                }
            }
        };
        REST_Thread.start();
    }

    /**
     * Always asks for the internet check, so whether a diagnosis runs depends only on
     * internetCheckEnabled, a non-null error and its code.
     */
    public void notifyError(ErrorInfo errorInfo, DataCallback callback) {
        callbackError(errorInfo, callback, true);
    }

    /**
     * Same as sendJsonRpc with enableCheckInternet set to false; doConnect passes that flag only
     * into its SSL retry.
     */
    public void sendJsonRpcDefault(String host, String method, JSONObject params, DataResult dataObject, final DataCallback callback) {
        sendJsonRpc(host, method, params, false, dataObject, callback);
    }

}
