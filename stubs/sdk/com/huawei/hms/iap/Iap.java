// Stand-in for Huawei IAP entry point (Huawei services are not served by the registry).
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
