/*
 * Sends JSON-RPC 2.0 log records over HTTPS to one log endpoint. sendLog and sendLiTVLog each wrap
 * their arguments in a params object under a different method name and pass the JSON text to
 * sendRequest. sendRequest posts it on a new background thread, with TLS limited to version 1.2,
 * and reports the outcome through a LogCallback. A single lazily created instance, reached through
 * getInstance, holds the device brand and model read from Build at construction; callers join
 * these to fill the Model field.
 */
package com.normedex.lib.logging;

import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LogClient {
    private static LogClient instance;

    private String logUrl = "https://logs.example:8883/log";
    private final String testReportUrl = "https://logs.example:8883/testReport";
    private final String logReportUrl = "https://logs.example:8883/logReport";
    /**
     * Collects the body of the reply being read; sendRequest swaps in a new builder before reading
     * each reply.
     */
    StringBuilder responseBuffer = new StringBuilder();
    private static final char[] charBuffer = new char[8192];
    private int counter = 0;
    private String macAddress = "000000000000";
    private int timeoutSeconds = 30;
    private Long lastSentTime = 0L;
    private String serviceId = "";
    private String ip = "";
    private String mac = "";
    private String model = "";
    private String action = "";
    private String actionData = "";
    private String view = "";
    private String getSysMsg = "";
    private String clientIdValue = "";
    private String brand = "";

    private String deviceModel = "";


    /**
     * Wraps another SSLSocketFactory and, on each socket made by the overloads below, sets TLSv1.2
     * as the only enabled protocol, so the handshake cannot settle on another version. Cipher
     * suite lists pass straight through from the delegate.
     */
    public static class Tls12SocketFactory extends SSLSocketFactory {

        SSLSocketFactory delegate;

        public Tls12SocketFactory(SSLSocketFactory subFactory) {
            delegate = subFactory;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public SSLSocket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Each overload hands its arguments to the delegate unchanged and only narrows the
            // enabled protocols afterwards.
            SSLSocket ss = (SSLSocket) delegate.createSocket(socket, host, port, autoClose);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }
    }


    /**
     * Posts postData to urlStr on a newly started thread and returns at once; any callback runs on
     * that thread. A 200 reply delivers the body to onSuccess and a 400 reply delivers the error
     * body to onError. Any other code yields onError("ResposeCode:" + code), for example
     * "ResposeCode:503", and a thrown exception yields onError("Exception:" + message).
     */
    private void sendRequest(String urlStr, String postData, LogCallback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);

                    // The connection goes through Firebase Performance instrumentation so the
                    // request timing is recorded. The cast to HttpsURLConnection holds only for
                    // https URLs.
                    HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    // Must be set before connect so the handshake uses the TLSv1.2-only factory
                    // built around the connection's default one.
                    urlConnection.setSSLSocketFactory(new Tls12SocketFactory(urlConnection.getSSLSocketFactory()));


                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setConnectTimeout(5000);//連線逾時
                    urlConnection.setReadTimeout(5 * 1000); // 設定從主機讀取資料超時（單位：毫秒）
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    //開始連線請求
                    urlConnection.connect();
                    // Writing and closing the body must finish before getResponseCode, which waits
                    // for the server's reply.
                    DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                    //寫入資料
                    out.write(postData.getBytes());
                    out.flush();
                    out.close();//關閉流

                    // Reading the code completes the exchange, so callers passing no callback
                    // still deliver the log before the thread stops here.
                    int respCode = urlConnection.getResponseCode();
                    if (cb == null) {
                        return;
                    }

                    // Each reply starts from an empty builder, so text from an earlier request
                    // does not carry into this callback.
                    if (responseBuffer != null) {
                        responseBuffer.setLength(0);
                        responseBuffer = null;
                        responseBuffer = new StringBuilder();
                    }

                    if (respCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = urlConnection.getInputStream();

                        if (in != null) {


                            // Lines are joined with '\n', so the delivered text ends in a newline
                            // even when the body does not; "ok" arrives as "ok\n".
                            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                            String line;
                            while ((line = br.readLine()) != null) {
                                responseBuffer.append(line).append('\n');
                            }
                            br.close();
                        } else {
                            String message = "E966，未知的錯誤請稍後再試！";
                            cb.onError(message);
                        }
                        cb.onSuccess(responseBuffer.toString());
                    } else if (respCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // <--不為空表示有錯誤訊息輸入
                        InputStream in = urlConnection.getErrorStream();
                        // For a 400 reply the details come from the error stream, since
                        // getInputStream throws for that code.
                        if (in != null) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));

                            String line;
                            while ((line = br.readLine()) != null) {
                                responseBuffer.append(line).append('\n');
                            }
                            br.close();
                        } else {
                            String message = "E956，未知的錯誤請稍後再試！";
                            cb.onError(message);
                        }
                        cb.onError(responseBuffer.toString());
                    } else {
                        String message = "ResposeCode:" + respCode;

                        cb.onError(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Failures before a reply, such as a 5000 ms connect or read timeout or a
                    // refused connection, land here; without a callback they are only printed.
                    if (cb == null) {
                        return;
                    }
                    String message = "Exception:" + e.getMessage();

                    cb.onError(message);

                }

            }
        }).start();


    }


    /**
     * Synchronized so that threads calling it at the same time share one instance, built on first
     * use.
     */
    public static synchronized LogClient getInstance() {
        if (instance == null) {
            instance = new LogClient();
        }
        return instance;
    }

    /**
     * If reading device info fails, the error is printed and brand and model keep their empty
     * defaults.
     */
    private LogClient() {
        try {
            initDeviceInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initDeviceInfo() throws Exception {
        setBrand(Build.BRAND);
        setModel(Build.MODEL);
    }

    /**
     * Builds a MODLogging.Log request in which MD carries the clientId argument, such as
     * {"id":1,"jsonrpc":"2.0","method":"MODLogging.Log","params":{"MD":...,"Ver":"1"}}, and posts
     * it to the log URL.
     */
    public void sendLog(String clientId,
                        String ip,
                        String mac,
                        String model,
                        String action,
                        String actionData,
                        String view,
                        LogCallback cb) {

        JSONObject innerParams = new JSONObject();
        try {
            innerParams.put("MD", clientId);
            innerParams.put("IP", ip);
            innerParams.put("MAC", mac);
            innerParams.put("Model", model);
            innerParams.put("Action", action);
            // A null actionData is sent as the string "null" so the key stays present, whereas
            // org.json's put drops the key for other null values, such as a null ip.
            if (actionData == null) {
                innerParams.put("ActionData", "null");
            } else {
                innerParams.put("ActionData", actionData);
            }

            innerParams.put("View", view);
            innerParams.put("Ver", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            // The request id is fixed at 1 for every record.
            params.put("id", 1);
            params.put("jsonrpc", "2.0");
            params.put("method", "MODLogging.Log");
            params.put("params", innerParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(getLogUrl(), params.toString(), cb);

    }

    /**
     * Uses the same envelope as sendLog but with method LiTVLogging.Log. The record names the
     * client as ClientId and adds ServiceId and GetSysMsg, which crash reports fill with "0".
     */
    public void sendLiTVLog(String clientId,
                            String serviceId,
                            String ip,
                            String mac,
                            String model,
                            String action,
                            String actionData,
                            String view,
                            String getSysMsg,
                            LogCallback cb) {

        JSONObject innerParams = new JSONObject();
        try {
            innerParams.put("ClientId", clientId);
            innerParams.put("ServiceId", serviceId);
            innerParams.put("IP", ip);
            innerParams.put("MAC", mac);
            innerParams.put("Model", model);
            innerParams.put("Action", action);
            if (actionData == null) {
                innerParams.put("ActionData", "null");
            } else {
                innerParams.put("ActionData", actionData);
            }
            innerParams.put("View", view);
            innerParams.put("GetSysMsg", getSysMsg);
            innerParams.put("Ver", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("id", 1);
            params.put("jsonrpc", "2.0");
            params.put("method", "LiTVLogging.Log");
            params.put("params", innerParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(getLogUrl(), params.toString(), cb);

    }


    /**
     * Both senders use logUrl, the only URL this class passes to sendRequest.
     */
    private String getLogUrl() {
        return logUrl;
    }

    private void setBrand(String brand) {
        this.brand = brand;
    }

    private void setModel(String model) {
        // Stored in deviceModel; the model field stays unused by this setter.
        this.deviceModel = model;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return deviceModel;
    }


    /**
     * Receives the results of sendRequest: onSuccess gets the 200 body, and onError gets a status,
     * exception or error-body message. Both run on the background request thread.
     */
    public interface LogCallback {
        void onError(String e);

        void onSuccess(String resData);
    }


}
