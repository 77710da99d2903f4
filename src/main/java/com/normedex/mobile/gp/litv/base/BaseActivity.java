/*
 * Supplies the behaviour shared by the app's activities. On every resume it shows a faded red
 * label with the configured web URL unless that URL is "P". It routes every base context through
 * AudioContextWrapper and forwards navigation requests to Router. It offers subclasses two ways to
 * relaunch MainActivity through a one-second AlarmManager alarm, either leaving the process
 * running or ending it, and a link opener that prefers Custom Tabs and falls back to any app that
 * handles ACTION_VIEW.
 */
package com.normedex.mobile.gp.litv.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.browser.customtabs.CustomTabsIntent;

import app.service.ConfigManager;
import app.uri.chain.UriChain;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.MainActivity;

import java.util.List;

import app.uri.Router;


import app.base.AudioContextWrapper;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private final String logTag = BaseActivity.class.getSimpleName();

    /**
     * 用來註記目前 Server 環境
     */
    private TextView stagingView = null;

    /**
     * Staging view.
     *
     * @return the staging view
     */
    private TextView getStagingView() {

        // The styling below runs on every call, not only on creation, so it is reapplied each time
        // checkStagingView shows the label.
        if (stagingView == null) {
            stagingView = new TextView(this);
        }

        stagingView.setAlpha(0.3f);
        stagingView.setTextColor(Color.RED);
        stagingView.setTextSize(30);
        stagingView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // Not focusable and not clickable, so the overlay never takes focus or touches from the
        // content beneath it.
        stagingView.setFocusable(false);
        stagingView.setClickable(false);

        return stagingView;
    }

    /**
     * 判断APP是否在前台运行，正在使用的APP
     */
    private boolean isAppOnForeground() {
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

    /**
     * Places the label on top of the activity's content frame, which is cast to ContentFrameLayout
     * and so must be the AppCompat content view.
     */
    private void attachStagingView() {
        FrameLayout decorView = (ContentFrameLayout) findViewById(android.R.id.content);
        TextView view = getStagingView();
        // Removing first makes repeated calls on each resume safe, because adding a view that
        // already has a parent throws IllegalStateException; removing a view that is not a child
        // does nothing.
        decorView.removeView(view);
        decorView.addView(view);
        // These layout params exist only after addView, which gives the child default FrameLayout
        // params, so this line must follow the add; the 10-pixel margins keep the text off the
        // screen edge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = 10;
        lp.bottomMargin = 10;
    }

    /**
     * A null URL leaves the label hidden. "P" in any case counts as production and also shows
     * nothing; any other value, for example "staging", becomes the label text.
     */
    public void checkStagingView() {
        String webUrl = ConfigManager.getInstance().getWebUrl();

        if (webUrl == null) {
            return;
        }

        try {
            boolean isProductionMode = webUrl.equalsIgnoreCase("P");
            if (isProductionMode) {
                return;
            }
            getStagingView().setText(webUrl);
            attachStagingView();
        } catch (Exception e) {
            Log.error(logTag, " checkStagingView exception = " + e.getMessage());
        }

    }

    /**
     * 重新啟動APP
     */
    protected void scheduleRestart() {
        Intent restartActivityIntent;
        try {
            restartActivityIntent = new Intent(this, MainActivity.class);
            restartActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            restartActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            int PENDING_INTENT_FLAG = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
            // exitAndRestartApp uses the same request code and MainActivity target, and intent
            // flags do not count in PendingIntent matching, so with FLAG_CANCEL_CURRENT a later
            // call from either method replaces any pending restart.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 123457, restartActivityIntent, PENDING_INTENT_FLAG);
            final AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            //設定閉鬧延遲時間為一秒
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);

        } catch (NullPointerException e) {
            finish();
        }
    }

    /**
     * 離開APP後重新啟動
     */
    protected void exitAndRestartApp() {
        Intent restartActivityIntent;

        try {
            Log.info(logTag, "ready exit and restart app");

            restartActivityIntent = new Intent(this, MainActivity.class);

            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 123457, restartActivityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            final AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            //設定閉鬧延遲時間為一秒
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);

            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> AppTaskList = am.getAppTasks();

            for (ActivityManager.AppTask appTask : AppTaskList) {
                appTask.finishAndRemoveTask();
            }
            System.exit(0);

        } catch (
                NullPointerException e) {

            // Runs when a null system service makes the normal path fail: MainActivity is started
            // with a custom action, and the new task and clear top flags let it launch from the
            // application context.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("com.ltv.action.FINISH_MAIN_ACTIVITY_AND_RESTART");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Custom Chrome Tab
     *
     * @param url the url to open
     */
    protected void openUrlInBrowser(String url) {

        try {

            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(BaseActivity.this, Uri.parse(url));//Parsing a url String to Uri

        } catch (ActivityNotFoundException exception) {

            // 沒有開啟的客戶端，使用 Implicit Intents 方法開啟連結
            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> implicitIntentHandles = getPackageManager().queryIntentActivities(openLinkIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean hasBrowserCanBeHandleLink = implicitIntentHandles.size() > 0;

            if (hasBrowserCanBeHandleLink) {
                startActivity(openLinkIntent);//Starting the essential Browser Intent by resolving url as data
            } else {
                Toast.makeText(BaseActivity.this, "無法找到瀏覽器開啟", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.debug(logTag, "onResume");
        // Checked on every resume, so a change in the configured URL shows up when the user
        // returns to the screen.
        checkStagingView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.debug(logTag, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.debug(logTag, "onStop isAppOnForeground = " + isAppOnForeground());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity's base context passes through AudioContextWrapper.wrap before the framework
        // sees it.
        Context context = AudioContextWrapper.wrap(newBase);
        super.attachBaseContext(context);
    }


    /**
     * Navigate
     *
     * @param uriChain the uri chain
     */
    public void navigate(UriChain uriChain) {
        // Both navigation helpers pass this activity to Router as the context that opens the
        // chained target.
        Router.Companion.open(this, uriChain);
    }

    public void navigateWithArgs(UriChain uriChain, Bundle args) {
        Router.Companion.openWithBundle(this, args, uriChain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
