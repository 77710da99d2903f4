/*
 * Sets up crash reporting when the activity is created and sends a log record each time it
 * resumes. Both use the device's local IP address, which comes from the Wi-Fi connection when
 * there is one and otherwise from any non-loopback interface address.
 */
package com.normedex.lib.logging;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class MainActivity extends Activity {
    private Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;

        initLogger();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        logResume();
        // install runs on every resume as well as in onCreate, registering this activity as the
        // reporter's context again.
        CrashReporter.getInstance().install(this);
    }


    private void initLogger() {
        // report crashes with client and service ids
        CrashReporter cr = CrashReporter.getInstance();
        cr.install(this);
        // A crash relaunches this same activity with the extras it was started with.
        cr.setRestartTarget(MainActivity.class, getIntent().getExtras());
        cr.setClientInfo("test id", "S", getLocalIpAddress(activityContext), "00:11:22:33:44:55");
    }


    /**
     * Sends with a null callback, so the request is posted and its reply is ignored.
     */
    private void logResume() {
        // send log with client and service ids
        LogClient.getInstance().sendLiTVLog(
                "clientId",
                "P/S",
                getLocalIpAddress(activityContext),
                "00:11:22:33:44:55",
                LogClient.getInstance().getBrand() + "," + LogClient.getInstance().getModel(),
                "main.activity.onResume",
                "action data",
                activityContext.getClass().getName(),
                "0",
                null);
    }

    private void initUi() {
    }

    /**
     * Wi-Fi reports the IPv4 address as an int with the first octet in the low byte, so 0x0101A8C0
     * gives 192.168.1.1. Masking each shift with 0xff keeps every octet in 0–255 even when the
     * negative int sign-extends into the long.
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        // IP address of the current Wi-Fi connection
        long ip = wifiInfo.getIpAddress();
        if (ip != 0)
            return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

        // otherwise the first non-loopback address of any interface
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first non-loopback address found is returned as is, and it may be an
                    // IPv6 literal.
                    if (!inetAddress.isLoopbackAddress()) {
                        String ret_ip = inetAddress.getHostAddress();
                        return ret_ip;
                    }

                }
            }
        } catch (Exception ex) {
        }
        // Reached when every address is loopback or when the enumeration throws.
        return "0.0.0.0";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
