/*
 * Base node of a chain of MAC lookups. Each node offers a synchronous queryMac that falls through
 * with delegateQuery, and an asynchronous path begun by start. start records a weak context, the
 * callback and the project, then calls the subclass's loadAsync, which ends either in notifyResult
 * or notifySuccess or in loadNextChain, which passes the same callback down. Successful results
 * are written to shared preferences under the interface name, which is where readStoredMac later
 * finds them.
 */
package app.mac;

import android.content.Context;
import android.content.SharedPreferences;

import com.normedex.lib.utils.Log;

import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

abstract class MacChain {
   String project = "";
    private ChainCallback callback = null;
    MacChain nextChain = null;
    WeakReference<Context> contextRef = null;
    /**
     * Set by a success and reset on every start; loadNextChain checks it so a node that has
     * already reported success does not also report an error.
     */
    private boolean notified = false;

    /**
     * 检查 MAC 地址是否有效
     *
     * @param mac 待检查的 MAC 地址
     * @return 如果 MAC 地址有效返回 true，否则返回 false
     */
    public static boolean isValidMac(String mac) {
        // Validation works on the normalized form, so "00:00:00:00:00:00" becomes "000000000000"
        // and is rejected; empty, all-zero, all-F, 020000000000 and any value starting with 22 all
        // fail.
        if (mac == null) {
            return false;
        }

        String originMac = normalizeMac(mac);
        if (originMac == null) {
            return false;
        }
        // 检查是否为空 MAC 地址等
        return !originMac.equalsIgnoreCase("000000000000") &&
                !originMac.equalsIgnoreCase("020000000000") &&
                !originMac.equalsIgnoreCase("FFFFFFFFFFFF") &&
                !originMac.equalsIgnoreCase("ffffffffffff") &&
                !originMac.startsWith("22") &&
                !originMac.equalsIgnoreCase("");
    }

    /**
     * 规范化 MAC 地址格式
     * 去除冒号和换行符等多余字符
     *
     * @param mac 原始 MAC 地址
     * @return 规范化后的 MAC 地址
     */
    static String normalizeMac(String mac) {
        if (mac == null) {
            return "";
        }
        // Only colons and newlines are removed before upper-casing, so "aa:bb:cc:dd:ee:ff\n"
        // becomes "AABBCCDDEEFF", while dashes or spaces would remain.
        return mac.replaceAll(":", "").replaceAll("\n", "").toUpperCase(Locale.getDefault());
    }

    public abstract String queryMac(String project);

    /**
     * 加载mac地址的接口，有异步需求需实现此方法
     */
    abstract void loadAsync();

    void setNextChain(MacChain macChain) {
        this.nextChain = macChain;
    }

    void notifyResult(String interfaceName, String macAddress) {
        notifySuccess(interfaceName, macAddress, null, null);
    }

    /**
     * The callback runs before the value is persisted; if the context was collected or never set,
     * the storing step throws and is caught, so only the callback takes effect.
     */
    void notifySuccess(String interfaceName, String macAddress, String[] wifiName, String wifiData) {
        notified = true;
        Log.info("MacChain", "asyncCallbackSuccess");
        callback.onSuccess(interfaceName, macAddress, wifiName, wifiData);
        Log.info("MacChain", "asyncCallbackSuccess done");
        try {
            SharedPreferences prefs = contextRef.get().getSharedPreferences("LiTVMacAddress", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(interfaceName, macAddress);
            edit.apply();
            Log.info("MacChain", "asyncCallbackSuccess editor.apply()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 读取指定网络接口的 MAC 地址
     *
     * @param interfaceName 接口名称
     * @return MAC 地址，如果读取失败则返回 null
     */
    final String readInterfaceMac(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // A null interfaceName matches whichever interface the enumeration lists first;
                // only the first match is used, and if it has no hardware address the method
                // returns null without looking further.
                if (interfaceName == null || networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac == null) {
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Bytes are formatted as unsigned two-digit hex, so bytes 0x0A and 0xFF
                        // give "0A:FF" once the trailing colon is deleted, and normalizeMac then
                        // yields "0AFF".
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return normalizeMac(sb.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 从本地存储中获取指定接口的 MAC 地址
     *
     * @param interfaceName 接口名称
     * @return MAC 地址，如果获取失败则返回空字符串
     */
    protected String readStoredMac(String interfaceName) {
        try {
            // An empty string comes back both when nothing is stored and when no context is
            // available, for example before start has run.
            SharedPreferences prefs = contextRef.get().getSharedPreferences("LiTVMacAddress", Context.MODE_PRIVATE);
            String mac = prefs.getString(interfaceName, "");
            Log.info("MacChain", " get local MacAddress by interface (" + interfaceName + "), mac = " + mac);
            return mac;
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * 交由下一个链节点查询 MAC 地址
     *
     * @param project 项目名称，用于区分是否执行
     * @return MAC 地址，如果没有下一个节点则返回空字符串
     */
    final String delegateQuery(String project) {
        // The walk is synchronous and recursive, since each next queryMac may delegate again; a
        // node without a successor gives an empty string.
        if (nextChain == null) {
            return "";
        }
        return nextChain.queryMac(project);
    }

    /**
     * 将十六进制字符串转换为文本字符串
     *
     * @param hex 十六进制字符串
     * @return 转换后的文本字符串
     */
   final String hexToText(String hex) {
        StringBuilder bytes = new StringBuilder();
        // Each two hex digits become one char, so "3041" gives "0A"; an odd-length input throws on
        // the last substring, and a non-hex pair throws NumberFormatException.
        for (int i = 0; i < hex.length(); i += 2) {
            String byte_num = hex.substring(i, i + 2);
            bytes.append((char) Integer.parseInt(byte_num, 16));
        }
        return bytes.toString();
    }
    /**
     * 检查 MAC 地址是否为 020000000000
     *
     * @param mac 待检查的 MAC 地址
     * @return 如果是 020000000000 MAC 地址返回 true，否则返回 false
     */
    final boolean isPlaceholderMac(String mac) {
        if (mac == null) {
            return false;
        }
        String originMac = MacChain.normalizeMac(mac);
        boolean is_MAC = originMac != null && originMac.equalsIgnoreCase("020000000000");
        Log.error("MacChain", "is020000000000Mac (" + originMac + ")  = " + is_MAC);
        return is_MAC;
    }

    /**
     * Hands the same callback and project to the next node. With no callback it stops silently;
     * with no context reference, a collected context or no next node, it reports an error unless a
     * success was already sent.
     */
    final void loadNextChain() {
        if (callback == null) {
            Log.error("MacChain", " loadNextAsyncChain callback is null, blocked");
            return;
        }
        WeakReference<Context> weakReference = contextRef;
        if (weakReference == null) {
            Log.error("MacChain", " loadNextAsyncChain mContextWeakReference, blocked");
            if (!notified) {
                callback.onError("get mac fail, context reference not found");
            }
            return;
        }
        Context context = weakReference.get();
        if (nextChain == null || context == null) {
            if (!notified) {
                Log.error("MacChain", " callback  get mac fail");
                callback.onError("get mac fail");
            }
            return;
        }
        Log.warn("MacChain", " loadNextAsyncChain find next");
        nextChain.start(context, project, callback);
    }
    public final void start(Context context, String project, ChainCallback callback) {
        // A null context ends the call without changing state or invoking the callback, so the
        // caller hears nothing.
        if (context == null) {
            return;
        }
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.project = project;
        this.notified = false;
        loadAsync();
    }

    /**
     * 异步加载 MAC 地址的回调接口
     */
    interface ChainCallback {
        /**
         * MAC 地址加载成功回调
         *
         * @param macAddress     加载到的 MAC 地址
         * @param networkNames   相关网络名称数组
         * @param securityType   相关安全类型数据
         */

        void onSuccess(String interfaceName, String macAddress, String[] networkNames,
                       String securityType);
        /**
         * MAC 地址加载失败回调
         *
         * @param error 错误信息
         */
        void onError(String error);
    }
}
