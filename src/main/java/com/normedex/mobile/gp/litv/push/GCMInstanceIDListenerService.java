/*
 * Reacts to an instance ID token refresh by starting GCMNewRegistrationIntentService, which
 * fetches a new token and reports it. No token work runs inside this callback; it only hands the
 * work to that service.
 */
package com.normedex.mobile.gp.litv.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import com.normedex.lib.utils.Log;

/**
 * 繼承InstanceIDListenerService，接收Token更新，在這裡傳送註冊訊息。
 */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    private static final String logTag = GCMInstanceIDListenerService.class.getSimpleName();

    /**
     * 每次在手機或者GCM server認為token失效的時候，會callback這個method, 我們會重新透過Service註冊
     */
    @Override
    public void onTokenRefresh() {
        Log.debug(logTag, "onTokenRefresh");
        Intent intent = new Intent(this, GCMNewRegistrationIntentService.class);
        startService(intent);
    }
}
