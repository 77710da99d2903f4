// Stand-in for Huawei HMS Analytics (not served by the registry): the analytics instance.
package com.huawei.hms.analytics;

public class HiAnalyticsInstance {
}
