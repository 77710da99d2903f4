/*
 * Times a chain of channel-schedule steps run as one test. It first fetches the lineup from the
 * CCC service to get a schedule hash and a description hash. It then downloads and loads the
 * schedule archive on a worker thread, and after that downloads and loads the description archive
 * the same way. Each step starts only from the previous step's success callback, and each first
 * checks isDestroy; a destroyed tester stops without reporting. Every failure, and the final
 * success, ends in setDownloadProcessFinish. That method resets the shared download flags and
 * reports the elapsed time measured from startTime.
 */
package com.normedex.mobile.gp.litv.basictest.tester;

import android.content.Context;

import app.schedule.CccDataHandler;
import app.schedule.DataResult;
import app.schedule.EpgSqliteHandler;
import app.schedule.GetLineupScheduleHandler;
import app.schedule.ScheduleDescriptionDownloadHandler;
import app.schedule.ScheduleDownloader;

import device.DeviceInfo;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.ccc.channel.GetLineup;
import com.normedex.lib.utils.Log;

import app.util.VersionInfo;

import app.error.ErrorInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.service.ConfigManager;

public class ChannelDataTester extends AutoTester {

    public final static String TAG = "ChannelDataTester";

    /**
     * Lazily created process-wide instance; because it is shared, each run calls init again to
     * reset the flag and callback.
     */
    private static ChannelDataTester mAutoTester;

    /**
     * Set by the lineup success callback and read later by downloadSchedule to build the archive
     * URL.
     */
    private String scheduleHash;

    /**
     * Set with scheduleHash and read by downloadScheduleDescription.
     */
    private String descriptionHash;

    /**
     * Set in startTest; setDownloadProcessFinish subtracts it, so startTest must run before any
     * step can finish.
     */
    private Date startTime;

    /**
     * Writes to the debug log only, unlike logcat, which goes to the status callback.
     */
    private void printLog(String msg){
        Log.debug(TAG,TAG + " printLog : " + msg);
    }

    private ChannelDataTester() {
    }

    /**
     * synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized ChannelDataTester getInst(){
        if(mAutoTester == null){
            mAutoTester = new ChannelDataTester();
        }
        return mAutoTester;
    }

    @Override
    public void init(Context context, String macAddress,StatusCallback cb){
        super.init(context,macAddress,cb);
    }

    @Override
    public void startTest() {
        //開始計時
        startTime = Calendar.getInstance().getTime();
        logcat("開始進行頻道節目表測試");
        // Clears the shared lineup handler so the load steps start from an empty state rather than
        // a previous run's.
        GetLineupScheduleHandler.getInstance().clear();
        //下載channel schedule資料
        initGetCccLineup();
    }

    /**
     * Call ccc Channel
     * 下載channel schedule資料
     */
    private void initGetCccLineup() {

        if (isDestroy()) {
            return;
        }
        logcat("開始下載頻道資料");

        // A one-element URL list taken from the configured CCCService entry.
        String[] cccUrls = new String[1];
        cccUrls[0] = ConfigManager.getInstance().getServiceUrl("CCCService");

        // Re-initialises the shared CCC handler on each run with the app version and device id
        // before requesting the lineup.
        CccDataHandler.getInstance().init(cccUrls, VersionInfo.getInstance().getFullVersion(), null, DeviceInfo.getInstance().getDeviceId());
        CccDataHandler.getInstance().getLineup("", "", new DataCallback() {
            @Override
            public void Fail(ErrorInfo errorInfo) {
                logcat("頻道資料取得失敗");
                //結束
                setDownloadProcessFinish(STATUS_CODE_ERROR);
            }

            @Override
            public void Success(DataResult dataResult) {
                logcat("頻道資料取得成功");

                // Assumes a successful lineup result carries a GetLineup; both hashes are kept in
                // fields because the later steps run in separate callbacks.
                GetLineup getLineup = ((GetLineup) dataResult.getData());

                scheduleHash = getLineup.schedule_hash;

                descriptionHash = getLineup.description_hash;

                //下載schedule頻道節目表內容
                downloadSchedule();
            }
        });
    }

    /**
     * 下載頻道節目表內容
     */
    private void downloadSchedule() {
        if (isDestroy()) {
            return;
        }

        logcat("開始下載動態節目資料包A");
        // Forces the download for the test; setDownloadProcessFinish turns this back off on every
        // exit.
        ScheduleDownloader.getInstance().setForced(true);

        // The archive URL is the configured base plus ".zip." plus the hash; a base of
        // ".../schedule" and a hash of "abc" give ".../schedule.zip.abc".
        String u1 = ConfigManager.getInstance().getServiceUrl("vod_channel_schedule") + ".zip." + scheduleHash;
        Log.info(TAG, "schedule url = " + u1);

        String[] urls = new String[1];
        urls[0] = u1;

        ScheduleDownloader.getInstance().setFileNames(urls);
        ScheduleDownloader.getInstance().downloadScheduleFile(mContext, new ScheduleDownloader.ScheduleCallback() {
            @Override
            public void fail(String ErrorCode, String Msg) {
                printLog("Schedule更新失敗, code : " + ErrorCode);
                logcat("下載動態節目資料包A:失敗");
                Log.error(TAG, "ChannelDataTester download Schedule file fail, code : " + ErrorCode + ", msg : " + Msg);

                setDownloadProcessFinish(STATUS_CODE_ERROR);
            }

            @Override
            public void success(boolean isNeedToDownload) {
                printLog("Schedule更新成功");
                logcat("下載動態節目資料包A:成功");
                Log.debug(TAG,  "ChannelDataTester download Schedule file success");

                // Passes the downloader's isNeedToDownload result straight to loadSchedule.
                initCccGetLineupSchedule(isNeedToDownload);
            }
        });
    }

    /**
     * 更新schedule
     */
    private void initCccGetLineupSchedule(final boolean isScheduleNeedToDownload) {
        if (isDestroy()) {
            return;
        }
        logcat("開始初始化動態節目資料包A");
        // Loading runs on a new thread, so the completion callbacks can arrive off the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is attached before loadSchedule is called; the handler is a shared
                // singleton, so the description step later replaces this listener with its own.
                GetLineupScheduleHandler.getInstance().setContext(mContext).setListener(new GetLineupScheduleHandler.LineupCallback() {
                    @Override
                    public void onError(String message) {
                        Log.info(TAG, message);
                        logcat("初始化動態節目資料包A:失敗");
                        setDownloadProcessFinish(STATUS_CODE_ERROR);
                    }

                    @Override
                    public void onSuccess() {
                        logcat("初始化動態節目資料包A:成功");
                        //下載節目單description
                        downloadScheduleDescription();
                    }
                });
                GetLineupScheduleHandler.getInstance().loadSchedule(isScheduleNeedToDownload);
            }
        }).start();
    }

    /**
     * 下載頻道節目表內容
     */
    private void downloadScheduleDescription() {
        if (isDestroy()) {
            return;
        }
        logcat("開始下載動態節目資料包B");

        // Marks the description handler as downloading; the finish step clears this flag.
        ScheduleDescriptionDownloadHandler.getInstance().setDownloading(true);

        // Built like the schedule URL, with the description hash as the suffix.
        String u1 = ConfigManager.getInstance().getServiceUrl("vod_channel_description") + ".zip." + descriptionHash;
        Log.info(TAG, "ScheduleDescription url = " + u1);

        String[] urls = new String[1];
        urls[0] = u1;

        ScheduleDescriptionDownloadHandler.getInstance().setUrls(urls);
        ScheduleDescriptionDownloadHandler.getInstance().downloadScheduleFile(mContext, new ScheduleDescriptionDownloadHandler.DownloadCallback() {
            @Override
            public void fail(String ErrorCode, String Msg) {
                printLog("ScheduleDescription更新失敗, code : " + ErrorCode);
                logcat("下載動態節目資料包B:失敗");
                Log.error(TAG, "ChannelDataTester download ScheduleDescription file fail, code : " + ErrorCode + ", msg : " + Msg);

                setDownloadProcessFinish(STATUS_CODE_ERROR);
            }

            @Override
            public void success(boolean isNeedToDownload) {
                printLog("ScheduleDescription更新成功");
                logcat("下載動態節目資料包B:成功");
                Log.debug(TAG, "ChannelDataTester download ScheduleDescription file success");

                initCccGetLineupScheduleDescription(isNeedToDownload);
            }
        });
    }


    /**
     * 更新schedule description
     */
    private void initCccGetLineupScheduleDescription(final boolean isScheduleNeedToDownload) {
        if (isDestroy()) {
            return;
        }
        logcat("開始初始化動態節目資料包B");
        // Same pattern as the schedule load: a new thread, a fresh listener, then a load call
        // whose success is the only path that reports SUCCESS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetLineupScheduleHandler.getInstance().setContext(mContext).setListener(new GetLineupScheduleHandler.LineupCallback() {
                    @Override
                    public void onError(String message) {
                        Log.info(TAG, message);
                        logcat("初始化動態節目資料包B:失敗");
                        //結束
                        setDownloadProcessFinish(STATUS_CODE_ERROR);
                    }

                    @Override
                    public void onSuccess() {
                        logcat("初始化動態節目資料包B:成功");

                        //成功
                        setDownloadProcessFinish(STATUS_CODE_SUCCESS);
                    }
                });
                GetLineupScheduleHandler.getInstance().loadScheduleDescription(isScheduleNeedToDownload);
            }
        }).start();
    }

    /**
     * Single exit for both success and failure: it resets the shared handler flags, then reports
     * the given status with the elapsed time (a failure in place of a performance rating).
     */
    private void setDownloadProcessFinish(int status) {

        // Runs on every exit, including failures, so the shared handlers are not left in the
        // test's state.
        EpgSqliteHandler.getInstance().setEnabled(false);

        ScheduleDownloader.getInstance().setForced(false);

        ScheduleDescriptionDownloadHandler.getInstance().setDownloading(false);

        logcat("完成頻道節目表測試");

        // Elapsed wall-clock milliseconds since startTest.
        long value = Calendar.getInstance().getTime().getTime() - startTime.getTime();
        // Each list holds one element: type has the "<n>ms" text, valueStr has the bare number,
        // and description has the rating sentence.
        ArrayList<String> type = new ArrayList<String>();
        type.add(value + "ms");
        ArrayList<String> valueStr = new ArrayList<String>();
        valueStr.add(value + "");
        ArrayList<String> description = new ArrayList<String>();
        // A failure is reported as such; a success is rated from slowest down: over 20000 ms, over
        // 10000, over 5000, under 1500, otherwise between 1500 and 5000. For example, 3000 ms lands
        // in the final branch.
        if (status != STATUS_CODE_SUCCESS) {
            logcat(value + "ms, 頻道節目表測試失敗");
            description.add(value + "ms, 頻道節目表測試失敗");
        } else if (value > 20 * 1000) {
            logcat(value + "ms, 效能極差，無法使用");
            description.add(value + "ms, 效能極差，無法使用");
        } else if (value > 10 * 1000) {
            logcat(value + "ms, 效能低落，需耐心等待");
            description.add(value + "ms, 效能低落，需耐心等待");
        } else if (value > 5 * 1000) {
            logcat(value + "ms, 效能普通，可正常使用");
            description.add(value + "ms, 效能普通，可正常使用");
        } else if (value < 1500) {
            logcat(value + "ms, 驚人的處理效能，好！");
            description.add(value + "ms, 驚人的處理效能，好！");
        } else {
            logcat(value + "ms, 良好的處理效能");
            description.add(value + "ms, 良好的處理效能");
        }
        // Both result forms are sent; the mobile form has no raw data, an accuracy of 0 and an
        // empty unit. If the tester was destroyed, both are dropped because the callback is null.
        onTestCompleted(status, type, valueStr, description);
        onTestCompletedForMobile(status, value, null, 0, "");

    }
}
