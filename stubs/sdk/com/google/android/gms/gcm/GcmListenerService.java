// Stand-in for Google Cloud Messaging's GcmListenerService (play-services-gcm, removed and not on Maven Central): a started RECEIVE intent is handed to the callbacks by its message type.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * This stub calls the callbacks directly on the main thread inside onStartCommand; the GCM
     * library runs them on a worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            String messageType = data.getString("message_type");
            String from = data.getString("from");
            data.remove("from");
            data.remove("message_type");
            if (messageType == null || "gcm".equals(messageType)) {
                onMessageReceived(from, data);
            } else if ("deleted_messages".equals(messageType)) {
                onDeletedMessages();
            } else if ("send_event".equals(messageType)) {
                onMessageSent(data.getString("google.message_id"));
            } else if ("send_error".equals(messageType)) {
                onSendError(data.getString("google.message_id"), data.getString("error"));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }
}
