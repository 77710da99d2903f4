/*
 * Handles the broadcast fired when the user taps a notification. When extras are present, it
 * cancels the notification by its notify_id through NotificationStrategy and logs a
 * Notification_click event with the title to Firebase Analytics. When the intent carries a uri, it
 * records a click with GoogleTracker and opens the target. Router decides whether the uri goes to
 * an external browser or to MainActivity.
 */
package com.normedex.mobile.gp.litv.push;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.MainActivity;

import analytics.GoogleTracker;

import app.notification.NotificationStrategy;

import app.uri.Router;


import app.uri.chain.UriChain;

@Deprecated
public class NotificationBR extends BroadcastReceiver {

    private void sendClickLogEvent(String iTitle) {
        Log.error("NotificationBR", " sendFireBaseLogEventNotificationClick : " + iTitle);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CREATIVE_NAME, iTitle);
        params.putString("event_type", "Notification_click");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Notification_event", params);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.logIntent("NotificationBR", intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            // getInt returns 0 when notify_id is absent, so id 0 is the one cancelled in that
            // case.
            int notifyId = bundle.getInt("notify_id");
            String title = bundle.getString("title");
            NotificationStrategy.create(context).cancelNotification(context, notifyId);
            sendClickLogEvent(title);
        }

        Uri iUri = intent.getData();
        if(null != iUri){
            String uri = iUri.toString();
            // 點進通知
            String action = "notification?uri=%s";
            GoogleTracker.getInstance().sendUxEventFormatted("click", action, uri);
            Log.debug("NotificationBR", "click notification?uri=" + uri);
            Intent mIntent = null;
            // Only the browser target leaves the app; every other target is delivered to
            // MainActivity as intent data.
            if(Router.Companion.fromUri(uri).getViewTarget() == UriChain.ViewTarget.VIEW_WEB_BROWSER){
                mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
                // context, not an activity; CLEAR_TOP brings an existing MainActivity to the top
                // instead of stacking another.
                mIntent = new Intent(context, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setData(Uri.parse(uri));
            }

            // If no activity can handle the intent, the tap does nothing more; the notification
            // was already cancelled and the click already logged.
            try{
                context.startActivity(mIntent);
            }catch(ActivityNotFoundException ex){
            }
        }
    }
}
