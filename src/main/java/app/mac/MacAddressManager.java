/*
 * Process-wide entry point that runs chains of MacChain lookups and reports the MAC to one
 * MacCallback on the main thread. fetchMac starts the first chain (shell key, file key, hardware)
 * with asyncRetryMacCallback. Whatever that chain reports, loadWifi then starts a second chain
 * holding one loader picked by SDK level, using asyncFinalMacCallback, which always ends in
 * notifySuccess. currentMac, interfaceMacs and the wifi fields are shared by both phases and by
 * getMacAddress, which instead queries the four-node first-load chain synchronously.
 */
package app.mac;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MAC地址管理器
 * 用于获取、验证和管理设备的MAC地址
 */
public class MacAddressManager {

    // 单例实例
    private static MacAddressManager instance;
    /**
     * Set by both chain callbacks; a success sent through MacChain.notifyResult passes null for
     * both, overwriting earlier values.
     */
    public String wifiNames[] = null;
    public String wifiData = null;
    // 当前缓存的 MAC 地址
    private String currentMac = "";
    // 各网络接口取得的 MAC 地址
    private final HashMap<String, String> interfaceMacs;

    private final String brandModel;
    private final Handler mainHandler;
    private final List<MacChain> loadFirstMacChains;
    private final List<MacChain> loadRetryMacChains;
    private final List<MacChain> getMacChains;
    private MacCallback iMacCallback = null;
    private Context context = null;
    //============= Callback =============
    private final MacChain.ChainCallback asyncRetryMacCallback = new MacChain.ChainCallback() {
        @Override
        public void onSuccess(String interfaceName, String macAddress, String[] wifiName, String wifiData) {
            MacAddressManager.this.wifiNames = wifiName;
            MacAddressManager.this.wifiData = wifiData;
            interfaceMacs.put(interfaceName, macAddress);
            MacAddressManager.this.currentMac = macAddress;
            loadWifi();
        }

        @Override
        public void onError(String error) {
            loadWifi();
        }
    };

    /**
     * 私有构造函数，初始化MAC链
     */
    private MacAddressManager() {
        this.brandModel = Build.BRAND + "|" + Build.MODEL;
        this.interfaceMacs = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.loadFirstMacChains = new ArrayList<>();
        this.loadFirstMacChains.add(new ShellKeyMacChain());  // 由Shell读取aml_keys
        this.loadFirstMacChains.add(new FileKeyMacChain());   // 由aml_keys文件读取
        this.loadFirstMacChains.add(new HardwareMacChain());  // 硬件mac地址

        // The first-load chain switches loaders at Q, while the retry chain below switches at R,
        // so on Q devices the two lists end in different loaders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            loadFirstMacChains.add(new BootstrapMacLoader());
        } else {
            loadFirstMacChains.add(new WifiMacProvider());
        }
        linkChain(loadFirstMacChains);

        this.loadRetryMacChains = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            loadRetryMacChains.add(new BootstrapMacLoader());
        } else {
            loadRetryMacChains.add(new WifiMacProvider());
        }
        linkChain(loadRetryMacChains);

        this.getMacChains = new ArrayList<>();
        this.getMacChains.add(new ShellKeyMacChain());  // 由Shell读取aml_keys
        this.getMacChains.add(new FileKeyMacChain());   // 由aml_keys文件读取
        this.getMacChains.add(new HardwareMacChain());  // 硬件mac地址
        linkChain(this.getMacChains);
    }

    public static MacAddressManager getInstance() {
        if (instance == null) {
            instance = new MacAddressManager();
        }
        return instance;
    }

    /**
     * Relies on the context saved by fetchMac; after release has cleared it, the caller gets
     * onError instead of a second-phase result.
     */
    private void loadWifi() {
        Context context = this.context;
        Log.info("MacAddressV2", " loadWifi context = " + context);
        if (context != null) {
            loadRetryMacChains.get(0).start(context, brandModel, asyncFinalMacCallback);
        } else {
            notifyError("context is lost");
        }
    }

    private final MacChain.ChainCallback asyncFinalMacCallback = new MacChain.ChainCallback() {
        @Override
        public void onSuccess(String interfaceName, String macAddress, String[] wifiName, String wifiData) {
            MacAddressManager.this.wifiNames = wifiName;
            MacAddressManager.this.wifiData = wifiData;
            interfaceMacs.put(interfaceName, macAddress);
            // The first phase has priority: the second-phase MAC fills currentMac only when it is
            // still empty, but it is always recorded in interfaceMacs under its interface name.
            if (currentMac == null || currentMac.equalsIgnoreCase("")) {
                MacAddressManager.this.currentMac = macAddress;
            }
            notifySuccess();// Final callback
        }

        @Override
        public void onError(String error) {
            // A failed second phase still reports success, carrying whatever currentMac the first
            // phase left, possibly empty.
            notifySuccess();// Final callback
        }
    };

    /**
     * 将列表中的MAC链依次连接
     */
    private void linkChain(List<MacChain> macChains) {
        // Links each element to the one after it, so three chains get two links; lists of zero or
        // one element need no linking.
        if (macChains.isEmpty() || macChains.size() <= 1) {
            return;
        }
        for (int i = 1; i < macChains.size(); i++) {
            macChains.get(i - 1).setNextChain(macChains.get(i));
        }
    }

    public void clearCache() {
        // 清空缓存
        interfaceMacs.clear();
        currentMac = "";
    }

    public void release() {
        // Clearing instance makes the next getInstance build a fresh manager; already posted
        // runnables read iMacCallback when they run, so afterwards they find null and do nothing.
        mainHandler.removeCallbacksAndMessages(this);
        instance = null;
        iMacCallback = null;
        context = null;
    }

    public String getMacAddress() {
        // A valid cached MAC is returned without a lookup; otherwise the synchronous chain result
        // is cached even when empty, so an invalid value triggers a new query next time.
        if(MacChain.isValidMac(currentMac)) {
            return currentMac;
        }
        if (loadFirstMacChains.isEmpty()) {
            return "";
        }
        currentMac = loadFirstMacChains.get(0).queryMac(brandModel);
        return currentMac;
    }

    public void fetchMac(Context context, MacCallback callback) {
        // The emptiness check looks at loadFirstMacChains while the lookup starts at getMacChains;
        // a null context makes start return without calling back, so the callback never fires.
        if (loadFirstMacChains.isEmpty()) {
            callback.onError(" chain is empty !!");
            return;
        }
        this.iMacCallback = callback;
        this.context = context;
        getMacChains.get(0).start(context, brandModel, asyncRetryMacCallback);
    }

    private void notifyError(final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MacCallback callback = iMacCallback;
                Log.error("MacAddressV2", " callback Fail "+error+", iMacCallback = " + callback);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * MAC地址获取回调接口
     */
    public interface MacCallback {
        /**
         * MAC地址获取成功
         *
         * @param mac MAC地址
         */
        void onSuccess(String mac, HashMap<String, String> interfaces);


        /**
         * MAC地址获取失败
         *
         * @param error 错误信息
         */
        void onError(String error);
    }

    private void notifySuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MacCallback callback = iMacCallback;
                Log.error("MacAddressV2", " callbackSuccess, iMacCallback = " + callback);
                if (callback != null) {
                    // The live interfaceMacs map is passed, so a later clearCache also empties the
                    // map the callback received.
                    callback.onSuccess(currentMac, interfaceMacs);
                }
            }
        });
    }

    public void setMacAddress(String macAddress) {
        this.currentMac = macAddress;
    }

}
