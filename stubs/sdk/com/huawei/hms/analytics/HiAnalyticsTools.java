// Stand-in for Huawei HMS Analytics (not served by the registry): the log switch.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    private static boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
