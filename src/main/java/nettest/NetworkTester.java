/*
 * Runs a background network diagnosis and reports exactly one result code per run. startDiagnosis
 * first checks link, internet access and DNS through NetworkChecker, then compares the device
 * clock with a network time source, then probes a fixed list of TestTarget objects: two GET probes
 * of Google followed by three JSON-RPC POST probes of CMP endpoints, all built once in the
 * constructor. Each probe writes its outcome into its own TestTarget, and a summary pass reads
 * those flags to choose an error code. logWithLevel turns that code into a report event through
 * reportResult before handing it to the inherited logger.
 */
package nettest;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.logging.LogClient;

import app.device.DeviceInfoProvider;
import fennolix.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Uses the inherited context, macAddress, serialNumber, deviceType, getDeviceDescriptor, log and
 * isInitialized members, none of which are declared here.
 */
public class NetworkTester extends DeviceInfoProvider {
    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still exist
     * that do not share this one's targets.
     */
    private static NetworkTester instance = null;

    /**
     * 檢查網路與CMP狀態,發生問題需要log與上報
     */

    private ArrayList<TestTarget> targets = new ArrayList<>();
    /**
     * Read only by checkTimeSync, which expects a JSON reply carrying a currentFileTime field.
     */
    private final String timeUrl = "http://worldclockapi.com/api/json/utc/now";
    /**
     * Compared case-insensitively with each target's url to decide which failures set blocked and
     * which count as googleFailed in the summary.
     */
    private final String googleUrl = "https://www.google.com.tw";
    private final String portalUrl = "https://www.streamly.example";
    /**
     * All three CMP URLs contain "CMPv1", which the summary in startDiagnosis uses to count CMP
     * failures; a URL without that segment would not be counted.
     */
    private final String cmpUrl1 = "https://proxy01.api.streamly.example/cmp/CMPv1";
    private final String cmpUrl2 = "https://proxy02.api.streamly.example/cmp/CMPv1";
    private final String cmpUrl3 = "https://proxy03.api.streamly.example/cmp/CMPv1";
    private final String cdnConfigJson = "[{\"cdn\":\"hinet\",\"speed\":\"http://test-cds.cdn.hinet.net/test_400m.zip\",\"ttfb\":\"https://vod-hinet.streamly.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"live-hinet.streamly.example\",\"traceroute\":\"live-hinet.streamly.example\"},{\"cdn\":\"gcp\",\"speed\":\"http://vod-gcp.streamly.example/vod/content/show-vod17037-000025M001/hls-cl-pcb4/show-vod17037-000025M001-audio_eng=128000-video=5968000-48.ts\",\"ttfb\":\"http://vod-gcp.streamly.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"stream-gcp.streamly.example\",\"traceroute\":\"stream-gcp.streamly.example\"},{\"cdn\":\"aws\",\"speed\":\"https://speed-aws.streamly.example/test_400m.zip\",\"ttfb\":\"https://vod-aws.streamly.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"vod-aws.streamly.example\",\"traceroute\":\"vod-aws.streamly.example\"}]";
    private final String compressedBlob = "NobwRAxgJgdmBcYAWBLGBTALmANGAzgA7rpQLKaaHwD0Nm6+mAtNPgHTQzuoabt96jTAH0ALAAYJAW3YAvFIVxhKAMwBG5JJUL5aNADYpMAN1UAnEiYinmqCEgCGMDAc6weaLAKw0TAeygaCH8YBjDDYxNmKHNHaUdmAKgAJgBGMQBOMWYpPLSAWSk0yNskA3xWA2Zpf3UUA3RS6Nj4xOT0rJy84qKJNOZHAFcoFH8AXjSUzLyklCh0CYB2TIA2WYBmNPZMfGVCNABzciNTMpQHZ1d3bl5vPmVMOIh0c38hhhOo88uXdDcuJ4+D5sABfHDgLjkQ4QJR4IgkMiIbRUfSnEyECDMGGEdj4azsdE7Ex+QLBULhTDNZj4JD+ADuSUCaSWEg2S1yeRSAFY+iV0XYKlVmJj1GJqbSGUyoCy2Ryejy+YMRmMROgYIdJikAByzEzzRbjblrXVSZhibU7PZ4NSaZE6NFRTHY2F4glE0ykoIhMLqqkC1oJaWdbKc/J86nlSoQaq1eqNamB9qBEPdHqFYrK0YTKYzM36hbLNabba7fZHciVfDoLE4piWeJuiCEqLEx7PV7vT6IKs1l26J7oRv45sekxgcGQ2DkRz060EYikLQ6PR0KAbABWhA2AGtVBvuUMDKoIAAPTgGd5QCwUkFCJjiKSyBRwlSYDTLqirmjrmCOQgAJ4mKYACO/jHugF5XjeYR3sk5K+hEAZxEGHQZKGPT9BGApRsKcYNE0yFtMG6FpuGmbDNmWp5hIcyFuMKzrGaWxWuWGrkL+/5AaB4GqJBMbQW8sEPDaHZvB86AcRsf6AcBJhgRBUEjDB/APKCAC6QAA=";

    /**
     * buildTargets reads macAddress and serialNumber at construction time, so values assigned to
     * those fields later do not reach the POST body.
     */
    public NetworkTester() {

        this.targets.clear();
        this.targets = null;
        this.targets = new ArrayList<>();

        // Appends five targets in probe order, and startDiagnosis walks them in exactly this
        // order.
        this.buildTargets();
    }

    /**
     * True only when the text is non-null and non-empty, parses as a JSON object and has a
     * top-level "result" key. For example, {"result":{}} gives true, {"error":1} gives false, and
     * "[1]" fails to parse and gives false.
     */
    private boolean isValidResponse(String result) {
        if (result != null && !result.equalsIgnoreCase("")) {
            try {
                JSONObject resp = new JSONObject(result);
                if (resp.has("result")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns true when a problem was found and already reported, so the caller stops. Returns
     * false when all checks pass, and also when context is null, so the later tests still run.
     */
    private boolean checkNetworkStatus() {
        log("開始進行網路狀態檢查");
        if (context == null) {
            log("沒設context，往下檢查吧");
            return false;
        } else {
            // All three checks run before any is inspected; the else-if order then picks a single
            // code: no network beats no internet, which beats a DNS failure.
            boolean isNetworkAvailable = NetworkChecker.getInstance(context).isNetworkAvailable(context);
            boolean isInternetUp = NetworkChecker.getInstance(context).hasInternet(context);
            boolean isCmpDomainResolvable = NetworkChecker.getInstance(context).checkDns();

            if (isNetworkAvailable && isInternetUp && isCmpDomainResolvable) {
                log("網路線有接，網路是可用的");
                return false;
            } else {
                if (!isNetworkAvailable) {
                    log("網路線可能沒接喔");
                    logWithLevel(2, "ERR0x0004001", "網路未連線，請檢查網路線或無線網路是否有正常連接");
                } else if (!isInternetUp) {
                    log("網路線有接，但網路可能不通");
                    logWithLevel(2, "ERR0x0004002", "網路未連線，請重新啟動網路相關裝置，如仍有問題，請洽網路業者。");
                } else if (!isCmpDomainResolvable) {
                    log("cmp domain無法轉換成ip UnknownHostException ");
                    logWithLevel(2, "ERR0x0004003", "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。");
                }
                return true;
            }
        }
    }

    /**
     * Returns false only when the clocks differ by more than 10 whole minutes. A missing field, an
     * empty reply or any parse error counts as in sync, so the diagnosis carries on.
     */
    private boolean checkTimeSync() {
        TestTarget timeTarget = new TestTarget();
        timeTarget.url = this.timeUrl;
        timeTarget.usePost = false;

        String jsonResult = runGetTest(timeTarget);
        if (jsonResult != null && !jsonResult.equalsIgnoreCase("")) {
            try {
                JSONObject obj = new JSONObject(jsonResult);

                if (obj.has("currentFileTime")) {
                    // 印出目前時間與網路時間
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String netTimeString = obj.getString("currentFileTime");
                    Calendar cal = Calendar.getInstance();
                    Date currentTime = cal.getTime();

                    long win32epoch = Long.parseLong(netTimeString); // currentFileTime是以100奈秒為單位的Windows時間
                    win32epoch = win32epoch / 10000; // 變換成毫秒
                    // Worked example: 116444736000000000 ticks divided by 10000 gives
                    // 11644473600000 ms, and subtracting the offset leaves 0, which is midnight on
                    // 1970/01/01 UTC.
                    win32epoch = win32epoch - 11644473600000L; // win32epoch是以1601/1/1為基準，所以要減去134774天就變成以1970/1/1為基準的epoch了。
                    Date netTime = new Date(win32epoch);

                    // Math.abs makes the check symmetric, so a device clock that runs ahead or
                    // behind is treated the same way.
                    long diff = Math.abs(netTime.getTime() - currentTime.getTime());

                    log("現在時間為：" + fmt.format(currentTime));
                    log("網路時間為：" + fmt.format(netTime));

                    if (diff > 0) {
                        // 顯示差多少分鐘，但由於這邊的差異數是毫秒，所以要除以60000
                        log("系統時間差為：" + (int) (diff / 60000) + " 分鐘");
                        // The integer division truncates, so a gap of 659999 ms reads as 10
                        // minutes and passes, while 660000 ms reads as 11 and fails.
                        if ((int) (diff / 60000) > 10) {
                            // 系統差太多
                            return false;
                        }
                    } else {
                        //只會有0或正數，時間完全相同時結果會是0，所以時間相同也沒關係
                    }
                    //時間差沒太多
                    return true;
                } else {
                    //沒得到currentFileTime，都當作正常吧
                    return true;
                }
            } catch (Exception e) {
                //文字格式轉換時發生問題，都當作正常吧
                e.printStackTrace();
            }
        }
        //null、空字串…等等問題都當作正常吧
        return true;
    }

    /**
     * Probes with a GET request and judges reachability by status code alone, never reading the
     * body. A status of 200 or 206 sets reachable; any other status or any exception clears it.
     * latencyMs is measured from before the connection opens to after the status arrives.
     */
    private String runGetTest(TestTarget testObject) {
        HttpsURLConnection httpsConnection = null;
        HttpURLConnection httpConnection = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        String responseBody = "";

        try {
            // 執行GET測試，依回應碼判定是否可連線，不讀取內容

            Date beginTime = Calendar.getInstance().getTime();
            // If the URL below fails to parse, attempted stays false, and the summary then ignores
            // this target.
            long beginTimeLong = beginTime.getTime();
            log("ResponseTime(" + sdf.format(beginTimeLong) + "):" + 0 + "ms");

            // 給個檢查點及初始值
            URL url = new URL(testObject.url);

            // 標記該檢查已經被執行
            testObject.attempted = true;

            // The instrumented connection is handled as a plain URLConnection. An https URL takes
            // the TLS branch, and anything else is cast to HttpURLConnection, so a non-HTTP scheme
            // throws ClassCastException and ends up in the catch below.
            URLConnection localUrlConnect = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            int responseCode = 0;

            if (localUrlConnect instanceof HttpsURLConnection) {
                // connect and get response
                httpsConnection = (HttpsURLConnection) localUrlConnect;
                // Only the HTTPS branch wraps the connection's existing socket factory in
                // LogClient.Tls12SocketFactory before connecting.
                httpsConnection.setSSLSocketFactory(new LogClient.Tls12SocketFactory(httpsConnection.getSSLSocketFactory()));
                httpsConnection.setRequestMethod("GET");
                // Connect and read each time out after 1500 ms, so an unresponsive host is marked
                // unreachable instead of holding the diagnosis thread.
                httpsConnection.setConnectTimeout(1500);
                httpsConnection.setReadTimeout(1500);
                // A server that honours the range answers 206, and one that ignores it answers
                // 200; both outcomes count as reachable.
                httpsConnection.setRequestProperty("range", "bytes=1-5");
                httpsConnection.setRequestProperty("cache-control", "no-cache");

                httpsConnection.connect();
                responseCode = httpsConnection.getResponseCode();
            } else {
                httpConnection = (HttpURLConnection) localUrlConnect;
                httpConnection.setRequestMethod("GET");
                httpConnection.setConnectTimeout(1500);
                httpConnection.setReadTimeout(1500);
                httpConnection.setRequestProperty("range", "bytes=1-5");
                httpConnection.setRequestProperty("cache-control", "no-cache");

                httpConnection.connect();
                responseCode = httpConnection.getResponseCode();
            }

            log("ResponseCode:" + responseCode);
            Date getBodyTime = Calendar.getInstance().getTime();
            long getBodyTimeLong = getBodyTime.getTime();
            log("ResponseTime(" + sdf.format(getBodyTime) + "):" + (getBodyTimeLong - beginTimeLong) + "ms");
            // Example: if the request starts at 10:00:00.000 and the status arrives at
            // 10:00:00.180, latencyMs becomes 180.
            if (responseCode == 206) {
                Date receiveBodyTime = Calendar.getInstance().getTime();
                long receiveBodyTimeLong = receiveBodyTime.getTime();
                long timeDiff = (receiveBodyTimeLong - beginTimeLong);

                log("ResponseTime(getBody)(" + sdf.format(receiveBodyTime) + "):" + timeDiff + "ms");
                log(String.valueOf(timeDiff) + "ms, 通常為250ms以內");
                testObject.latencyMs = timeDiff;
                testObject.reachable = true;
            } else if (responseCode == 200) {
                Date receiveBodyTime = Calendar.getInstance().getTime();
                long receiveBodyTimeLong = receiveBodyTime.getTime();
                long timeDiff = (receiveBodyTimeLong - beginTimeLong);
                log("ResponseTime(getBody)(" + sdf.format(receiveBodyTime) + "):" + timeDiff + "ms");

                testObject.latencyMs = timeDiff;
                testObject.reachable = true;
            } else {
                // Any other status, such as 403 or 500, still records latency but marks the target
                // unreachable.
                Date receiveBodyTime = Calendar.getInstance().getTime();
                long receiveBodyTimeLong = receiveBodyTime.getTime();
                long timeDiff = (receiveBodyTimeLong - beginTimeLong);
                log("ResponseTime(getBody)(" + sdf.format(receiveBodyTime) + "):" + timeDiff + "ms");

                testObject.latencyMs = timeDiff;
                testObject.reachable = false;

                //只有Google需要特別標記為被屏蔽
                if (testObject.url.equalsIgnoreCase(googleUrl)) {
                    // Only set for the Google URL; startDiagnosis stops probing the remaining
                    // targets once it sees this flag.
                    testObject.blocked = true;
                }
            }

            // Disconnects whichever of the two connections was actually used; the other one stays
            // null.
            if (httpsConnection != null) {
                httpsConnection.disconnect();
            }

            // 關閉http連線
            if (httpConnection != null) {
                httpConnection.disconnect();
            }

        } catch (Exception e) {
            // Timeouts, DNS errors and TLS errors all land here. latencyMs keeps its previous
            // value, which is -1 on a first run.
            e.printStackTrace();
            log("Orz !!! Exception");

            //catch到結果標記為失敗
            testObject.reachable = false;

            //只有Google需要特別標記為被屏蔽
            if (testObject.url.equalsIgnoreCase(googleUrl)) {
                testObject.blocked = true;
            }
        }

        log(testObject.url + " test done! status = " + testObject.reachable);
        return responseBody;
    }

    /**
     * Sends the target's JSON-RPC body and judges the endpoint by content: reachable only when the
     * status is 200 or 206 and the body passes isValidResponse. Returns the body text that was
     * read, or an empty string.
     */
    private String runPostTest(TestTarget testObject) {
        HttpsURLConnection httpsConnection = null;
        String responseBody = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

        try {
            // 執行POST測試，以回應內容是否帶有result判定CMP是否正常

            Date beginTime = Calendar.getInstance().getTime();
            long beginTimeLong = beginTime.getTime();
            log("ResponseTime(" + sdf.format(beginTimeLong) + "):" + 0 + "ms");

            //post body物件
            log("testObject postMeta:" + testObject.postBody.toString());
            // 給個檢查點及初始值
            URL url = new URL(testObject.url);
            HttpsURLConnection localUrlConnect;

            // 標記該檢查已經被執行
            testObject.attempted = true;

            // The cast requires an HTTPS connection; a plain HTTP URL throws ClassCastException,
            // which is caught below as a failure. The timeouts here are 2000 ms, longer than the
            // GET probe's.
            localUrlConnect = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            localUrlConnect.setSSLSocketFactory(new LogClient.Tls12SocketFactory(localUrlConnect.getSSLSocketFactory()));
            localUrlConnect.setRequestMethod("POST");
            localUrlConnect.setConnectTimeout(2000);
            localUrlConnect.setReadTimeout(2000);
            localUrlConnect.setDoInput(true);
            localUrlConnect.setDoOutput(true);
            localUrlConnect.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            localUrlConnect.setRequestProperty("Accept", "application/json");

            //送出請求
            DataOutputStream os = new DataOutputStream(localUrlConnect.getOutputStream());
            String postText = "";

            // A null postBody sends an empty request body instead of failing.
            if (testObject.postBody != null) {
                postText = testObject.postBody.toString();
            }

            // The body is written and the stream closed before getResponseCode, which then waits
            // for the server's reply.
            os.write(postText.getBytes(StandardCharsets.UTF_8));
            os.flush();
            os.close();
            // connect and get response
            int responseCode = localUrlConnect.getResponseCode();

            log("ResponseCode:" + responseCode);
            Date getBodyTime = Calendar.getInstance().getTime();
            long getBodyTimeLong = getBodyTime.getTime();
            log("ResponseTime(" + sdf.format(getBodyTime) + "):" + (getBodyTimeLong - beginTimeLong) + "ms");
            String responseString;

            if (responseCode == 206) {
                InputStream inputStream = localUrlConnect.getInputStream();
                responseString = readStream(inputStream);
                log("responseString:" + responseString);

                Date receiveBodyTime = Calendar.getInstance().getTime();
                long receiveBodyTimeLong = receiveBodyTime.getTime();
                long timeDiff = (receiveBodyTimeLong - beginTimeLong);
                log("ResponseTime(getBody)(" + sdf.format(receiveBodyTime) + "):" + timeDiff + "ms");
                log(String.valueOf(timeDiff) + "ms, 通常為250ms以內");

                testObject.latencyMs = timeDiff;
                testObject.reachable = isValidResponse(responseString);
                responseBody = responseString;
            } else if (responseCode == 200) {
                InputStream inputStream = localUrlConnect.getInputStream();
                responseString = readStream(inputStream);
                // A 200 reply with an empty body still fails, because isValidResponse rejects
                // empty text.
                if (responseString == null || responseString.equals("")) {
                    log("responseString(null or empty)");
                } else {
                    log("responseString:" + responseString);
                    responseBody = responseString;
                }

                Date receiveBodyTime = Calendar.getInstance().getTime();
                long receiveBodyTimeLong = receiveBodyTime.getTime();
                long timeDiff = (receiveBodyTimeLong - beginTimeLong);
                log("ResponseTime(getBody)(" + sdf.format(receiveBodyTime) + "):" + timeDiff + "ms");

                testObject.latencyMs = timeDiff;
                testObject.reachable = isValidResponse(responseString);
            } else {
                // Any other status reads the error stream. The text is kept for the return value,
                // but reachable is forced false whatever it contains, so a 500 carrying a "result"
                // key still counts as a failure.
                InputStream errorStream = localUrlConnect.getErrorStream();
                responseString = readStream(errorStream);
                if (responseString == null || responseString.equals("")) {
                    log("responseString(null or empty):" + responseString);
                } else {
                    log("responseString:" + responseString);
                    responseBody = responseString;
                }

                Date receiveBodyTime = Calendar.getInstance().getTime();
                long receiveBodyTimeLong = receiveBodyTime.getTime();
                long timeDiff = (receiveBodyTimeLong - beginTimeLong);
                log("ResponseTime(getBody)(" + sdf.format(receiveBodyTime) + "):" + timeDiff + "ms");

                testObject.latencyMs = timeDiff;
                testObject.reachable = false;
            }

            localUrlConnect.disconnect();
        } catch (Exception e) {
            // attempted was already set once the URL parsed, so an exception here, such as a read
            // timeout, counts toward the CMP failure total in the summary.
            e.printStackTrace();
            log("Orz !!! Exception");

            //catch到結果標記為失敗
            testObject.reachable = false;
        }

        log(testObject.url + " test done! status = " + testObject.reachable);
        return responseBody;
    }

    /**
     * Synchronized, so concurrent first calls create only one shared instance.
     */
    public synchronized static NetworkTester getInstance() {
        if (instance == null) {
            instance = new NetworkTester();
        }
        return instance;
    }

    /**
     * Google comes first so that a blocked Google stops the loop before any CMP probe. Both Google
     * entries use the same URL, and a failure of either one sets googleFailed.
     */
    private void buildTargets() {

        // 第一個Google來測試是否可連線，若被屏蔽就不再測試後續目標
        TestTarget googleTarget = new TestTarget();
        googleTarget.url = this.googleUrl;
        googleTarget.usePost = false;
        this.targets.add(googleTarget);

        // 第二個Google測試
        TestTarget googleTarget2 = new TestTarget();
        googleTarget2.url = this.googleUrl;
        googleTarget2.usePost = false;
        this.targets.add(googleTarget2);

        // CMP參數值
        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("jsonrpc", "2.0");
            requestObject.put("id", 1990);
            requestObject.put("method", "ConfigService.GetBootstrapConfig");

            JSONObject paramsObject = new JSONObject();
            // The parameters are read from inherited fields at construction time, as noted at the
            // constructor.
            paramsObject.put("device_id", this.macAddress);
            paramsObject.put("swver", this.serialNumber);

            requestObject.put("params", paramsObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // CMP要檢查3個點才能下結論
        TestTarget cmpTarget = new TestTarget();
        cmpTarget.url = this.cmpUrl1;
        cmpTarget.usePost = true;
        cmpTarget.postBody = requestObject;
        this.targets.add(cmpTarget);

        TestTarget cmpTarget2 = new TestTarget();
        cmpTarget2.url = this.cmpUrl2;
        cmpTarget2.usePost = true;
        cmpTarget2.postBody = requestObject;
        this.targets.add(cmpTarget2);

        TestTarget cmpTarget3 = new TestTarget();
        cmpTarget3.url = this.cmpUrl3;
        cmpTarget3.usePost = true;
        cmpTarget3.postBody = requestObject;
        this.targets.add(cmpTarget3);
    }

    /**
     * Maps the upstream error code to a report event name, then sends the event only for the tv
     * device type; every other type sends nothing.
     */
    private void reportResult(
            DeviceInfoProvider.DeviceType deviceType,
            String model, String deviceV2, String mac, String deviceFlag, String errorCodeStr, String errorMessage
    ) {
        //這邊會把errorCode從上游的錯誤，進行上報資料的轉換
        String eventCode = "";

        // A switch on a String throws NullPointerException when errorCodeStr is null. Any code not
        // listed here maps to "net.tester.unknown".
        switch (errorCodeStr) {
            case "ERR0x0004001":
                eventCode = "net.tester.eth.unconnected";
                break;
            case "ERR0x0004002":
                eventCode = "net.tester.eth.unavailable";
                break;
            case "ERR0x0004003":
                eventCode = "net.tester.cmp.unknownHost";
                break;
            case "ERR0x0004004":
                eventCode = "net.tester.systemTimeError";
                break;
            case "ERR0x0004005":
                eventCode = "net.tester.web.google";
                break;
            case "ERR0x0004006":
                eventCode = "net.tester.cmp.unavailable";
                break;
            case "ERR0x0004007":
                eventCode = "net.tester.cmp.unstable";
                break;
            case "ERR0x00040X1":
                eventCode = "net.tester.web.litv";
                break;
            case "ERR0x00040X2":
                eventCode = "net.tester.web.all.fail";
                break;
            case "ERR0x0004099":
                eventCode = "net.tester.success";
                break;
            default:
                eventCode = "net.tester.unknown";
                break;
        }

        // A null deviceType would also throw here, because switching on an enum dereferences it.
        switch (deviceType) {
            case tv:
                LogClient.getInstance().sendLiTVLog(model, deviceV2, "", mac, deviceFlag,
                        eventCode, errorCodeStr, NetworkTester.class.getSimpleName(),
                        "0", null);
                break;
            default:
                break;
        }
    }

    /**
     * readLine strips line terminators and the lines are joined with no separator. For example,
     * the three lines "{", "\"result\":1" and "}" become {"result":1}, which isValidResponse still
     * accepts. Closing the reader closes the stream that was passed in, and the InputStreamReader
     * uses the platform's default charset.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bis));
        StringBuilder responseText = new StringBuilder();
        String line = null;

        while ((line = bufferedReader.readLine()) != null) {
            responseText.append(line);
        }

        bufferedReader.close();
        String returnString = responseText.toString();
        return returnString;
    }

    /**
     * Logs the result, sends the report, and then calls the superclass, so the inherited logging
     * still runs after reportResult.
     */
    @Override
    public void logWithLevel(int level, String logCode, String logMessage) {
        log("測試完畢：status code = " + level);
        log("測試完畢：" + logMessage);
        String flag = getDeviceDescriptor();
        String vendor = "";

        // vendor is the first 7 characters only when the serial is longer than 7. A 12-character
        // serial gives its first 7 characters, while a serial of exactly 7 gives an empty vendor.
        if (this.serialNumber != null && this.serialNumber.length() > 7) {
            vendor = this.serialNumber.substring(0, 7);
        }

        //上報測試結果
        reportResult(this.deviceType, vendor, "", this.macAddress, flag, logCode, logMessage);
        super.logWithLevel(level, logCode, logMessage);
    }

    /**
     * Returns immediately and runs the whole diagnosis on a new thread each time it is called. The
     * targets and their flags are shared and never reset, so a repeated or overlapping call starts
     * from the flags left by earlier probes.
     */
    public void startDiagnosis() {
        // 收到啟動指令，就開始網路測試
        log("開始進行網路異常測試");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true means checkNetworkStatus already logged and reported the problem, so
                // nothing more is done.
                if (checkNetworkStatus()) {
                    //網路連線檢查OK則往下，否則會直接記log並上報
                    return;
                } else {
                    //網路檢查後往下測試系統時間
                    boolean isTimeCorrect = checkTimeSync();

                    if (isTimeCorrect) {
                        //往下執行各目標測試
                        for (TestTarget testObject : targets) {
                            // The loop exits as soon as isInitialized() returns true. Targets not
                            // yet probed keep attempted false and are skipped by the summary.
                            if (isInitialized()) {
                                //被接收到斷開連線就保持中斷
                                break;
                            }

                            log("");
                            log("target:" + testObject.url);

                            if (testObject.usePost) {
                                runPostTest(testObject);
                            } else {
                                runGetTest(testObject);
                            }

                            // Example: if the first Google GET gets a 403, blocked is set and the
                            // loop ends with no CMP probe run, so the summary reports
                            // ERR0x0004005.
                            if (testObject.blocked) {
                                //若有屏蔽狀況就停止後續測試
                                break;
                            }
                        }

                        //上述測試指標，整理成狀態驗證以及上報
                        boolean googleFailed = false;
                        int cmpFailedCount = 0;

                        // Only targets that were attempted and ended unreachable count; targets
                        // that were never tried are ignored.
                        for (TestTarget experients : targets) {
                            if (experients.attempted == true && experients.reachable == false) {
                                //已測試但未成功表示失敗
                                if (experients.url.equalsIgnoreCase(googleUrl)) {
                                    googleFailed = true;
                                }

                                // Example: CMP endpoint 1 fails while 2 and 3 succeed, giving a
                                // count of 1 and ERR0x0004007; all three failing gives 3 and
                                // ERR0x0004006.
                                if (experients.url.contains("CMPv1")) {
                                    //計量CMP錯誤點數量，需要全部3點都有達成失敗記錄，才算是真正失敗
                                    ++cmpFailedCount;
                                }
                            }
                        }

                        //實作判定邏輯(以及產生錯誤代號)
                        if (googleFailed) {
                            // A Google failure takes precedence over every CMP result.
                            logWithLevel(2, "ERR0x0004005", "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。");
                        } else {
                            if (cmpFailedCount > 0) {
                                //CMP需3點錯誤紀錄，判斷才準確
                                if (cmpFailedCount == 3) {
                                    logWithLevel(2, "ERR0x0004006", "抱歉，目前 Streamly 服務無法使用，工程師緊急處理中，請稍後再試。");
                                } else {
                                    logWithLevel(2, "ERR0x0004007", "抱歉，目前 Streamly 服務不穩定，工程師緊急處理中，請稍後再試。");
                                }
                            } else {
                                // Reached only when no attempted target failed, and reported at
                                // level 0 with the success code.
                                logWithLevel(0, "ERR0x0004099", "連線Streamly失敗，請先重新開機，如仍無法使用，請電洽Streamly客服：(02)0000-0000");
                            }
                        }
                    } else {
                        Calendar cal = Calendar.getInstance();
                        Date currentTime = cal.getTime();
                        String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(currentTime);
                        // The device's current local time is appended to the message so the report
                        // shows the clock value that failed the check.
                        logWithLevel(2, "ERR0x0004004", "裝置時間錯誤，請重新開機，如仍無法使用，請電洽Streamly客服：(02)0000-0000。" + dateString);
                    }
                }
            }
        }).start();
    }

    @Override
    public void init(Context context, String macAddress, String tokenId, DeviceType deviceType, Logger logger) {
        super.init(context, macAddress, tokenId, deviceType, logger);
    }

    /**
     * A mutable record for one probe. It is a non-static inner class, so instances can be created
     * only through a NetworkTester.
     */
    class TestTarget {
        public String url;
        public JSONObject postBody;
        public boolean usePost;
        /**
         * Set by the probe methods only after the URL has parsed; the summary counts only targets
         * with this flag set.
         */
        public boolean attempted;
        public long latencyMs;
        public boolean reachable;
        /**
         * Set only for the Google URL, on a non-2xx status or an exception, and it never resets.
         */
        public boolean blocked;

        public TestTarget() {
            this.url = "";
            this.postBody = null;
            this.usePost = false;
            this.attempted = false;
            // -1 means no timing has been recorded yet.
            this.latencyMs = -1;
            this.reachable = false;
            this.blocked = false;
        }
    }
}
