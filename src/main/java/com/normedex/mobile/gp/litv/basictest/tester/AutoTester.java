/*
 * Base class for automated testers. init stores the context, MAC address and status callback
 * before a subclass's startTest runs. Subclasses report progress and results through the logcat,
 * informationUpdated and completion helpers, which forward to the callback only while one is set.
 * destroy sets a flag that subclasses poll between steps and drops the callback and context, so
 * any later report is silently discarded.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import android.content.Context;

import java.util.ArrayList;

public abstract class AutoTester {

    public abstract void startTest();

    /**
     * Status codes passed to the completion callbacks; ChannelDataTester reports SUCCESS or ERROR.
     */
    public static final int STATUS_CODE_UNKNOWN = -1;
    public static final int STATUS_CODE_SUCCESS = 0;
    public static final int STATUS_CODE_WARN = 1;
    public static final int STATUS_CODE_ERROR = 2;

    /**
     * Set by destroy and cleared by init, so a reused instance can run again after being
     * destroyed.
     */
    private boolean isDestroy = false;

    public Context mContext;
    public StatusCallback mStatusCallback;
    public String macAddress;

    /**
     * Resets the destroyed flag as well as storing the arguments, which matters for singleton
     * subclasses that get init again for each run.
     */
    public void init(Context context, String macAddress,StatusCallback cb){
        isDestroy = false;
        mContext = context;
        this.macAddress = macAddress;
        mStatusCallback = cb;
    }

    /**
     * After this call every forwarding helper below becomes a no-op, because mStatusCallback is
     * null.
     */
    public void destroy(){
        isDestroy = true;
        mStatusCallback = null;
        mContext = null;
    }

    /**
     * Receives plain log lines, progress text, and two forms of the final result: parallel string
     * lists, or a single numeric value with optional raw data, accuracy and unit.
     */
    public interface StatusCallback {
        public void logcat(String msg);
        public void onInformationUpdated(String msg);
        public void onCompleted(int status, ArrayList<String> type, ArrayList<String> value, ArrayList<String> description);
        public void onCompletedForMobile(int status, long value, ArrayList<Double> rawData, int accuracy, String unit);
    }

    /**
     * Each helper checks for a null callback, so a tester may keep reporting after destroy without
     * failing.
     */
    public void logcat(String msg){
        if(mStatusCallback != null){
            mStatusCallback.logcat(msg);
        }
    }

    public void informationUpdated(String msg){
        if(mStatusCallback != null){
            mStatusCallback.onInformationUpdated(msg);
        }
    }

    public void onTestCompleted(int status, ArrayList<String> type, ArrayList<String> value, ArrayList<String> description) {
        if(mStatusCallback != null){
            mStatusCallback.onCompleted(status, type, value, description);
        }
    }

    public void onTestCompletedForMobile(int status, long value, ArrayList<Double> rawData, int accuracy, String unit) {
        if(mStatusCallback != null){
            mStatusCallback.onCompletedForMobile(status, value, rawData, accuracy, unit);
        }
    }

    public boolean isDestroy(){
        return this.isDestroy;
    }
}
