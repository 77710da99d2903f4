/*
 * Checks reachability of a list of hosts with ping on a background thread. startTest resets the
 * result lists, takes the app's private files directory from the context set by init, and starts a
 * thread that first makes sure the busybox and traceroute assets exist there, copying and
 * chmod-ing them when missing, then pings each host in order. Each command's stdout and stderr
 * lines are joined into one string and appended to the server answers, while the user and report
 * lists are passed on empty. A single shared instance comes from getInst.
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

public class PingTester extends AutoTester {
    public static final String TAG = "PingTester";

    private static PingTester mAutoTester;
    /**
     * Default hosts used until startTest(String[]) replaces them; each run adds one ping entry per
     * host.
     */
    private String[] hostList = new String[]{"vod-cdn-a.example", "stream-gcp.example", "vod-cdn-b.example"};

    private final String ipPattern = "(\\d{1,2}|1 \\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])";
    private final String ipPattern2 = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
    private ArrayList<String> forServerTestAnswers = new ArrayList<>();
    private ArrayList<String> forUserTestAnswers = new ArrayList<>();
    private ArrayList<String> forReportTestAnswers = new ArrayList<>();
    /**
     * Absolute files-directory path set in startTest; the chmod and traceroute paths are built
     * from it, so it must be set before the worker thread runs.
     */
    private String app_path = "";

    private PingTester() {
    }

    /**
     * Matches four groups of one to three digits separated by dots; digit count is checked, not
     * the 0–255 range.
     */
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

    /**
     * Reads the asset into a buffer sized by available() and writes it to the app's private files
     * area under the name dir, replacing any existing file.
     */
    private void copyFromAssets(Context mctx, String asset, String dir) throws IOException {
        InputStream is = mctx.getAssets().open(asset);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        FileOutputStream fos = mctx.openFileOutput(dir, Context.MODE_PRIVATE);
        fos.write(buffer);
        fos.close();
    }

    /**
     * Returns all stdout lines followed by all stderr lines; if starting or reading fails, the
     * lines gathered so far are returned.
     */
    private List<String> exe(String cmd) {
        BufferedReader reader = null;
        BufferedReader errReader = null;
        List<String> logs = new ArrayList<String>();
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 7777);
            errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()), 7777);
            String line = "";
            while ((line = reader.readLine()) != null) {
                logs.add(line);
                logcat("$ " + line);
                Log.info(TAG, "$ " + line);
            }

            while ((line = errReader.readLine()) != null) {
                logs.add(line);
                logcat("!! " + line);
                Log.info(TAG, "!! " + line);
            }


        } catch (IOException e) {
            e.printStackTrace();
            return logs;
        }

        try {
            reader.close();
        } catch (Exception e) {
        }

        try {
            errReader.close();
        } catch (Exception e) {
        }

        return logs;
    }

    /**
     * Adds one server entry per command, holding every output line followed by a newline.
     */
    private void exeCommand(String cmd) {
        List<String> result = exe(cmd);
        StringBuilder testResult = new StringBuilder();
        for (String i : result) {
            testResult.append(i + "\n");
        }

        forServerTestAnswers.add(testResult.toString());
    }

    /**
     * Returns the last dotted-quad found in stdout, or "" if none is found or the process cannot
     * start; stderr is only logged.
     */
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
            e.printStackTrace();
            return ret;
        }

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
     * Does nothing when destroy was requested or the target is null or empty; otherwise runs the
     * copied traceroute binary and stores its output like a ping result.
     */
    private void exeTraceroute(String target) {
        if (isDestroy()) {
            return;
        } else if (target == null || target.equalsIgnoreCase("")) {
            return;
        }

        exeCommand("." + app_path + "/traceroute " + target);
    }

    public static synchronized PingTester getInst() {
        if (mAutoTester == null) {
            mAutoTester = new PingTester();
        }

        return mAutoTester;
    }

    /**
     * openFileInput serves as an existence check: a FileNotFoundException triggers copying the
     * asset of the same name and a chmod 700 through exe, with any failure only printed.
     */
    private void varifyFile(Context context, String fn) {
        try {
            context.openFileInput(fn);
            logcat("varifyFile: " + " " + fn + " - OK");
        } catch (FileNotFoundException fe) {
            try {
                copyFromAssets(context, fn, fn);
                String cmd = "chmod 700 " + app_path + "/" + fn;
                logcat("copyFile: " + " " + fn + " - OK");
                logcat("exe: " + " " + cmd);
                exe(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null array empties the hosts, so the run only verifies files and reports empty lists.
     */
    public void startTest(String[] arr) {
        if (arr == null) {
            hostList = new String[]{};
        } else {
            hostList = arr;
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

        // Without a context the run is abandoned before any thread starts, so onTestCompleted is
        // not called.
        if (mContext == null) {
            destroy();
            return;
        }
        app_path = mContext.getFilesDir().getAbsolutePath();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Files are checked before the first ping, on the worker thread, since copying
                // does disk I/O.
                verifyFileBusybox();
                verifyFileTaceroute();
                for (String h : hostList) {
                    if (isDestroy()) {
                        break;
                    }

                    // -c 3 sends three echo requests and -w 3 ends ping after three seconds, so
                    // each host adds about three seconds at most.
                    exeCommand("/system/bin/ping -w 3 -c 3 " + h);
                }

                onTestCompleted(0, forUserTestAnswers, forServerTestAnswers, forReportTestAnswers);
            }
        });

        t.start();
    }

    private void verifyFileBusybox() {
        String fn = "busybox";
        varifyFile(mContext, fn);
    }

    private void verifyFileTaceroute() {
        String fn = "traceroute";
        varifyFile(mContext, fn);
    }

    @Override
    public void init(Context tContext, String env, StatusCallback cb) {
        super.init(tContext, env, cb);
    }
}
