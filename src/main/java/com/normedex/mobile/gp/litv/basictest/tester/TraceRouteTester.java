/*
 * Counts network hops to a list of hosts: it pings each host to get an address, then runs a
 * bundled traceroute binary against that address, all on a background thread. startTest resets the
 * three result lists and records the app's files directory. The worker then checks that the
 * busybox and traceroute files exist there, copying them from the assets with mode 700 when
 * missing. For each host it runs ping, takes an address from its output and calls exeTraceroute,
 * and exeCommand turns each traceroute output into a raw entry, a hop figure and a rated report
 * line. When the hosts are done or isDestroy() turns true, the lists go to onTestCompleted and
 * count goes to onTestCompletedForMobile.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import android.content.Context;

import com.normedex.lib.utils.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceRouteTester extends AutoTester {

    public static final String TAG = "TraceRouteTester";
    private static TraceRouteTester mAutoTester = null;

    /**
     * Default hosts; startTest(String[]) replaces them, and null becomes an empty array.
     */
    private String hostList[] = {
            "www.video-service.example",
            "live.cdn.example",
            "stream-gcp.example",
            "vod-aws.example",
            "pc-free.cdn.example"
    };

    /**
     * Full traceroute output for each traced host, one line per output line.
     */
    private ArrayList<String> forServerTestAnswers = new ArrayList<>();
    /**
     * Output line count minus one, for each traced host.
     */
    private ArrayList<String> forUserTestAnswers = new ArrayList<>();
    /**
     * The same figure followed by a rating.
     */
    private ArrayList<String> forReportTestAnswers = new ArrayList<>();

    /**
     * Line count of the most recent traceroute output. startTest never resets it, so it carries
     * over from earlier runs.
     */
    private int count;
    /**
     * Absolute path of the app's files directory, set by startTest before the worker starts; the
     * chmod and traceroute commands are built from it.
     */
    private String app_path = "";
    private final String ipPattern = "(\\d{1,2}|1 \\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])";
    private final String ipPattern2 = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";

    private TraceRouteTester() {
    }

    /**
     * Whole-string match against ipPattern2; exceptions are printed and give false.
     */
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
     * Sizes the buffer from available() and fills it with one read, then writes it to a
     * MODE_PRIVATE file in the app's files directory, replacing any existing file of that name.
     */
    private void copyFromAssets(Context context, String nameInAssets, String nameInApp) throws IOException {

        InputStream is = context.getAssets().open(nameInAssets);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        FileOutputStream fos = context.openFileOutput(nameInApp, Context.MODE_PRIVATE);
        fos.write(buffer);
        fos.close();
    }

    /**
     * Runs cmd and returns every stdout line followed by every stderr line, logged with "$ " and
     * "!! " respectively. On an I/O error it returns the lines gathered so far.
     */
    private List<String> exe(final String cmd) {

        Process process = null;
        BufferedReader brI = null, brE = null;

        List<String> resultList = new ArrayList<>();

        try {
            process = Runtime.getRuntime().exec(cmd);

            brI = new BufferedReader(new InputStreamReader(process.getInputStream()), 7777);
            brE = new BufferedReader(new InputStreamReader(process.getErrorStream()), 7777);

            String line = "";
            while (brI != null && (line = brI.readLine()) != null) {

                resultList.add(line);
                logcat("$ " + line);
                Log.info(TAG, "$ " + line);

            }

            while (brE != null && (line = brE.readLine()) != null) {

                resultList.add(line);
                logcat("!! " + line);
                Log.info(TAG, "!! " + line);

            }

        } catch (IOException e) {
            e.printStackTrace();
            return resultList;
        }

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

        return resultList;
    }

    /**
     * count is the total number of lines from both streams, and the user and report entries
     * subtract one from it.
     */
    private void exeCommand(final String cmd) {

        List<String> resultList = exe(cmd);

        StringBuilder acc = new StringBuilder();
        count = 0;
        for (String r : resultList) {
            acc.append(r + "\n");
            count++;
        }

        forServerTestAnswers.add(acc.toString());

        forUserTestAnswers.add("" + (count - 1));

        // The rating uses the full line count, while the reported figure is count - 1. For
        // example, 10 lines give "9" with the normal-range note, and 15 give "14" with the
        // not-ideal-but-acceptable note. Below 3 or above 20 lines, such as 2 or 25, the entry
        // warns that video playback may suffer.
        if (count >= 3 && count <= 12) {
            logcat(count + ", 正常範圍");
            forReportTestAnswers.add((count - 1) + ", 正常範圍");
        } else if (count >= 3 && count <= 20) {
            logcat(count + ", 不理想，但可接受。");
            forReportTestAnswers.add((count - 1) + ", 不理想，但可接受。");
        } else {
            logcat(count + ", 播放影片可能會受影響");
            forReportTestAnswers.add((count - 1) + ", 播放影片可能會受影響");
        }

    }

    /**
     * Same parsing as in the TTFB tester: the last dotted quad in ping's stdout that passes
     * checkIp, or "".
     */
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

                all = all + "\n" + line;

            }

            Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
            Matcher m = p.matcher(all);

            List<String> ipList = new ArrayList<>();

            while (m.find()) {
                String s = m.group();
                ipList.add(s);
            }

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
            return destIP;
        }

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
     * A host whose ping gave no address is skipped and adds no entry to any list. -m 21 limits
     * traceroute to 21 hops.
     */
    private void exeTraceroute(final String destIP) {

        if (isDestroy()) return;

        if (null != destIP && !destIP.equalsIgnoreCase("")) {
            exeCommand("." + app_path + "/traceroute -m 21 " + destIP);
        }

    }

    /**
     * Creates the instance on the first call; synchronized, so two threads cannot each create one.
     */
    public static synchronized TraceRouteTester getInst() {

        if (mAutoTester == null)
            mAutoTester = new TraceRouteTester();

        return mAutoTester;
    }

    /**
     * A file that openFileInput can open counts as installed; only a FileNotFoundException leads
     * to the copy and chmod. A failure there is printed and ignored, so the run goes on without
     * that file.
     */
    private void varifyFile(Context context, final String file_name) {

        try {

            context.openFileInput(file_name);
            logcat("varifyFile:  " + file_name + " - OK");

        } catch (FileNotFoundException e) {

            // Not yet installed: copy the binary out of the assets and make it executable
            try {

                copyFromAssets(context, file_name, file_name);
                // Mode 700 gives the owner read, write and execute rights and others none.
                String cmd = "chmod 700 " + app_path + "/" + file_name;
                logcat("copyFile:  " + file_name + " - OK");
                logcat("exe:  " + cmd);

                exe(cmd);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    @SuppressWarnings("unused")
    public void startTest(String hostList[]) {

        if (null == hostList) {
            this.hostList = new String[]{};
        } else {
            this.hostList = hostList;
        }

        startTest();

    }

    @Override
    public void startTest() {

        logcat("開始進行路由測試");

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

        // Read on the calling thread before the worker starts, so varifyFile and exeTraceroute see
        // the path.
        app_path = mContext.getFilesDir().getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Both files are checked on the worker thread before any host is traced.
                verifyFileBusybox();
                verifyFileTaceroute();

                for (String host : hostList) {

                    if (isDestroy()) {
                        break;
                    }

                    // ping sends 3 packets (-c 3) and stops after at most 3 seconds (-w 3).
                    String ip = exePingAndGetTargetIp("/system/bin/ping -w 3 -c 3 " + host);
                    exeTraceroute(ip);

                }

                /* Callback */
                onTestCompleted(0, forUserTestAnswers, forServerTestAnswers, forReportTestAnswers);
                // count here is the line count of the last host traced in this run or an earlier
                // one.
                onTestCompletedForMobile(0, count, null, 0, "");

            }

        }).start();

    }

    private void verifyFileBusybox() {
        varifyFile(mContext, "busybox");
    }

    private void verifyFileTaceroute() {
        varifyFile(mContext, "traceroute");
    }

    /**
     * Adds nothing beyond AutoTester.init.
     */
    @Override
    public void init(Context context, String urlOfMobile, StatusCallback cb) {
        super.init(context, urlOfMobile, cb);
    }

}
