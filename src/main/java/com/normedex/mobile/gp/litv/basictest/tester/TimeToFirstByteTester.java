/*
 * Measures time to first byte for a list of video segment URLs on a background thread and reports
 * the results through the AutoTester callbacks. startTest resets three result lists and the ttfb
 * field, then starts a worker thread that calls doTTFB for each URL until isDestroy() turns true.
 * doTTFB sends a one-byte range GET and, only on a 206 answer, appends the elapsed milliseconds to
 * the server, user and report lists. When the loop ends, onTestCompleted receives the three lists
 * and onTestCompletedForMobile receives ttfb. getInst returns one shared instance, so every caller
 * sees the same lists and targetList.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time To First Byte
 */
public class TimeToFirstByteTester extends AutoTester {

    public static final String TAG = "TimeToFirstByteTester";
    /**
     * Lazily created shared instance, handed out by the synchronized getInst.
     */
    private static TimeToFirstByteTester mAutoTester = null;

    /**
     * Default URLs probed by startTest(); startTest(String[]) replaces this array for the current
     * and every later run.
     */
    private String targetList[] = {
            "https://vod-free.cdn.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts",
            "http://vod-gcp.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts",
            "https://vod-aws.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts"
    };

    /**
     * Plain millisecond numbers, one per URL that answered 206, in targetList order.
     */
    private ArrayList<String> forServerTestAnswers = new ArrayList<>();
    /**
     * Same values with an "ms" suffix, for example "180ms".
     */
    private ArrayList<String> forUserTestAnswers = new ArrayList<>();
    /**
     * Same values followed by a note that the figure is usually within 250ms.
     */
    private ArrayList<String> forReportTestAnswers = new ArrayList<>();

    /**
     * Zeroed by startTest and overwritten by each 206 answer, so only the latest measurement
     * survives a run.
     */
    private long ttfb;

    /**
     * JSON array with one entry per cdn, each giving the URL or host for the speed, ttfb, ping and
     * traceroute tests; its ttfb URLs are the same as targetList.
     */
    private final String source = "[{\"cdn\":\"hinet\",\"speed\":\"http://test-cds.cdn.hinet.net/test_400m.zip\",\"ttfb\":\"https://vod-free.cdn.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"live.cdn.example\",\"traceroute\":\"live.cdn.example\"},{\"cdn\":\"gcp\",\"speed\":\"http://vod-gcp.example/vod/content/show-vod17037-000025M001/hls-cl-pcb4/show-vod17037-000025M001-audio_eng=128000-video=5968000-48.ts\",\"ttfb\":\"http://vod-gcp.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"stream-gcp.example\",\"traceroute\":\"stream-gcp.example\"},{\"cdn\":\"aws\",\"speed\":\"https://speed-aws.example/test_400m.zip\",\"ttfb\":\"https://vod-aws.example/vod/content/drama-vod21494-000001M001/hls-cl-mobile/drama-vod21494-000001M001-audio=129000-video=796000-31.ts\",\"ping\":\"vod-aws.example\",\"traceroute\":\"vod-aws.example\"}]";
    private final String encode = "NobwRAxgJgdmBcYAWBLGBTALmANGAzgA7rpQLKaaHwD0Nm6+mAtNPgHTQzuoabt96jTAH0ALAAYJAW3YAvFIVxhKAMwBG5JJUL5aNADYpMAN1UAnEiYinmqCEgCGMDAc6weaLAKw0TAeygaCH8YBjDDYxNmKHNHaUdmAKgAJgBGMQBOMWYpPLSAWSk0yNskA3xWA2Zpf3UUA3RS6Nj4xOT0rJy84qKJNOZHAFcoFH8AXjSUzLyklCh0CYB2TIA2WYBmNPZMfGVCNABzciNTMpQHZ1d3bl5vPmVMOIh0c38hhhOo88uXdDcuJ4+D5sABfHDgLjkQ4QJR4IgkMiIbRUfSnEyECDMGGEdj4azsdE7Ex+QLBULhTDNZj4JD+ADuSUCaSWEg2S1yeRSAFY+iV0XYKlVmJj1GJqbSGUyoCy2Ryejy+YMRmMROgYIdJikAByzEzzRbjblrXVSZhibU7PZ4NSaZE6NFRTHY2F4glE0ykoIhMLqqkC1oJaWdbKc/J86nlSoQaq1eqNamB9qBEPdHqFYrK0YTKYzM36hbLNabba7fZHciVfDoLE4piWeJuiCEqLEx7PV7vT6IKs1l26J7oRv45sekxgcGQ2DkRz060EYikLQ6PR0KAbABWhA2AGtVBvuUMDKoIAAPTgGd5QCwUkFCJjiKSyBRwlSYDTLqirmjrmCOQgAJ4mKYACO/jHugF5XjeYR3sk5K+hEAZxEGHQZKGPT9BGApRsKcYNE0yFtMG6FpuGmbDNmWp5hIcyFuMKzrGaWxWuWGrkL+/5AaB4GqJBMbQW8sEPDaHZvB86AcRsf6AcBJhgRBUEjDB/APKCAC6QAA=";
    private final String ipPattern = "(\\d{1,2}|1 \\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])";
    /**
     * Pattern used by checkIp: four dot-separated groups of one to three digits, for example
     * 10.0.0.1.
     */
    private final String ipPattern2 = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

    private TimeToFirstByteTester() {
    }

    private boolean checkIp(final String ip) {

        boolean result = false;

        try {
            result = Pattern.matches(ipPattern2, ip);
            Log.info(TAG, "checkIp " + ip + " = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Times one GET of a single byte and records it only on a 206 answer. Any other status is only
     * logged. An exception during connect or read is printed and swallowed, so the caller's loop
     * moves on to the next URL.
     */
    private void doTTFB(final String strUrl) {

        // Used only to timestamp the log lines.
        SimpleDateFormat d1 = new SimpleDateFormat("HH:mm:ss.SSS");

        try {
            Date now = Calendar.getInstance().getTime();
            // Start instant for every timing in this call; the first log line marks it as 0ms.
            long requestTime = now.getTime();
            logcat("ResponseTime(" + d1.format(requestTime) + "):" + "0ms");

            URL url = new URL(strUrl);
            // The Firebase Performance Monitoring wrapper also records this request in that
            // service.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("GET");
            // Connect and read each give up after 10 seconds; the timeout surfaces as an exception
            // handled by the catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", " video/MP2T");
            // Asks only for the byte at offset 1. A server that honors ranges answers 206 with a
            // one-byte body, so the timing covers little more than the wait for the first byte.
            conn.setRequestProperty("range", "bytes=1-1");
            // Asks caches on the way to revalidate with the origin instead of answering from a
            // stored copy.
            conn.setRequestProperty("cache-control", "no-cache");

            // getResponseCode sends the request and blocks until the status line arrives, so the
            // time logged next covers the headers only.
            int code = conn.getResponseCode();
            logcat("ResponseCode:" + code);

            now = Calendar.getInstance().getTime();
            long getResponseTime = now.getTime();
            logcat("ResponseTime(" + d1.format(now) + "):" + (getResponseTime - requestTime) + "ms");

            // Only a 206 shows that the range was honored, so only this branch stores a result.
            if (code == HttpURLConnection.HTTP_PARTIAL) {

                InputStream is = conn.getInputStream();

                String responseString = streamToString(is);
                logcat("responseString:" + responseString);

                now = Calendar.getInstance().getTime();
                // Measured after the body is fully read. For example, a request at 12:00:00.000
                // and a body read by 12:00:00.180 give a ttfb of 180.
                ttfb = now.getTime() - requestTime;

                logcat("ResponseTime(getBody)(" + d1.format(now) + "):" + ttfb + "ms");

                // All three lists get exactly one entry here, which keeps them the same length and
                // in the same order.
                forServerTestAnswers.add("" + ttfb);


                forUserTestAnswers.add(ttfb + "ms");
                String userReport = ttfb + "ms, 通常為250ms以內";
                logcat(userReport);
                forReportTestAnswers.add(userReport);

            } else if (code == HttpURLConnection.HTTP_OK) {

                // A 200 means the range was ignored, so the whole segment is read into memory; its
                // time is logged but not stored.
                InputStream is = conn.getInputStream();
                String responseString = streamToString(is);

                if (null == responseString || responseString.equals("")) {
                    logcat("responseString(null or empty)");
                } else {
                    logcat("responseString:" + responseString);
                }

                now = Calendar.getInstance().getTime();
                getResponseTime = now.getTime();
                logcat("ResponseTime(getBody)(" + d1.format(now) + "):" + (getResponseTime - requestTime) + "ms");

            } else {

                // Any other status is read and logged the same way, and no time is stored.
                InputStream es = conn.getInputStream();
                String responseString = streamToString(es);

                if (null == responseString || responseString.equals("")) {
                    logcat("responseString(null or empty):" + responseString);
                } else {
                    logcat("responseString:" + responseString);
                }


                now = Calendar.getInstance().getTime();
                getResponseTime = now.getTime();
                logcat("ResponseTime(getBody)(" + d1.format(now) + "):" + (getResponseTime - requestTime) + "ms");

            }

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            logcat("Orz !!! Exception");
        }

        logcat("done!");

    }

    private String exePingAndGetTargetIp(final String cmd) {

        String destIP = "";

        Process process = null;
        BufferedReader brI = null, brE = null;

        try {
            process = Runtime.getRuntime().exec(cmd);

            brI = new BufferedReader(new InputStreamReader(process.getInputStream()), 7777);
            brE = new BufferedReader(new InputStreamReader(process.getErrorStream()), 7777);

            String line = "";
            String all = "";
            while (brI != null && (line = brI.readLine()) != null) {

                logcat("$ " + line);
                Log.info(TAG, "$ " + line);

                // Joining with newlines keeps addresses on neighbouring lines from running
                // together.
                all = all + "\n" + line;

            }

            Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
            Matcher m = p.matcher(all);

            List<String> ipList = new ArrayList<>();

            while (m.find()) {
                String s = m.group();
                ipList.add(s);
            }

            // Later valid matches overwrite earlier ones, so the last one wins.
            for (String ip : ipList) {
                if (checkIp(ip)) {
                    destIP = ip;
                }
            }

            while (brE != null && (line = brE.readLine()) != null) {

                logcat("!! " + line);
                Log.info(TAG, "!! " + line);

            }

        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the address found so far, possibly "", is returned.
            return destIP;
        }

        // Errors while closing either reader are ignored; the address is still returned.
        try {

            if (null != brI) {
                brI.close();
            }

        } catch (Exception e) {

        }

        try {

            if (null != brE) {
                brE.close();
            }

        } catch (Exception e) {

        }

        return destIP;

    }

    /**
     * Creates the instance on the first call; synchronized, so two threads cannot each create one.
     */
    public static synchronized TimeToFirstByteTester getInst() {

        if (mAutoTester == null)
            mAutoTester = new TimeToFirstByteTester();

        return mAutoTester;

    }

    /**
     * Reads the stream to the end as text in the platform default charset and joins the lines with
     * no separator, so "a\nb" becomes "ab"; an empty body gives "". Closing the reader also closes
     * the stream passed in.
     */
    private String streamToString(InputStream is) throws IOException {

        BufferedInputStream bis1 = new BufferedInputStream(is);
        BufferedReader bReader = new BufferedReader(new InputStreamReader(bis1));

        String line = null;
        String result = "";

        while ((line = bReader.readLine()) != null) {

            result += line;

        }

        bReader.close();

        return result;
    }

    /**
     * null becomes an empty array, which makes the run report empty lists and a ttfb of 0.
     */
    @SuppressWarnings("unused")
    public void startTest(String targetList[]) {

        if (null == targetList) {
            this.targetList = new String[]{};
        } else {
            this.targetList = targetList;
        }

        startTest();

    }

    /**
     * Returns at once; results arrive later through the callbacks, called from a new worker
     * thread.
     */
    @Override
    public void startTest() {

        logcat("開始進行TTFB測試");

        // Each list is emptied and replaced, so a run starts with no entries from an earlier one.
        if (forServerTestAnswers != null) {
            forServerTestAnswers.clear();
            forServerTestAnswers = null;
        }
        forServerTestAnswers = new ArrayList<>();

        if (forUserTestAnswers != null) {
            forUserTestAnswers.clear();
            forUserTestAnswers = null;
        }
        forUserTestAnswers = new ArrayList<>();

        if (forReportTestAnswers != null) {
            forReportTestAnswers.clear();
            forReportTestAnswers = null;
        }
        forReportTestAnswers = new ArrayList<>();

        ttfb = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // URLs are probed one after another in array order; each can wait up to its
                // timeouts before the next one starts.
                for (String url : targetList) {

                    // Checked before each URL, so a destroy request stops the run between probes,
                    // not during one; the callbacks below still fire with the partial lists.
                    if (isDestroy()) {
                        break;
                    }

                    logcat("target:" + url);
                    doTTFB(url);

                }

                String strResultForServerTest = "TTFB test:\n";

                for (String r : forServerTestAnswers) {
                    strResultForServerTest += (r + "\n");
                }

                // Status 0 with the three lists. They hold entries only for URLs that answered
                // 206, so they can be shorter than targetList or empty.
                onTestCompleted(0, forUserTestAnswers, forServerTestAnswers, forReportTestAnswers);

                /* Callback */
                Looper.prepare();
                // Reports only the last successful ttfb of this run, or 0 if none succeeded.
                onTestCompletedForMobile(0, ttfb, null, 0, "");

            }
        }).start();

    }

    /**
     * Adds nothing beyond AutoTester.init.
     */
    @Override
    public void init(Context context, String urlOfMobile, StatusCallback cb) {
        super.init(context, urlOfMobile, cb);
    }

}
