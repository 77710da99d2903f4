/*
 * Handles incoming GCM downstream messages. When the user allows notifications for the app, it
 * reads the title, message, poster, uri and dialog fields from the message bundle, using keys held
 * in string resources, and passes them to a NotificationStrategy. Otherwise it logs a deactivate
 * event with the title to Firebase Analytics. A strategy reports back through impressionListener,
 * which logs an impression event. Both analytics events use the event name Notification_event and
 * differ only in event_type.
 */
package com.normedex.mobile.gp.litv.push;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import app.notification.NotificationStrategy;


public class GCMNewReceiver extends GcmListenerService {

    private static final String logTag = GCMNewReceiver.class.getSimpleName();

    /**
     * Given to each strategy this service creates; whenever a strategy invokes onNotify, the title
     * passed to it is logged as an impression event.
     */
    private final NotificationStrategy.NotifyCallback impressionListener = new NotificationStrategy.NotifyCallback() {
        @Override
        public void onNotify(String title) {
            logImpressionEvent(title);
        }
    };

    /**
     * Show notification built from the message bundle
     */
    private void showNotificationFromBundle(Context iContext, Bundle iBundle) {
        // A null bundle produces neither a notification nor an analytics event.
        if (iBundle == null) {
            return;
        }

        String strTitle = iBundle.getString(iContext.getResources().getString(R.string.gcm_bundle_title));
        iContext.getResources().getString(R.string.gcm_bundle_id);
        String strMessage = iBundle.getString(iContext.getResources().getString(R.string.gcm_bundle_message));
        String strPoster = iBundle.getString(iContext.getResources().getString(R.string.gcm_bundle_poster));
        String strUri = iBundle.getString(iContext.getResources().getString(R.string.gcm_bundle_uri));
        String strDialog = iBundle.getString(iContext.getResources().getString(R.string.gcm_bundle_dialog));
        // Only the exact lowercase string "true" counts; null or any other value, including
        // "TRUE", gives false.
        boolean bDialog = (strDialog == null ? false : strDialog.equals("true"));
        Log.debug(logTag, "sendRemoteViewsFromGCM" +
                " strMessage = " + strMessage +
                ", strPoster = " + strPoster +
                ", strUri = " + strUri +
                ", strDialog = " + strDialog);

        // A new strategy is built for every message, and the listener is set before
        // sendNotification is called.
        NotificationStrategy strategy = NotificationStrategy.create(iContext);
        strategy.setListener(impressionListener);
        strategy.sendNotification(strTitle, strMessage, strPoster, strUri, strDialog);
    }

    /**
     * Send Notification log to firebase
     */
    private void logDeactivateEvent(String iTitle) {
        Log.error(logTag, " sendFireBaseLogEventNotificationDeactivate : " + iTitle);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CREATIVE_NAME, iTitle);
        params.putString("event_type", "Notification_deactivate");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Notification_event", params);
    }

    /**
     * Send Notification log to firebase
     */
    private void logImpressionEvent(String iTitle) {
        Log.error(logTag, " sendFireBaseLogEventNotificationImpression : " + iTitle);

        // 收到通知Impression
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CREATIVE_NAME, iTitle);
        params.putString("event_type", "Notification_impression");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Notification_event", params);

    }

    /**
     * Message Handler
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.info(logTag, " GCM onMessageReceived From = " + from);
        Log.logBundle(logTag, data);

        // Checked on each message. With notifications blocked for the app, nothing is shown and
        // the title is recorded as a deactivate event instead.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Log.error(logTag, " NotificationsEnabled = false");
            logDeactivateEvent(data.getString(getResources().getString(R.string.gcm_bundle_title)));
            return;
        }
        showNotificationFromBundle(this, data);
    }

    /**
     * This override and the two below only delegate to the base class.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, String error) {
        super.onSendError(msgId, error);
    }
}
