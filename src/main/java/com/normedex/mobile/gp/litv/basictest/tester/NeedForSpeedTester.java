/*
 * Measures download throughput against a list of URLs on a background thread and turns each
 * measured rate into short result strings plus a resolution suggestion. startTest resets the four
 * result lists, takes the cache directory from the context set by init, and starts a thread that
 * calls downloadFile for each target in order, stopping early once isDestroy reports true.
 * downloadFile times a GET request, reads the body to end of stream, divides Content-Length by
 * elapsed seconds and appends the rate to the lists, while a TrafficTracker created per download
 * pushes live up/down rates through informationUpdated. A single shared instance comes from
 * getInst, so targetList and the lists are shared across runs.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import android.content.Context;

import com.normedex.lib.player.TrafficTracker;
import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeedForSpeedTester extends AutoTester {
    public static final String TAG = "NeedForSpeedTester";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Lazily created single instance kept for the life of the process.
     */
    private static NeedForSpeedTester mAutoTester;
    /**
     * Default targets used until startTest(String[]) replaces them; each entry is fetched once per
     * run, in array order.
     */
    private String[] targetList = new String[] {
            "http://test-cds.cdn.hinet.net/test_400m.zip",
            "https://speedtest-cdn.example/test_400m.zip",
            "https://vod-cdn-a.example/vod/content/show-vod17037-000025M001/hls-cl-pcb4/show-vod17037-000025M001-audio_eng=128000-video=5968000-48.ts",
            "http://vod-gcp.example/vod/content/show-vod17037-000025M001/hls-cl-pcb4/show-vod17037-000025M001-audio_eng=128000-video=5968000-48.ts",
            "https://vod-cdn-b.example/vod/content/show-vod17037-000025M001/hls-cl-pcb4/show-vod17037-000025M001-audio_eng=128000-video=5968000-48.ts"};

    private final String ipPattern = "(\\d{1,2}|1 \\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])";
    private final String ipPattern2 = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    /**
     * The server list gets one entry per target, "<rate> Mbps" on success or "exception:<url>"
     * when downloadFile throws, while the user and report lists grow only on HTTP 200, so they can
     * be shorter.
     */
    private ArrayList<String> forServerTestAnswers = new ArrayList<>();
    private ArrayList<String> forUserTestAnswers = new ArrayList<>();
    private ArrayList<String> forReportTestAnswers = new ArrayList<>();
    /**
     * Raw rates in the same order as the report texts, handed to onTestCompletedForMobile.
     */
    private ArrayList<Double> forReportMbps = new ArrayList<>();
    /**
     * Set to the context's cache directory at the start of each run; downloaded files are created
     * inside it.
     */
    private String dirPath = "";

    private final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private TrafficTracker mTrafficTracker = null;
    /**
     * Latest formatted strings from the tracker callback; they stay "UNSUPPORTED" until the first
     * callback arrives.
     */
    private String DownloadBytes = "UNSUPPORTED";
    private String UploadBytes = "UNSUPPORTED";
    /**
     * Per-callback rates in Mbit, replaced with empty lists by init_TrafficTracker before each
     * download.
     */
    private ArrayList<Double> bytesDownload = new ArrayList<>();
    private ArrayList<Double> bytesUpload = new ArrayList<>();

    private NeedForSpeedTester() {
    }

    private boolean checkIp(String ip) {
        boolean isMatch = false;
        try {
            isMatch = Pattern.matches(ipPattern2, ip);
            Log.info(TAG, "checkIp " + ip + " = " + isMatch);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMatch;
    }

    private void destroyTrafficTracker() {
        if (mTrafficTracker != null) {
            mTrafficTracker.release();
            mTrafficTracker = null;
        }
    }

    private String exePingAndGetTargetIp(String cmd) {
        BufferedReader reader = null;
        BufferedReader errReader = null;
        String ret = "";
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 7777);
            errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()), 7777);
            String line = "";
            String checkString = "";
            while ((line = reader.readLine()) != null) {
                logcat("$ " + line);
                Log.info(TAG, "$ " + line);
                checkString = checkString + "\n" + line;
            }

            Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
            Matcher math = pattern.matcher(checkString);
            List<String> patternList = new ArrayList<>();
            while (math.find()) {
                String temp = math.group();
                patternList.add(temp);
            }
            for (String i : patternList) {
                if (checkIp(i)) {
                    ret = i;
                }
            }

            while ((line = errReader.readLine()) != null) {
                logcat("!! " + line);
                Log.info(TAG, "!! " + line);
            }

        } catch (IOException e) {
            // Returns whatever address was found before the failure, which is still "" if matching
            // had not run yet.
            e.printStackTrace();
            return ret;
        }

        // Close errors are swallowed so the found address is still returned.
        try {
            reader.close();
        } catch (Exception e) {
        }

        try {
            errReader.close();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Synchronized so two threads calling at once both receive the same instance.
     */
    public static synchronized NeedForSpeedTester getInst() {
        if (mAutoTester == null) {
            mAutoTester = new NeedForSpeedTester();
        }

        return mAutoTester;
    }

    /**
     * Releases any previous tracker and swaps both rate lists for empty ones before creating a new
     * tracker, so each download starts with fresh samples. Failures in either block are only
     * printed, leaving mTrafficTracker null if construction throws.
     */
    private void init_TrafficTracker() {
        try {
            destroyTrafficTracker();
            if (bytesDownload != null) {
                bytesDownload.clear();
                bytesDownload = null;
            }
            bytesDownload = new ArrayList<>();
            if (bytesUpload != null) {
                bytesUpload.clear();
                bytesUpload = null;
            }
            bytesUpload = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mTrafficTracker = new TrafficTracker(new TrafficTracker.TrafficListener() {
                @Override
                public void onTraffic(String download, String upload, long dLoadByte, long upLoadByte) {
                    DownloadBytes = download;
                    UploadBytes = upload;
                    // Bytes to Mbit in 1024-based units: 1,310,720 bytes gives 1,310,720 × 8 /
                    // 1,048,576 = 10.0.
                    Double downMbit = (dLoadByte * 8.0) / 1024.0 / 1024.0;
                    Double upMbit = (upLoadByte * 8.0) / 1024.0 / 1024.0;
                    informationUpdated("U:" + String.format("%.2f", upMbit) + ", D:" + String.format("%.2f", downMbit) + "(Mbps)");
                    bytesUpload.add(upMbit);
                    bytesDownload.add(downMbit);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins all lines with their line breaks dropped, so "a\nb" becomes "ab"; closing the reader
     * also closes the passed stream.
     */
    private String streamToString(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        BufferedReader streamReaderBuffer = new BufferedReader(new InputStreamReader(bufferedInputStream));
        String nextLine = "";
        String outputString = "";
        while ((nextLine = streamReaderBuffer.readLine()) != null) {
            outputString += nextLine;
        }

        // InputStream關閉
        streamReaderBuffer.close();
        return outputString;
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyTrafficTracker();
    }

    /**
     * Resolves name inside dir and rejects any canonical path that leaves it; the prefix ends in a
     * separator so /data/cache2 is not accepted for /data/cache, and "../x" resolving to /data/x
     * throws. An empty name resolves to dir itself, which lacks the trailing separator and is
     * rejected too.
     */
    private File resolveInDir(String dir, String name) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Throws on URL, connection or path problems and leaves recording the failure to the caller; a
     * non-200 response adds nothing to the result lists.
     */
    public void downloadFile(String fileUrl, String saveDir)
            throws IOException {
        Date responseStart = Calendar.getInstance().getTime();
        long start = responseStart.getTime();
        // start was just taken from responseStart, so this logs the request start with 0 ms as the
        // baseline for later timings.
        logcat("ResponseTime(" + dateFormat.format(responseStart) + "):" + (responseStart.getTime() - start) + "ms");

        init_TrafficTracker();
        URL url = new URL(fileUrl);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setRequestProperty("cache-control", "no-cache");
        httpConn.setRequestMethod("GET");
        httpConn.setConnectTimeout(10000);
        httpConn.setReadTimeout(10000);
        // The connection and request are made here, so the next logged time covers connect plus
        // the server's reply.
        int responseCode = httpConn.getResponseCode();
        logcat("ResponseCode:" + responseCode);
        Date responseEnd = Calendar.getInstance().getTime();
        logcat("ResponseTime(" + dateFormat.format(responseEnd) + "):" + (responseEnd.getTime() - start) + "ms");

        // always check HTTP response code first
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String fileName = "";
            String disposition = httpConn.getHeaderField("Content-Disposition");
            String contentType = httpConn.getContentType();
            // -1 when the server sends no length; this value is used below as the byte count for
            // the rate.
            int contentLength = httpConn.getContentLength();

            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                // Skips the nine characters of "filename=" plus one more and drops the last
                // character, which fits a quoted name: attachment; filename="a.zip" yields a.zip.
                // A header without filename= leaves fileName empty, which resolveInDir rejects.
                if (index > 0) {
                    fileName = disposition.substring(index + 10, disposition.length() - 1);
                }
            } else {
                // extracts file name from URL
                fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
            }

            Log.info(TAG, "Content-Type = " + contentType);
            Log.info(TAG, "Content-Disposition = " + disposition);
            Log.info(TAG, "Content-Length = " + contentLength);
            Log.info(TAG, "fileName = " + fileName);

            // opens input stream from the HTTP connection
            InputStream inputStream = httpConn.getInputStream();
            File saveFile;
            try {
                // The response stream is closed before rethrowing so a rejected name does not
                // leave it open.
                saveFile = resolveInDir(saveDir, fileName);
            } catch (IOException e) {
                inputStream.close();
                throw e;
            }

            // opens an output stream to save into file
            FileOutputStream outputStream = new FileOutputStream(saveFile);

            int bytesRead = -1;
            byte[] buffer = new byte[BUFFER_SIZE];

            Date StartDownload = Calendar.getInstance().getTime();
            logcat("start download(" + dateFormat.format(StartDownload) + "):" + (StartDownload.getTime() - start) + "ms");
            // Reads in 4096-byte chunks until end of stream, stopping early if destroy was
            // requested; an early stop still computes a rate from the full Content-Length.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                if (isDestroy()) {
                    break;
                }
            }

            outputStream.close();
            inputStream.close();
            Date EndDownload = Calendar.getInstance().getTime();
            logcat("end download(" + dateFormat.format(EndDownload) + "):" + (EndDownload.getTime() - start) + "ms");

            // Elapsed time runs from the request start, not the first byte, so connection and
            // header time lower the reported rate.
            Double durationInSecond = Double.parseDouble("" + (EndDownload.getTime() - start)) / 1000.0;
            // contentLength / 1024.0 / 1024.0 is floating-point division, so fractional MiB are
            // kept. For example, 419,430,400 bytes over 40 s gives 400 / 40 * 8 = 80.0.
            // -1 when no length is sent gives a negative value.
            Double mbps = (contentLength / 1024.0 / 1024.0 / durationInSecond) * 8.0;

            String serverAns = String.format("%.1f", mbps) + " Mbps";
            String userAns = String.format("%.1f", mbps) + "M";
            String report = "";
            forServerTestAnswers.add(serverAns);
            forUserTestAnswers.add(userAns);
            logcat("\u5e73\u5734\u4e0b\u8f09\u901f\u7387\uff1a" + String.format("%.2f", mbps) + " Mbps");
            // Thresholds are tested from highest down: 15.0 fails >= 20 and gets the 720P text,
            // 1.5 gets the 360P text, and anything under 1, including negatives from a missing
            // length, gets the last text.
            if (mbps >= 20) {
                report = String.format("%.1f", mbps) + "Mbps, 建議設定1080P畫質";
            } else if (mbps >= 10) {
                report = String.format("%.1f", mbps) + "Mbps, 建議設定720P畫質";
            } else if (mbps >= 2) {
                report = String.format("%.1f", mbps) + "Mbps, 建議設定480P畫質";
            } else if (mbps >= 1) {
                report = String.format("%.1f", mbps) + "Mbps, 建議設定360P畫質";
            } else {
                report = String.format("%.1f", mbps) + "Mbps, 網路不足,播放可能卡頓";
            }

            logcat(report);
            forReportTestAnswers.add(report);
            forReportMbps.add(mbps);
        } else {
            Log.info(TAG, "No file to download. Server replied HTTP code: " + responseCode);
            logcat("No file to download. Server replied HTTP code: " + responseCode);
        }

        // Reached only when nothing was thrown; on an exception the worker thread's catch releases
        // the tracker instead.
        destroyTrafficTracker();
        httpConn.disconnect();
    }

    /**
     * A null array empties the targets, so the run finishes at once with empty result lists.
     */
    public void startTest(String[] arr) {
        if (arr == null) {
            targetList = new String[]{};
        } else {
            targetList = arr;
        }

        startTest();
    }

    @Override
    public void startTest() {
        logcat("Need For Speed~");
        // Old lists are cleared before being replaced, so any list handed out by a previous run is
        // emptied as well.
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

        if (forReportMbps != null) {
            forReportMbps.clear();
            forReportMbps = null;
        }
        forReportMbps = new ArrayList<>();

        // mContext comes from init; calling startTest before init throws a NullPointerException
        // here, before any thread starts.
        dirPath = mContext.getCacheDir().toString();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Date Start = Calendar.getInstance().getTime();
                double start = Start.getTime();
                // Targets run one after another on this single thread, with isDestroy checked
                // before each one.
                for (String target : targetList) {
                    if (isDestroy()) {
                        break;
                    }

                    logcat("target:" + target);
                    try {
                        downloadFile(target, dirPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        destroyTrafficTracker();
                        logcat("下載異常中止:" + target);
                        forServerTestAnswers.add("exception:" + target);
                    }
                }
                Date End = Calendar.getInstance().getTime();
                double end = Start.getTime();

                String s = "need for speed:\n";
                for (String sss : forServerTestAnswers) {
                    s += sss + "\n";
                }

                // Results are delivered on the worker thread, not on the thread that called
                // startTest.
                onTestCompleted(0, forUserTestAnswers, forServerTestAnswers, forReportTestAnswers);
                onTestCompletedForMobile(0, 0L, forReportMbps, 0, "");
            }
        });
        t.start();
    }

    @Override
    public void init(Context tContext, String env, StatusCallback cb) {
        super.init(tContext, env, cb);
    }


}
