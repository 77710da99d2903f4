/*
 * Wraps two SharedPreferences entries under keys of their own, distinct from those
 * EvaluationManager uses: an integer count that defaults to zero, and a boolean flag that is only
 * written here. isEnabled returns a constant.
 */
package app.attrs;

import android.content.SharedPreferences;

import com.normedex.mobile.gp.litv.LitvApplication;

@Deprecated
public class EvaluationPrefs {
    private final static String PARAM_APP_COUNT = "EvaluationManager.leave_app_count";
    private final static String PARAM_IS_SHOW_EVALUATION_DIALOG = "EvaluationManager.is_show_evaluation_dialog";

    private static EvaluationPrefs instance;
    /**
     * Static, set by the private constructor on the first getInstance call.
     */
    private static SharedPreferences preferences;

    private EvaluationPrefs() {
        preferences = LitvApplication.getInstance().getPreferences();
    }

    public static EvaluationPrefs getInstance() {
        if (instance == null) {
            instance = new EvaluationPrefs();
        }

        return instance;
    }

    public boolean isEnabled() {
        // Always false; no stored value is read.
        boolean isDibaEnable = false;
        return isDibaEnable;
    }

    public int getEnterAppCount() {
        return preferences.getInt(PARAM_APP_COUNT, 0);
    }

    public void setEnterAppCount(int number) {
        preferences.edit().putInt(PARAM_APP_COUNT, number).apply();
    }

    public void setShowEvaluationDialog(boolean isShow) {
        preferences.edit().putBoolean(PARAM_IS_SHOW_EVALUATION_DIALOG, isShow).apply();
    }
}
