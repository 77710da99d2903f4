/*
 * Checks a queue of apps against installed versions and asks an external installer, through a
 * content provider query, to download and install each app that is missing or has a higher server
 * version. It then waits for a success or failure broadcast. processQueue drives the flow: it
 * takes the head of queue into current, skips the app or retries after one second, sends one
 * install request, and is called again by the receiver on each result. Apps reported as installed
 * are collected in succeeded. When the queue runs empty, the receiver is unregistered and
 * finishListener receives succeeded.
 */
package com.normedex.lib.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.utils.Log;

import app.error.ErrorInfo;
import app.parse.AppListParser;
import model.AppInfo;

import java.util.ArrayList;

public class SWUpdater {

    private static SWUpdater instance;

    private final String prefsName = "software_update_persistent";
    private final String releaseNotesKey = "sw_release_notes";
    private final String fileSizeKey = "sw_file_size";

    private boolean busy = false;

    private UpdateHook updateState = null;

    private int attempts = 0;
    private boolean enabled = false;
    private CountDownTimer timer = null;
    private UpdateStep stepListener = null;

    private DataCallback dataCallback = null;

    private ArrayList<AppInfo> pending = null;

    private boolean paused = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When run, removes itself from the main handler and, if a dataCallback is set, reports a
     * fixed ErrorInfo through Fail.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(timeoutRunnable);
            if (dataCallback != null) {
                ErrorInfo error = new ErrorInfo(AppListParser.class, 0,
                        "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100",
                        "ERR0x0005519");

                dataCallback.Fail(error);
            }
        }
    };

    /**
     * The instance is created on the first call, and every later call returns that same object
     * along with its queue state.
     */
    public static SWUpdater getInstance() {
        if (instance == null) {
            instance = new SWUpdater();
        }

        return instance;
    }

    private interface UpdateHook {};
    public interface UpdateStep {}
    public interface UpdateCallback {
        public void onComplete(ArrayList<AppInfo> apps);
    }

    private String sourceTag = "";
    private String[] downloadUrls = null;

    /**
     * Stores the array and tag as given, replacing any earlier values.
     */
    public void setDownloadInfo(String[] urls, String tag) {
        downloadUrls = urls;
        sourceTag = tag;
    }

    /**
     * Creates the receiver up front; registerInstallReceiver recreates it only when the field is
     * null.
     */
    private SWUpdater(){
        installReceiver = new InstallerBroadcastReceiver();
    }

    /**
     * Returns true when the package is not installed (NameNotFoundException) or when the server
     * versionCode is higher than the local one. For example, server "30903" against local 30902
     * gives true, and equal versions give false.
     */
    private boolean needsUpdate(Context ctx, AppInfo info) {

        String packageName = info.packageName;

        PackageInfo local = null;

        try {
           local = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 代表本機沒安裝該 apk
            return true;
        }

        int localVersion = local.versionCode;
        // parseInt throws NumberFormatException if versionCode is not a plain integer.
        int serverVersion = Integer.parseInt(info.versionCode);

        if (serverVersion > localVersion) {
            Log.info("SWUpdater", "SWUpdater ====== " + packageName + " s : " + serverVersion + ", l : " + localVersion  +", 需更新 ");
            return true;
        }

        return false;
    }

    // Moves the last URL to the front so the next attempt uses a different one
    private ArrayList<String> rotateUrls(ArrayList<String> r) {
        ArrayList<String> ret = new ArrayList<>();

        // For example, [a, b, c] becomes [c, a, b]. processQueue calls this only after checking
        // that urlIndex is below the list size, so the list is never empty here.
        ret.add(r.get(r.size() - 1));

        for (int i = 0; i < r.size() - 1; i++) {
            ret.add(r.get(i));
        }

        return ret;
    }

    /**
     * Registers for both installer result actions. Any exception is logged, and the install
     * request still goes ahead.
     */
    private void registerInstallReceiver(Context ctx) {
        if (installReceiver == null) {
            installReceiver = new InstallerBroadcastReceiver();
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(InstallerBroadcastReceiver.INSTALLER_ACTION_INSTALL_SUCCESS);
            filter.addAction(InstallerBroadcastReceiver.INSTALLER_ACTION_INSTALL_FAIL);

            ctx.registerReceiver(installReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.error("SWUpdater", "SWUpdater 註測 broadcast receiver 失敗");
        }
    }

    /**
     * Inner class, so it reads and updates current and succeeded and calls processQueue of the
     * enclosing updater.
     */
    public class InstallerBroadcastReceiver extends BroadcastReceiver {

        public static final String INSTALLER_ACTION_INSTALL_SUCCESS = "com.normedex.installer.action.callback.install_apk.success";
        public static final String INSTALLER_ACTION_INSTALL_FAIL = "com.normedex.installer.action.callback.install_apk.fail";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.error("SWUpdater", "SWUpdater onReceive (" + intent + ")");

            String action = intent.getAction();

            // On success, current is added to succeeded (the list is created on first use), then
            // current and urlIndex are cleared before the next app is processed.
            if (action.equalsIgnoreCase(INSTALLER_ACTION_INSTALL_SUCCESS)) {
                if (intent.hasExtra("packageName")) {
                    Log.debug("SWUpdater", "SWUpdater ==== 更新 " + intent.getStringExtra("packageName") + " 成功 ");
                }

                if (current != null) {
                    if (succeeded == null) {
                        succeeded = new ArrayList<>();
                    }
                    succeeded.add(current);
                }

                resetCurrent();
                processQueue(context);
            } else if (action.equalsIgnoreCase(INSTALLER_ACTION_INSTALL_FAIL)) {
                String msg = " 更新 ";

                if (intent.hasExtra("packageName")) {
                    msg += " pkg : " + intent.getStringExtra("packageName");
                }

                if (intent.hasExtra("errorCode")) {
                    msg += " code : " + intent.getStringExtra("errorCode");
                }

                if (intent.hasExtra("errorMessage")) {
                    msg += " msg : " + intent.getStringExtra("errorMessage");
                }

                msg += " 失敗";
                Log.error("SWUpdater", "SWUpdater " + msg);

                processQueue(context);
            }
        }
    };

    private InstallerBroadcastReceiver installReceiver = null;
    private ArrayList<AppInfo> succeeded = null;

    private ArrayList<AppInfo> queue = null;
    private AppInfo current = null;

    /**
     * Clearing urlIndex together with current keeps the attempt count tied to a single app.
     */
    private void resetCurrent() {
        current = null;
        urlIndex = 0;
    }

    /**
     * Sleeps one second on a new thread, then calls processQueue again; an interrupt only cuts the
     * wait short.
     */
    private void scheduleRetry(final Context ctx) {
        new Thread() {
            @Override
            public void run() {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                processQueue(ctx);
            }
        }.start();
    }

    private int urlIndex = 0;

    /**
     * Synchronized because it is entered from the broadcast receiver and from retry threads.
     */
    private synchronized void processQueue(Context ctx) {

        // This is the finish path. succeeded is passed as it stands, and it is null if no install
        // was ever reported as successful.
        if (queue == null || queue.isEmpty()) {

            resetCurrent();

            unregisterInstallReceiver(ctx);

            if (finishListener != null) {
                finishListener.onComplete(succeeded);
            }

            return;
        }


        // A new app is taken only when none is in progress, so a call after a failure keeps
        // working on the same app.
        if (current == null) {
            current = queue.remove(0);
        }

        // An up-to-date app is dropped through scheduleRetry, so each skipped app adds a
        // one-second wait before the next one.
        if (!needsUpdate(ctx, current)) {
            resetCurrent();
            scheduleRetry(ctx);
            return;
        }

        ArrayList<String> urls = current.apkUrls;

        // urlIndex counts install requests for current. Once it reaches the URL count, the app is
        // given up and the queue moves on.
        if (urlIndex >= urls.size()) {
            resetCurrent();
            scheduleRetry(ctx);
            return;
        }

        registerInstallReceiver(ctx);

        // The head of the list is always sent. The rotation below moves the last URL to the front,
        // so the next request sends what was the last URL.
        String downloadApkURL = urls.get(0);
        Log.debug("SWUpdater", "SWUpdater downloadApkURL = " + downloadApkURL);

        String packageName = current.packageName;
        current.apkUrls = rotateUrls(current.apkUrls);
        String uriValue = "content://com.normedex.installer.authority/PATH_INSTALL_APK?"
                + "apk_url=" + downloadApkURL
                + "&package_name=" + packageName;

        Uri uri = Uri.parse(uriValue);
        // The query itself is the install request, and its cursor is closed without being read.
        urlIndex++;
        String[] projection = {"*"};
        try {
            Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                cursor.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
            Log.error("SWUpdater", "SWUpdater 連結instller 失敗 ! " + e.getMessage());

            // A query exception drops the whole app rather than trying its next URL, and the next
            // app is processed after one second.
            resetCurrent();
            scheduleRetry(ctx);
        }
    }

    /**
     * Exceptions, such as the one Android raises for a receiver that is not registered, are caught
     * and printed.
     */
    private void unregisterInstallReceiver(Context ctx) {
        try {
            ctx.unregisterReceiver(installReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UpdateCallback finishListener = null;
}
