/*
 * Base activity for the app's screens, built on BaseActivity. onCreate sets a purple status bar
 * and locks the orientation from the isTablet resource. It also initializes DeviceInfo, runs two
 * time-based cache expiry checks whose timestamps are kept in the application preferences, and
 * calls ProgramInfoManager.cancel when the system reports low memory. Each resume turns off
 * transition animation and may show a three-button rating dialog whose choices are logged to
 * Firebase Analytics.
 */
package com.normedex.mobile.gp.litv.base;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.attrs.EvaluationManager;
import app.dialog2.AlertDialog;
import app.dialog2.ButtonClickListener;
import app.player.simulate.CacheCleaner;
import uri.RateAppUriChain;

import ads.liads.ProgramInfoManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import device.DeviceInfo;

public class LiTVBaseActivity extends BaseActivity {

    /**
     * 檢查記憶體Cache時間是否逾時
     * 設置時間1個小時（3600000ms）清一次 Cache
     *
     * @param pref
     */
    private void checkMemoryCacheTime(SharedPreferences pref) {
        try {
            long diffTime = 1000 * 60 * 60;// 1Hours
            long memoryCacheTime = pref.getLong("memory_cache_save_time", -1);
            if (memoryCacheTime == -1) {
                Log.error("MemoryCache", " no memory cache save time ");
                SharedPreferences.Editor edit = pref.edit();
                edit.putLong("memory_cache_save_time", System.currentTimeMillis());
                edit.apply();
            } else {
                long currentTime = System.currentTimeMillis();
                long intervalTime = currentTime - memoryCacheTime;

                if (intervalTime > diffTime) {
                    Log.warn("MemoryCache", " exceed MAX TIME (" + diffTime + "), interval = " + intervalTime);
                    ProgramInfoManager.getInstance().cancel();
                    SharedPreferences.Editor edit = pref.edit();
                    Log.warn("MemoryCache", "clean cache and update memory cache time " + System.currentTimeMillis());
                    edit.putLong("memory_cache_save_time", System.currentTimeMillis());
                    edit.apply();
                } else {
                    Log.debug("MemoryCache", " interval = " + intervalTime + " = currentTime(" + currentTime + ") - memoryCacheTime(" + memoryCacheTime + "), MAX TIME = " + diffTime);
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * 檢查Image Loader的Cache時間是否逾時
     * 設置逾時時間 24小時 (86400000 ms) 清一次Cache
     *
     * @param pref
     */
    private void checkImageLoaderCacheTime(SharedPreferences pref) {

        try {
            // Multiplied as int, 86,400,000 stays well under the int maximum of 2,147,483,647, so
            // there is no overflow before the value is widened to long.
            long maxCacheTime = 24 * 60 * 60 * 1000;// 24 Hours = 86400000 ms
            long imageLoaderDiskCacheTime = pref.getLong("image_loader_disk_cache_save_time", -1);

            // init time
            if (imageLoaderDiskCacheTime == -1) {
                Log.error("ImageLoaderCache", " no disk cache save time " + System.currentTimeMillis());
                SharedPreferences.Editor edit = pref.edit();
                edit.putLong("image_loader_disk_cache_save_time", System.currentTimeMillis());
                edit.apply();
            } else {
                long currentTime = System.currentTimeMillis();
                long intervalTime = currentTime - imageLoaderDiskCacheTime;
                //check interval

                if (intervalTime > maxCacheTime) {
                    Log.warn("ImageLoaderCache", " exceed MAX TIME (" + maxCacheTime + "), interval = " + intervalTime + ", clean image loader cache");
                    try {
                        CacheCleaner clear = new CacheCleaner();
                        clear.clearCache(LiTVBaseActivity.this);
                    } catch (Exception e) {
                    }
                    SharedPreferences.Editor edit = pref.edit();
                    Log.warn("ImageLoaderCache", "clean and update disk cache time " + System.currentTimeMillis());
                    edit.putLong("image_loader_disk_cache_save_time", System.currentTimeMillis());
                    edit.apply();
                } else {
                    Log.debug("ImageLoaderCache", " do not clean imageLoader disk cache, ( interval = " + intervalTime + " < MAX CACHE TIME = " + maxCacheTime + " ) ,  currentTime(" + currentTime + ") - diskCacheTime(" + imageLoaderDiskCacheTime + ") ");
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * 取得 MemoryInfo
     *
     * @return the memory info, or null on failure
     */
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = null;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
        } catch (Exception ignore) {
            memoryInfo = null;
        }
        return memoryInfo;
    }

    /**
     * Log firebase Event
     */
    private void logFirebaseReviewEvent(String message) {
        Log.info("LiTVBaseActivity", " setFireBaseLogEventReview (" + message + ") ");
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, message);
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Review", bundle);
    }

    /**
     * Show evaluation dialog.
     */
    private void showEvaluationDialog() {

        // The enter count is reset and the dialog marked as never to show again in this version
        // before it is shown. As a result, later resumes do not stack a second copy while this one
        // is open.
        EvaluationManager.getInstance().resetEnterAppCount();
        EvaluationManager.getInstance().setNeverShowAgainInThisVersion(true);

        String title = getResources().getString(R.string.dialog_evaluation_title);
        String message = getResources().getString(R.string.dialog_evaluation_message);
        final String positiveText = getResources().getString(R.string.dialog_evaluation_positive_text);
        final String centerText = getResources().getString(R.string.dialog_evaluation_center_text);
        final String negativeText = getResources().getString(R.string.dialog_evaluation_negative_text);

        AlertDialog al = AlertDialog.newInstance(title, message, positiveText, centerText, negativeText).setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, View view) {
                logFirebaseReviewEvent(positiveText);
                requestRating();
                fragment.dismiss();

            }
        }).setCenterListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, View view) {
                logFirebaseReviewEvent(centerText);
                openSupportPage();
                fragment.dismiss();
            }
        }).setNegativeListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, View view) {
                logFirebaseReviewEvent(negativeText);
                fragment.dismiss();
            }
        });


        // Not cancelable, so back or an outside tap cannot dismiss it; the user must press one of
        // the three buttons, each of which logs its label and dismisses.
        al.setCancelable(false);
        al.show(getSupportFragmentManager(), "");
    }

    /**
     * Open support page.
     */
    private void openSupportPage() {
        String url = "https://support.service.example/hc/zh-tw/requests/new";
        openUrlInBrowser(url);
    }

    /**
     * Request app rating.
     */
    public void requestRating() {
        // Opens the rating flow through the same Router navigation as BaseActivity.navigate; it is
        // public so callers outside the evaluation dialog can trigger it too.
        navigate(new RateAppUriChain());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The status bar color set below only takes effect once FLAG_TRANSLUCENT_STATUS is cleared
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, so these window calls must stay in this
        // order.
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.purple_4B085D));

        try {
            // Tablets, as the isTablet boolean resource decides, follow the sensor between the two
            // landscape orientations; all other devices are held in portrait. Any exception here
            // is printed and creation continues.
            if (getResources().getBoolean(R.bool.isTablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Device setup, the cache checks and the low memory test all run only when the
            // application instance exists; if anything throws, the rest of the block is skipped
            // and the stack trace printed.
            if (LitvApplication.getInstance() != null) {
                DeviceInfo.getInstance().initialize(LitvApplication.getInstance());
                SharedPreferences pref = LitvApplication.getInstance().getPreferences();
                if (pref != null) {
                    checkMemoryCacheTime(pref);
                    checkImageLoaderCacheTime(pref);
                }

                ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
                if (memoryInfo != null && memoryInfo.lowMemory) {
                    Log.warn("MemoryCache", " memoryInfo lowMemory ");
                    ProgramInfoManager.getInstance().cancel();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        Log.warn("MemoryCache", "Activity onLowMemory , clear cache ");
        // Called before super so the cancel runs even if a later step in the framework's low
        // memory handling fails.
        ProgramInfoManager.getInstance().cancel();
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animation resources turns off the activity transition; it is also called
        // in onResume so entering and leaving screens both switch without animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);

        // The decision belongs to EvaluationManager, and showEvaluationDialog marks the dialog as
        // shown, so it appears at most once per version from this path.
        if (EvaluationManager.getInstance().shouldShowEvaluationDialog()) {
            showEvaluationDialog();
        }
    }
}
