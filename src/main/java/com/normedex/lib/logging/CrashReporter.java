/*
 * Serves as the process-wide handler for uncaught exceptions once install registers it. Each
 * uncaught throwable has its stack trace printed and logged, then sent to a remote log through
 * LogClient, and that send's callback restarts the app. setRestartTarget and setClientInfo supply
 * the activity to relaunch and the identifiers for the report, so they must run before a crash to
 * take effect. getInstance shares the single instance.
 */
package com.normedex.lib.logging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements
        Thread.UncaughtExceptionHandler {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Class<?> targetClass = null;
    private Bundle extras = null;
    private Context context;
    private String clientId;
    private String serviceId;
    private String ip;
    private String mac;
    private String deviceId;
    /**
     * Picks sendLiTVCrashLog when true and sendMODCrashLog otherwise.
     */
    private Boolean useLiTVLogging = true;

    private CrashReporter() {
    }

    /**
     * Relaunches targetClass in a new task, clearing activities above it and passing the saved
     * extras, then kills this process and exits with status 10. Without a context or target, it
     * only ends the process.
     */
    private void restartApp() {
        if (context != null && targetClass != null) {
            Intent restart = new Intent(context, targetClass);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extras != null) {
                restart.putExtras(extras);
            }
            context.startActivity(restart);

        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void sendLiTVCrashLog(String exceptionMessage) {
        // Without a context nothing is sent, so no callback runs and restartApp is not reached
        // from here.
        if (context == null) {
            return;
        }
        // The send runs on LogClient's own thread, so the restart happens there once the request
        // succeeds or fails, after uncaughtException has returned.
        LogClient.getInstance().sendLiTVLog(
                clientId,
                serviceId,
                ip,
                mac,
                LogClient.getInstance().getBrand() + "," + LogClient.getInstance().getModel(),
                "main.exception",
                exceptionMessage,
                context.getClass().getName(),
                "0",
                new LogClient.LogCallback() {
                    @Override
                    public void onError(String e) {
                        restartApp();//send log err, restart
                    }

                    @Override
                    public void onSuccess(String resData) {
                        restartApp();//send log success and restart
                    }
                });

    }

    /**
     * Follows the same flow as sendLiTVCrashLog, but the report uses the device id in the
     * MODLogging format, with no client or service id.
     */
    private void sendMODCrashLog(String exceptionMessage) {
        if (context == null) {
            return;
        }
        LogClient.getInstance().sendLog(
                deviceId,
                ip,
                mac,
                LogClient.getInstance().getBrand() + "," + LogClient.getInstance().getModel(),
                "main.exception",
                exceptionMessage,
                context.getClass().getName(),
                new LogClient.LogCallback() {
                    @Override
                    public void onError(String e) {
                        restartApp();//send log err, restart
                    }

                    @Override
                    public void onSuccess(String resData) {
                        restartApp();//send log success and restart
                    }
                });

    }

    public void install(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setRestartTarget(Class<?> cls, Bundle extras) {
        this.targetClass = cls;
        this.extras = extras;
    }

    public void setClientInfo(String clientId, String serviceId, String ip, String mac) {
        this.clientId = clientId;
        this.serviceId = serviceId;
        this.ip = ip;
        this.mac = mac;
        useLiTVLogging = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        // The full trace, causes included, is rendered to text once and reused for stderr, logcat
        // and the remote report.
        ex.printStackTrace(new PrintWriter(stackTrace));
        System.err.println(stackTrace);
        Log.e("AndroidRuntime", "sampleapp,uncaughtException");
        Log.e("AndroidRuntime", stackTrace.toString());
        try {
            if (useLiTVLogging) {
                sendLiTVCrashLog(stackTrace.toString());
            } else {
                sendMODCrashLog(stackTrace.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building or starting the send throws, the app restarts at once without a report.
            restartApp();
        }
        System.out.println("uncaughtException");
    }

    public static CrashReporter getInstance(){
        return INSTANCE;
    }


}
