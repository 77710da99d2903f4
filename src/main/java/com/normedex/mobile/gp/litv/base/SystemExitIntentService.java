/*
 * Background service that ends the app process when handled, unless the app is in the foreground.
 * IntentService runs onHandleIntent on a worker thread, one intent at a time. The foreground test
 * matches the package-named process against IMPORTANCE_FOREGROUND, as BaseActivity does.
 */
package com.normedex.mobile.gp.litv.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.MainActivity;

import java.util.List;

public class SystemExitIntentService extends IntentService {


    /**
     * 判断APP是否在前台运行，正在使用的APP
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        if (activityManager == null)
            return false;

        try {
            List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null)
                return false;

            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public SystemExitIntentService() {
        super("SystemExitIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.error("SystemExitIntentService", "Exit Lumen app");
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // A foreground app is left running, so an exit request that arrives while the user is
        // active is dropped.
        if (isAppInForeground()) {
            Log.error("SystemExitIntentService", "Because APP is OnForeground, cancel Exit Lumen app");
            return;
        }

        try {
            List<ActivityManager.AppTask> AppTaskList = am.getAppTasks();

            for (ActivityManager.AppTask appTask : AppTaskList) {
                appTask.finishAndRemoveTask();
            }

            // Reached only after every app task has been finished and removed, so no screens
            // remain.
            System.exit(0);

        } catch (NullPointerException e) {

            // A NullPointerException, for example from a null ActivityManager, falls back to
            // asking MainActivity, restricted to this package, to finish through a custom action.
            Intent i = new Intent(this, MainActivity.class);
            i.setAction("com.ltv.action.FINISH_MAIN_ACTIVITY");

            i.setPackage(getPackageName());

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
        }
    }
}
