/*
 * Finds a hardware MAC by trying eth0, usbnet0 and usb0 in that order, each first through
 * NetworkInterface and then through its sysfs address file, and falls back to the rest of the
 * chain. loadAsync reuses this synchronous lookup and turns its result into either a notification
 * or a hand-off to the next chain.
 */
package app.mac;

import com.normedex.lib.utils.Log;

import util.SysFileReader;

//硬件mac地址
class HardwareMacChain extends MacChain {

    /**
     * A stored eth0 value short-circuits every probe. Each candidate must pass isValidMac; for
     * example a sysfs read of "00:00:00:00:00:00" normalizes to all zeros, is rejected, and the
     * next source is tried.
     */
    @Override
    public String queryMac(String project) {

        //尝试从本地存储获取，如果有则直接返回
        String local_eth0 = readStoredMac("eth0");
        if (local_eth0 != null && !local_eth0.equals("")) {
            return local_eth0;
        }

        String eth0Mac = readInterfaceMac("eth0");
        if (isValidMac(eth0Mac)) {
            Log.info("MacChainHardware", "getMacAddressSync INTERFACE_ETH0 success, mac = " + eth0Mac);
            return eth0Mac;
        }
        Log.error("MacChainHardware", "getMacAddressSync INTERFACE_ETH0 fail, mac = " + eth0Mac);

        // 读取失败时保留接口取得的值
        try {
            // Whitespace such as a trailing newline is stripped before validation.
            eth0Mac = SysFileReader.getInstance().readFile("/sys/class/net/eth0/address").replaceAll("\\s+", "");
        } catch (Exception e) {
        }
        if (isValidMac(eth0Mac)) {
            Log.info("MacChainHardware", "getMacAddressSync /sys/class/net/eth0/address success , mac = " + eth0Mac);
            return eth0Mac;
        }
        Log.error("MacChainHardware", "getMacAddressSync /sys/class/net/eth0/address fail, mac = " + eth0Mac);

        String usbnet0Mac = readInterfaceMac("usbnet0");
        if (isValidMac(usbnet0Mac)) {
            Log.info("MacChainHardware", "getMacAddressSync INTERFACE_USBNET0 success , mac = " + usbnet0Mac);
            return usbnet0Mac;
        }
        Log.error("MacChainHardware", "getMacAddressSync INTERFACE_USBNET0 fail , mac = " + usbnet0Mac);

        try {
            usbnet0Mac = SysFileReader.getInstance().readFile("/sys/class/net/usbnet0/address").replaceAll("\\s+", "");
        } catch (Exception e) {
        }
        if (isValidMac(usbnet0Mac)) {
            Log.info("MacChainHardware", "getMacAddressSync /sys/class/net/usbnet0/address success , mac = " + usbnet0Mac);
            return usbnet0Mac;
        }
        Log.error("MacChainHardware", "getMacAddressSync /sys/class/net/usbnet0/address fail , mac = " + usbnet0Mac);

        String usb0Mac = readInterfaceMac("usb0");
        if (isValidMac(usb0Mac)) {
            Log.info("MacChainHardware", "getMacAddressSync INTERFACE_USB0 success , mac = " + usb0Mac);
            return usb0Mac;
        }
        Log.error("MacChainHardware", "getMacAddressSync INTERFACE_USB0 fail , mac = " + usb0Mac);

        try {
            usb0Mac = SysFileReader.getInstance().readFile("/sys/class/net/usb0/address").replaceAll("\\s+", "");
        } catch (Exception e) {
        }
        if (isValidMac(usb0Mac)) {
            Log.info("MacChainHardware", "getMacAddressSync /sys/class/net/usb0/address success , mac = " + usb0Mac);
            return usb0Mac;
        }
        Log.error("MacChainHardware", "getMacAddressSync /sys/class/net/usb0/address fail , mac = " + usb0Mac);

        // When all six sources fail, later chains are queried synchronously, so the returned value
        // may come from a node further down.
        return delegateQuery(project);
    }


    @Override
    protected void loadAsync() {
        // Since queryMac already walks the later chains, a non-empty result here may come from one
        // of them, yet it is still reported under eth0; only an empty result starts the next chain
        // asynchronously.
        String mac = queryMac(project);
        if (mac == null || mac.equalsIgnoreCase("")) {
            Log.error("MacChainHardware", " loadMacAddressAsync fail, mac is empty ");
            loadNextChain();
            return;
        }
        notifyResult("eth0", mac);
    }
}
