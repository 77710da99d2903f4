package com.normedex.mobile.gp.litv.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by a tap on a push notification (app.notification.NotificationStrategy's PendingIntent):
 * does what NotificationBR does with the tap's intent (cancels the notification, logs the click,
 * routes the data URI to MainActivity or the browser), then closes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as the receiver's context. It finishes at once, so no screen stays
        // open.
        new NotificationBR().onReceive(this, getIntent());
        finish();
    }
}
