/*
 * Obtains a device id and config service URLs from a remote bootstrap service, as one step of the
 * MacChain fallback sequence. loadAsync runs on a worker thread and calls requestBootstrapConfig.
 * That method takes its endpoint from the shuffled rotation in nextUrl and posts a JSON-RPC
 * request. The parsed device id, config service URLs and service id go to notifySuccess under the
 * "wifi" key. Any failure, whether from the network, the HTTP status or the JSON, hands control to
 * the next chain link on the main thread. queryMac only returns a non-empty MAC already stored
 * under "wifi", or null.
 */
package app.mac;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.utils.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import device.DeviceInfo;
import nettest.NetworkTester;

/**
 * 使用 Bootstrap 的方式去獲取 Mac
 */
class BootstrapMacLoader extends MacChain {
    private static final String TAG = "MacChainLiTVBootstrap";

    /**
     * Rotation pool consumed by nextUrl; it starts as a shuffled list of the three endpoints.
     */
    private ArrayList<String> urls = createShuffledUrls();

    // 用來切回主線程
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BootstrapMacLoader() {
        Collections.shuffle(createShuffledUrls());
    }

    /**
     * Builds a new list of the three endpoints in random order, so the first request is not always
     * sent to the same one.
     */
    private ArrayList<String> createShuffledUrls() {
        // 打亂順序
        ArrayList<String> urls = new ArrayList<String>() {{
            add("https://twproxy01.svc.example/cmp/CMPv1");
            add("https://twproxy02.svc.example/cmp/CMPv1");
            add("https://twproxy03.svc.example/cmp/CMPv1");

        }};
        Collections.shuffle(urls);
        return urls;
    }

    /**
     * Sends one JSON-RPC 2.0 POST to the next endpoint and returns the raw response body. Only
     * HTTP 200 yields a result; any other status throws IOException carrying the code and message.
     * Connect or read stalls beyond 4000 ms each surface as exceptions from the connection.
     */
    private String requestBootstrapConfig() throws Exception {

        int resCode;
        String resMessage;
        String resString;

        String urlPath = nextUrl();
        Log.info(TAG, " cmpURL = " + urlPath);
        URL url = new URL(urlPath);
        // The cast requires an https URL, which every pooled endpoint is; the connection is
        // wrapped for Firebase Performance monitoring.
        HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        urlConnection.setConnectTimeout(4000);
        urlConnection.setReadTimeout(4000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        DataOutputStream dos;
        dos = new DataOutputStream(urlConnection.getOutputStream()); // 给要连接的URL输入数据

        // A fresh random uppercase UUID is generated for every request, so repeated calls send
        // different IdentifierForVendor values; device_id is sent as JSON null.
        String uuid = UUID.randomUUID().toString().toUpperCase();
        String swver = DeviceInfo.getSoftwareVersion();
        Log.info(TAG, " uuid = " + uuid + ", swver = " + swver);

        // createParam params
        JSONObject params = new JSONObject();
        params.put("device_id", JSONObject.NULL);
        params.put("IdentifierForVendor", uuid);
        params.put("swver", swver);

        // createJSONBody
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("jsonrpc", "2.0");
        jsonBody.put("id", 9527);
        jsonBody.put("method", "ConfigService.GetBootstrapConfig");
        jsonBody.put("params", params);

        Log.info(TAG, " url = " + urlPath);
        Log.info(TAG, " request params : " + jsonBody);
        // The whole body is written and the stream closed before getResponseCode, which completes
        // the request and blocks until the server answers.
        byte[] postDataBytes = jsonBody.toString().getBytes();
        dos.write(postDataBytes);
        dos.flush();
        dos.close();

        resCode = urlConnection.getResponseCode();
        resMessage = urlConnection.getResponseMessage();

        if (resCode == HttpURLConnection.HTTP_OK) {
            InputStream is;
            is = urlConnection.getInputStream();
            resString = NetworkTester.readStream(is);
            Log.info(TAG, " get bootstrap api result = " + resString);
        } else {
            Log.error(TAG, " resCode : " + resCode + ", throw exception, " + resMessage);
            throw new IOException(" " + resCode + ", " + resMessage);
        }
        return resString;
    }

    /**
     * 获取下一个请求的 URL 字符串
     *
     * 如果 urls 为空，重新生成一个新的 urls
     * 由于 urls 是轮训
     * 1. 对数组做乱序处理(重新生成)
     * 2. 从数组中取最处的字符串，同时卸除首部的资料
     * @return  urls 的首端字符串
     */
    private String nextUrl(){
        if(null == urls || urls.isEmpty()){
            urls = createShuffledUrls();
        }
        // Removing the head means each call consumes one endpoint. With three entries, calls 1 to
        // 3 hit each endpoint once, and call 4 finds the list empty and reshuffles a fresh set.
        return urls.remove(0);
    }

    @Override
    public String queryMac(String project) {
        // Never computes a MAC itself; an empty stored value is reported as null.
        String mac = readStoredMac("wifi");
        if (mac != null && !mac.equals("")) {
            return mac;
        }
        return null;
    }

    @Override
    void loadAsync() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on a new thread because the request blocks on network I/O.
                    // getJSONObject, getJSONArray and getString throw if result, ConfigService,
                    // DeviceId or service_id is missing, so a partial response reaches the catch
                    // just like a network error.
                    String resString = requestBootstrapConfig();
                    JSONObject bsJson = new JSONObject(resString);
                    JSONObject resultObj = bsJson.getJSONObject("result");
                    JSONArray configServiceArr = resultObj.getJSONArray("ConfigService");
                    String litvDeviceId = resultObj.getString("DeviceId");
                    String serviceId = resultObj.getString("service_id");

                    // An empty ConfigService array is treated as failure too, so notifySuccess
                    // always receives at least one URL.
                    if (configServiceArr == null || configServiceArr.length() == 0) {
                        throw new Exception("configService is empty");
                    }
                    String[] configServiceURLs = new String[configServiceArr.length()];
                    for(int i = 0; i < configServiceArr.length(); i++)
                        configServiceURLs[i] = configServiceArr.getString(i);
                    Log.info(TAG, " litvDeviceId = " + litvDeviceId + ", serviceId = " + serviceId + ", configServiceURLs = " + configServiceURLs);
                    // Success is reported directly from this worker thread; only the failure path
                    // switches to the main thread.
                    notifySuccess("wifi", litvDeviceId, configServiceURLs, serviceId);

                } catch (Exception e) {
                    e.printStackTrace();

                    // Posting through mainHandler makes loadNextChain run on the main thread
                    // rather than on this worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNextChain();
                        }
                    });
                }

            }
        }.start();
    }

}
