/*
 * Wraps the application's SharedPreferences for a fixed set of int and boolean settings, each
 * stored under a key that starts with "ForceUpdateInfoManager.". Each getter reads the stored
 * value fresh with its own default, such as interval 6, phone 4 and purchase_mode 1. The read
 * value is also copied into the matching field. Each setter writes through edit().apply(), so a
 * getter called right after it sees the new value in memory.
 */
package app.settings;

import android.content.SharedPreferences;

import com.normedex.mobile.gp.litv.LitvApplication;

public class ForceUpdateInfoPrefs {
    /**
     * Static, but assigned only in the constructor, so it is set once getInstance has created the
     * instance.
     */
    private static SharedPreferences prefs;
    private static ForceUpdateInfoPrefs instance;

    private int localVodFavorite;
    private int detailFeedback;
    private int purchaseMode;
    private int interval;
    private int phone;

    /**
     * Creates the single instance on the first call and returns it on later calls.
     */
    public static ForceUpdateInfoPrefs getInstance() {
        if (instance == null) {
            instance = new ForceUpdateInfoPrefs();
        }
        return instance;
    }

    /**
     * Reads interval and phone once here with the same defaults their getters use; the getters
     * read them again anyway.
     */
    private ForceUpdateInfoPrefs() {
        prefs = LitvApplication.getInstance().getPreferences();
        interval = prefs.getInt("ForceUpdateInfoManager.interval", 6);
        phone = prefs.getInt("ForceUpdateInfoManager.phone", 4);
    }

    /**
     * Returns 0 when the key has never been written; the field only mirrors the last value read.
     */
    public int getDetailFeedback() {
        detailFeedback = prefs.getInt("ForceUpdateInfoManager.detail_feedback", 0);
        return detailFeedback;
    }

    public int getLocalVodFavorite() {
        localVodFavorite = prefs.getInt("ForceUpdateInfoManager.local_vod_favorite", 0);
        return localVodFavorite;
    }

    /**
     * Defaults to 1 when unset, unlike the other int settings here, which default to 0, 6 or 4.
     */
    public int getPurchaseMode() {
        purchaseMode = prefs.getInt("ForceUpdateInfoManager.purchase_mode", 1);
        return purchaseMode;
    }

    public int getInterval() {
        interval = prefs.getInt("ForceUpdateInfoManager.interval", 6);
        return interval;
    }

    public int getPhone() {
        phone = prefs.getInt("ForceUpdateInfoManager.phone", 4);
        return phone;
    }

    /**
     * Each boolean setting defaults to false until its setter stores a value.
     */
    public boolean isEnablePurchaseTransfer() {
        return prefs.getBoolean("ForceUpdateInfoManager.is_enable_purchase_transfer", false);
    }

    public boolean isPlayerSpeedModeEnable() {
        return prefs.getBoolean("ForceUpdateInfoManager.player_speed_mode_enable", false);
    }

    public boolean isVodAutoPlayModeEnable() {
        return prefs.getBoolean("ForceUpdateInfoManager.vod_auto_play_mode_enable", false);
    }

    public void setEnablePurchaseTransfer(boolean enable) {
        prefs.edit().putBoolean("ForceUpdateInfoManager.is_enable_purchase_transfer", enable).apply();
    }

    public void setDetailFeedback(int mode) {
        prefs.edit().putInt("ForceUpdateInfoManager.detail_feedback", mode).apply();
    }

    public void setLocalVodFavorite(int mode) {
        prefs.edit().putInt("ForceUpdateInfoManager.local_vod_favorite", mode).apply();
    }

    public void setPlayerSpeedModeEnable(boolean enable) {
        prefs.edit().putBoolean("ForceUpdateInfoManager.player_speed_mode_enable", enable).apply();
    }

    public void setPurchaseMode(int mode) {
        prefs.edit().putInt("ForceUpdateInfoManager.purchase_mode", mode).apply();
    }

    public void setVodAutoPlayModeEnable(boolean enable) {
        prefs.edit().putBoolean("ForceUpdateInfoManager.vod_auto_play_mode_enable", enable).apply();
    }

    /**
     * A non-positive interval is replaced by the default. For example, setInterval(0) and
     * setInterval(-3) both store 6, while setInterval(12) stores 12.
     */
    public void setInterval(int interval) {
        int value = interval;
        if (interval <= 0) value = 6;
        prefs.edit().putInt("ForceUpdateInfoManager.interval", value).apply();
    }

    /**
     * Stores the value as given, with no range check, unlike setInterval.
     */
    public void setPhone(int phone) {
        prefs.edit().putInt("ForceUpdateInfoManager.phone", phone).apply();
    }
}
