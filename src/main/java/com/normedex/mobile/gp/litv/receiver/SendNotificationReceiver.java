/*
 * Broadcast receiver whose onReceive does nothing, so every broadcast delivered to it is accepted
 * and dropped.
 */
package com.normedex.mobile.gp.litv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SendNotificationReceiver extends BroadcastReceiver {

    private final static String TAG = SendNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
