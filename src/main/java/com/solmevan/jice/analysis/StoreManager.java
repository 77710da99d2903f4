/*
 * Keeps one shared store of SDK settings in a private SharedPreferences file: a channel ID, an app
 * key, a user activation state and a user identifier string. getInstance lazily builds a single
 * instance using double-checked locking on a volatile field. Every accessor is synchronized on
 * that instance, and each setter writes with commit(), which blocks until the value is saved.
 * Getters fall back to an empty string for text values and to UNACTIVE for the activation state
 * when nothing is stored.
 */
package com.solmevan.jice.analysis;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreManager {
    /**
     * 唯一实例对象
     */
    private static volatile StoreManager mInstance = null;
    /**
     * Android上下文
     */
    private final Context mContext;
    /**
     * Android内置持久化存储
     */
    private SharedPreferences mSharedPreferences = null;

    /**
     * 用户激活状态
     */
    public enum ActiveState {
        UNACTIVE(0),
        ACTIVING(1),
        ACTIVED(2);

        /**
         * This integer is what gets persisted, so the 0, 1, 2 codes must stay stable for values
         * already saved to be decoded by valueOf.
         */
        private int value;

        private ActiveState(int value) {
            this.value = value;
        }

        /**
         * Any code outside 0 to 2 falls through to UNACTIVE, including the -1 default that
         * getActiveState passes when no state is stored.
         */
        public static ActiveState valueOf(int value) {
            switch (value) {
                case 0:
                    return UNACTIVE;
                case 1:
                    return ACTIVING;
                case 2:
                    return ACTIVED;
            }
            return UNACTIVE;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * SharedPreferences名称
     */
    private static final String SHAREDPREFERENCES_STORE_JICE = "com.solmevan.jice.store";
    /**
     * SharedPreferences Key
     */
    // 激活状态
    private static final String SHAREDPREFERENCES_KEY_ACTIVESTATE = "03";
    // JICE AppKey
    private static final String SHAREDPREFERENCES_KEY_APPKEY = "02";
    // 渠道ID
    private static final String SHAREDPREFERENCES_KEY_CHANNELID = "05";
    // 用户信息
    private static final String SHAREDPREFERENCES_KEY_USERPROFILE = "04";

    private StoreManager(Context context) {
        // Throwing here leaves mInstance null, so a later getInstance call with a valid context
        // can still create the instance.
        if (context == null) {
            throw new NullPointerException("StoreManager context can`t be null!");
        }

        this.mContext = context;
        this.mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_STORE_JICE, Context.MODE_PRIVATE);
    }

    /**
     * Only the first successful call's context is used; later calls return the existing instance
     * whatever context they pass. The inner null check keeps two racing threads from both
     * constructing an instance.
     */
    public static StoreManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StoreManager.class) {
                if (mInstance == null) {
                    mInstance = new StoreManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取渠道ID
     * @return 渠道ID
     */
    protected synchronized String getChannelId() {
        return this.mSharedPreferences.getString(SHAREDPREFERENCES_KEY_CHANNELID, "");
    }

    /**
     * 设置渠道ID
     * @param channelId 渠道ID
     */
    public synchronized void setChannelId(String channelId) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(SHAREDPREFERENCES_KEY_CHANNELID, channelId);
        editor.commit();
    }

    /**
     * 设置AppKey
     *
     * @param appKey AppKey
     */
    protected synchronized void setAppKey(String appKey) {
        // Any exception from this write is printed and swallowed, so the caller never sees a
        // failure.
        try {
            SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            editor.putString(SHAREDPREFERENCES_KEY_APPKEY, appKey);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户激活状态
     *
     * @param activeState 激活状态
     */
    protected synchronized void setActiveState(ActiveState activeState) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        // Stores the enum's integer code rather than its name, so reading it back depends on
        // ActiveState.valueOf.
        editor.putInt(SHAREDPREFERENCES_KEY_ACTIVESTATE, activeState.value());
        editor.commit();
    }

    /**
     * 获取用户激活状态
     *
     * @return 激活状态
     */
    protected synchronized ActiveState getActiveState() {
        // For example, on first run getInt returns -1, and valueOf(-1) yields UNACTIVE.
        return ActiveState.valueOf(this.mSharedPreferences.getInt(SHAREDPREFERENCES_KEY_ACTIVESTATE, -1));
    }

    /**
     * 设置用户标识
     *
     * @param userIdentifiers 用户标识
     */
    protected synchronized void setUserIdentifiers(String userIdentifiers) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(SHAREDPREFERENCES_KEY_USERPROFILE, userIdentifiers);
        editor.commit();
    }

    /**
     * 清除用户标识
     */
    protected synchronized void clearUserIdentifiers() {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        // The key is removed rather than set to an empty string, and getUserIdentifiers then
        // returns "" just as if it had never been set.
        editor.remove(SHAREDPREFERENCES_KEY_USERPROFILE);
        editor.commit();
    }

    /**
     * 获取用户标识
     *
     * @return 用户标识
     */
    protected synchronized String getUserIdentifiers() {
        return this.mSharedPreferences.getString(SHAREDPREFERENCES_KEY_USERPROFILE, "");
    }
}
