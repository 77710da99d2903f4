/*
 * Decides when to offer the app-rating dialog. It counts app entries in SharedPreferences across
 * runs and, in memory, counts the seconds the app is in the foreground on an interactive, unlocked
 * screen, using a main-looper Runnable that re-posts itself every second. startTimer begins that
 * count and onPlayerExit stops it and arms the check. shouldShowEvaluationDialog returns false
 * unless onPlayerExit has run since the last check, and returns true only when both counts meet
 * their limits and the per-version opt-out flag is not set.
 */
package app.attrs;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;

import java.util.List;

public class EvaluationManager {
    private static final String PARAM_ENTER_APP_COUNT = "EvaluationManagerV230902.enter_app_count";
    /**
     * A separate key that onAppEntered removes when it is present; its value is never read.
     */
    private static final String PARAM_PREVIOUS_VERSION_ENTER_APP_COUNT = "EvaluationManagerV230901.enter_app_count";

    private static final String PARAM_IS_DO_NOT_SHOW_AGAIN_EVALUATION_DIALOG = "EvaluationManagerV230902.is_do_not_show_again_evaluation_dialog";


    private static EvaluationManager instance;
    /**
     * Static, but set by the private constructor, so it holds a value only after getInstance has
     * run once.
     */
    private static SharedPreferences preferences;

    /**
     * Defaults of 21 entries and 180 seconds, kept until applyRatingConfig replaces them.
     */
    private int enterAppCountLimit = 21;
    private int inAppTimeLimitSeconds = 180;

    /**
     * Set by onPlayerExit and cleared by the next shouldShowEvaluationDialog, whatever that call
     * returns.
     */
    private boolean isPlayerExit = false;
    /**
     * Kept only in memory, so it starts at zero in each process and again on each onAppEntered or
     * startTimer.
     */
    private int userInAppTimeSeconds = 0;

    private EvaluationManager() {
        preferences = LitvApplication.getInstance().getPreferences();
    }

    public static EvaluationManager getInstance() {
        if (instance == null) {
            instance = new EvaluationManager();
        }
        return instance;
    }


    /**
     * Looks for the process whose name equals the package name and whose importance is foreground;
     * a missing service, a null list or any exception gives false.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager =
                (ActivityManager) LitvApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = LitvApplication.getInstance().getPackageName();

        if (activityManager == null)
            return false;
        try {
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (null == processInfos) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private boolean isNeverShowAgainInThisVersion() {
        boolean isNeverShowEvaDialogInThisVersion =
                preferences.getBoolean(PARAM_IS_DO_NOT_SHOW_AGAIN_EVALUATION_DIALOG, false);
        Log.debug("EvaluationManagerV2", " isNeverShowEvaDialogInThisVersion() return " + isNeverShowEvaDialogInThisVersion);
        return isNeverShowEvaDialogInThisVersion;
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) LitvApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            Log.error("LiTVInAppTime", " screen off , package manager is null !");
            return false;
        }

        // isInteractive serves as the screen-on signal; when it is true, the keyguard is checked
        // next.
        boolean isScreenOn = powerManager.isInteractive();

        if (!isScreenOn) {
            Log.error("LiTVInAppTime", " screen off , because isScreenOn = false");
            return false;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) LitvApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            // Without a keyguard service the screen counts as on.
            if (keyguardManager == null) {
                return true;
            }
            boolean isScreenLockMode = keyguardManager.inKeyguardRestrictedInputMode();

            if (isScreenLockMode) {
                Log.error("LiTVInAppTime", " screen off , because isScreenLockMode = true");
                return false;
            }

        }

        return true;
    }


    /**
     * Bound to the main looper, so every tick runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each branch re-posts this runnable one second later, so the loop runs until
            // removeCallbacks is called; only ticks with the app in front and the screen usable
            // add a second, e.g. 200 ticks with 30 of them locked leave the count at 170.
            if (!isAppInForeground()) {
                Log.error("LiTVInAppTime", " not in foreground");
                handler.postDelayed(this, 1000);
                return;
            }

            if (!isScreenOn()) {
                handler.postDelayed(this, 1000);
                return;
            }

            userInAppTimeSeconds++;
            Log.warn("EvaluationManagerV2", " LiTVPlayerTimeBySecond = " + userInAppTimeSeconds);
            handler.postDelayed(this, 1000);
        }
    };

    // 刪除舊版本的進入次數紀錄, 進入次數 +1, 並重置使用時間
    public void onAppEntered() {
        try {
            if (preferences.contains(PARAM_PREVIOUS_VERSION_ENTER_APP_COUNT)) {
                preferences.edit().remove(PARAM_PREVIOUS_VERSION_ENTER_APP_COUNT).apply();
                Log.debug("EvaluationManagerV2", " delete previous version shared pref " + PARAM_PREVIOUS_VERSION_ENTER_APP_COUNT);
            } else {
                Log.warn("EvaluationManagerV2", " not found shared pref " + PARAM_PREVIOUS_VERSION_ENTER_APP_COUNT);
            }
        } catch (Exception e) {
            Log.error("EvaluationManagerV2", " delete previous version shared pref ( " +
                    PARAM_PREVIOUS_VERSION_ENTER_APP_COUNT + " ) exception : " + e.getMessage());
        }
        // A failure here is swallowed so the time reset below still happens.
        try {
            // A stored 20 becomes 21, which meets the default limit of 21.
            int count = getEnterAppCount();
            count++;
            setEnterAppCount(count);
        } catch (Exception e) {
        }
        userInAppTimeSeconds = 0;
    }

    // 使用時間重置為0, 若本版本未設定不再顯示, 則開始每秒計時
    public void startTimer() {
        userInAppTimeSeconds = 0;
        // Removing any pending tick first keeps repeated calls from running two loops that would
        // each add a second per tick.
        handler.removeCallbacks(timerRunnable);

        // With the opt-out set, no timer runs and the time stays at zero.
        if (isNeverShowAgainInThisVersion()) {
            return;
        }
        handler.postDelayed(timerRunnable, 1000);
    }

    // 需先呼叫 onPlayerExit(), 且進入次數與使用時間皆達門檻時才回傳 true
    public boolean shouldShowEvaluationDialog() {
        if (!isPlayerExit) {
            Log.error("EvaluationManagerV2", " isShowEvaluationDialog return false, because isPlayerExit = false");
            return false;
        }

        // Cleared before the other checks, so one onPlayerExit allows only one evaluation, even
        // one that returns false.
        isPlayerExit = false;

        if (isNeverShowAgainInThisVersion()) {
            Log.error("EvaluationManagerV2", " isShowEvaluationDialog return false, because isNeverShowEvaDialogInThisVersion = true");
            return false;
        }

        int enterAppCount = getEnterAppCount();
        if (enterAppCount < enterAppCountLimit) {
            Log.error("EvaluationManagerV2", " isShowEvaluationDialog return false, enterAppCount(" + enterAppCount + ") < enterAppCountLimit(" + enterAppCountLimit + ")");
            return false;
        }

        // With the default limit of 180, for example, 179 counted seconds give false and 180 give
        // true.
        if (userInAppTimeSeconds < inAppTimeLimitSeconds) {
            Log.error("EvaluationManagerV2", " isShowEvaluationDialog return false, userInAppTimeBySecond(" + userInAppTimeSeconds + ") < userInAppTimeBySecondLimit(" + inAppTimeLimitSeconds + ")");
            return false;
        }

        Log.debug("EvaluationManagerV2", " isShowEvaluationDialog return true, userInAppTimeBySecond = " + userInAppTimeSeconds + ", userInAppTimeBySecondLimit = " + inAppTimeLimitSeconds);

        Log.debug("EvaluationManagerV2", " isShowEvaluationDialog return true, enterAppCount = " + enterAppCount + ", enterAppCountLimit = " + enterAppCountLimit);
        return true;
    }

    public void onPlayerExit() {
        isPlayerExit = true;
        // Stopping here freezes the count, so the next check sees the time counted up to the exit.
        handler.removeCallbacks(timerRunnable);
    }

    public void setNeverShowAgainInThisVersion(boolean isNeverShow) {
        Log.info("EvaluationManagerV2", " setNeverShowEvaDialogInThisVersion isNeverShow = " + isNeverShow);
        preferences.edit().putBoolean(PARAM_IS_DO_NOT_SHOW_AGAIN_EVALUATION_DIALOG, isNeverShow).apply();
    }

    public void stopTimer() {
        handler.removeCallbacks(timerRunnable);
    }


    /**
     * Both values must be positive or the current limits stay; minutes are turned into seconds,
     * e.g. 5 gives 300.
     */
    public void applyRatingConfig(int recommendRateEnterAppCountLimit, int recommendRateInAppTimeLimitMinutes) {
        if (recommendRateEnterAppCountLimit > 0 && recommendRateInAppTimeLimitMinutes > 0) {
            Log.debug("EvaluationManagerV2", " setRecommendRatingFromProjectConfig ( " + recommendRateEnterAppCountLimit + ", " + recommendRateInAppTimeLimitMinutes + " )");
            enterAppCountLimit = recommendRateEnterAppCountLimit;
            inAppTimeLimitSeconds = recommendRateInAppTimeLimitMinutes * 60;
        } else {
            Log.error("EvaluationManagerV2", " setRecommendRatingFromProjectConfig fail, ( " +
                    recommendRateEnterAppCountLimit + ", " +
                    recommendRateInAppTimeLimitMinutes + " ) < 0 ");
        }
    }

    private int getEnterAppCount() {
        // Zero when the key has never been written.
        return preferences.getInt(PARAM_ENTER_APP_COUNT, 0);
    }

    private void setEnterAppCount(int number) {
        // Written with apply, so the new value is visible in memory at once and is saved to disk
        // in the background.
        preferences.edit().putInt(PARAM_ENTER_APP_COUNT, number).apply();
    }

    public void resetEnterAppCount() {
        setEnterAppCount(0);
    }

}
