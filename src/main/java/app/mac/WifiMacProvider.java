/*
 * Finds the device's Wi-Fi MAC address, first from stored values and then by polling the hardware,
 * and hands off to the next MacChain link when it cannot. loadAsync gets a WifiManager from the
 * held context, switches Wi-Fi on if it was off, and schedules a poll task every 300 ms on a
 * Timer. Each poll reads the wlan0 interface on API levels above M, or WifiManager connection info
 * otherwise, with a wlan0 fallback for placeholder values. A valid MAC goes through onMacFound,
 * and ten failed polls go to loadNextChain. Both paths call finishTask, which stops the timer and
 * turns Wi-Fi back off if it was off before.
 */
package app.mac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 嘗試使用 WifiManager 獲取裝置的 MAC 位址，預設輪詢10次。
 * <p>
 * 1. 透過呼叫 loadAsync() 來取得裝置的 MAC 位址。
 * 2. 此方法會啟動一個非同步的輪詢過程，適用於需要一段時間才能取得 MAC 位址的情況。
 * 3. 若無法透過 WifiManager 取得 MAC 位址，則會改讀 wlan0 介面來嘗試獲取。
 */
class WifiMacProvider extends MacChain {
    private static final String TAG = "MacChainWifi";

    // 若 wifi 未開啟，程式一開始先開啟 wifi, 結束再關閉
    private WifiManager wifiManager = null;

    /**
     * Wi-Fi state captured before loadAsync changed it. finishTask turns Wi-Fi off only when this
     * is false, so a user who had Wi-Fi on keeps it on.
     */
    private boolean userWifiEnabled = false;

    private Timer timeoutTimer = new Timer();

    // 用來切回主線程
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Timer 接口
    private TimerTask pollTask = null;

    /**
     * 取得 MAC 後結束輪詢，並回報結果。
     */
    private void onMacFound(final String interfaceName, final String mac) {
        finishTask(); // 先結束 task，再於主線程執行 callback
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.warn(TAG, " callback success interfaceName = " + interfaceName + ", mac = " + mac);
                notifyResult("wifi", mac);
            }
        });
    }

    /**
     * Tears down one polling run: it cancels the timer, restores Wi-Fi if this run enabled it, and
     * drops wifiManager. It is called from onMacFound and from the poll task once the retry limit
     * is reached, both on the timer thread.
     */
    private void finishTask() {
        Log.error(TAG, " task finish(), isUserWifiEnable = " + userWifiEnabled);
        if (timeoutTimer != null) {
            timeoutTimer.cancel(); // 中止 timeout 這次 Timer
        }
        if (!userWifiEnabled) {
            Log.info(TAG, " task finish() before setWifiEnable(false)");

            wifiManager.setWifiEnabled(false);

            Log.debug(TAG, " task finish() after setWifiEnable(false)");
        }

        if(pollTask != null){
            // 手動停止自己!
            pollTask.cancel();
        }

        // A cancelled Timer cannot schedule again, so it is dropped here and loadAsync creates a
        // new one.
        timeoutTimer = null;
        wifiManager = null;

    }

    @SuppressLint("HardwareIds")
    @Override
    public String queryMac(String project) {

        Log.info(TAG, " getMacAddressSync project = " + project + " ");

        String mac;

        // Lookup order is the stored "wifi" value, then the stored "wlan0" value, then a live
        // read; the first non-empty stored value wins without touching hardware.
        mac = readStoredMac("wifi");
        if (mac != null && !mac.equals("")) {
            return mac;
        }

        mac = readStoredMac("wlan0");
        if (mac != null && !mac.equals("")) {
            return mac;
        }

        // Above M the wlan0 interface is read directly. Otherwise wifiManager is set only between
        // loadAsync and finishTask, so outside a polling run this returns an empty string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mac = readInterfaceMac("wlan0");
        } else if (wifiManager == null) {
            mac = "";
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                mac = "";
            } else {
                mac = wifiInfo.getMacAddress();
                if (mac == null) {
                    mac = "";
                }
            }
        }

        return mac;
    }

    @Override
    void loadAsync() {
        // Without a context reference, or once the context has been collected, no WifiManager can
        // be obtained, so the chain moves on at once.
        if (null == contextRef) {
            // 無法繼續動作
            loadNextChain();
            return;
        }
        Context context = contextRef.get();
        if (null == context) {
            Log.error(TAG, " loadMacAddressAsync fail , context is null");
            loadNextChain();
            return;
        }

        Log.info(TAG, " getMacAddressAsync project = " + project + ", context = " + contextRef);

        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            loadNextChain();
            return;
        }

        // Wi-Fi is switched on so the hardware can report its address; the original state is
        // remembered for finishTask.
        userWifiEnabled = wifiManager.isWifiEnabled();
        if (!userWifiEnabled) {
            Log.info(TAG, " before setWifiEnabled(true)");

            wifiManager.setWifiEnabled(true);

            Log.debug(TAG, " after setWifiEnabled(true)");
        }


        // Cancelling any earlier timer and task means a repeated loadAsync restarts polling from
        // zero instead of running two pollers.
        if (timeoutTimer != null) {
            timeoutTimer.cancel(); // 中止 timeout 這次 Timer
        }

        if(pollTask != null){
            // 手動停止自己!
            pollTask.cancel();
        }

        timeoutTimer = new Timer();
        pollTask = createPollTask();

        // The first poll runs immediately, then one every 300 ms.
        timeoutTimer.schedule(pollTask, 0, 300);

    }

    private TimerTask createPollTask(){
        return new TimerTask() {
            // Per-task counter; since every loadAsync creates a new task, each run gets its own
            // ten attempts.
            private int retryCounter = 0;

            @Override
            public void run() {
                // 超過重試次數
                if (retryCounter >= 10) {
                    // The check runs before incrementing, so runs 1 to 10 read the MAC and the
                    // eleventh run, about 3000 ms after start, ends polling and passes to the next
                    // link.
                    retryCounter = 0;
                    finishTask();
                    loadNextChain();
                    return;
                }

                retryCounter++;

                String mac = "";
                String interfaceName = "";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    interfaceName = "wlan0";
                    mac = readInterfaceMac("wlan0");
                } else {
                    // If getConnectionInfo or normalizeMac throws, mac and interfaceName both stay
                    // empty and the poll counts as a miss.
                    try {
                        mac = wifiManager.getConnectionInfo().getMacAddress();
                        mac = MacChain.normalizeMac(mac);
                        interfaceName = "wifi";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.info(TAG, " task get mac = " + mac);

                // 成功取得 MAC 資訊
                if (MacChain.isValidMac(mac)) {
                    onMacFound(interfaceName, mac);
                    return;
                }

                // 針對系統預設的假 mac，改用 wlan0 再試
                if (isPlaceholderMac(mac)) {

                    // 若迭帶的是 wlan0，不用再嘗試 wlan0，直接放棄
                    if(interfaceName.equalsIgnoreCase("wlan0")){
                        // Returning here leaves the task scheduled, so the next poll tries again
                        // until the retry limit.
                        Log.error(TAG, " INTERFACE_WLAN0 error, mac = " + mac);
                        return;
                    }
                    // 否則，嘗試 wlan0 拿到 mac，
                    mac = readInterfaceMac("wlan0");
                    // Reached only on the older API path: a placeholder from WifiManager gets one
                    // extra direct read of wlan0 within the same poll.
                    if (MacChain.isValidMac(mac)) {
                        Log.debug(TAG, " task get INTERFACE_WLAN0 = " + mac);
                        onMacFound("wlan0", mac);
                        return;
                    }
                }
                // 都沒有的話，再 retry
                Log.error(TAG, " interface [" + interfaceName + "] error, mac = " + mac + ", retryCounter = " + retryCounter);

            }
        };
    }

}
