/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: the sender, any data payload
 * and, for messages carrying a notification part, its body and each data entry. No notification is
 * built here. A refreshed token is logged and then passed to sendTokenToServer.
 */
package com.normedex.mobile.gp.litv.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import com.normedex.lib.utils.Log;

/**
 * To receive FCM
 */
public class LiTVFCMMessageService extends FirebaseMessagingService {

    private final String logTag = LiTVFCMMessageService.class.getSimpleName();
    private final String defaultChannelId = "Litv_fcm_default_channel";

    public LiTVFCMMessageService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Log data to Log cat
        Log.verbose(logTag, "From: " + remoteMessage.getFrom());

        //Check if message contains a data payload
        if (remoteMessage.getData().size() > 0) {
            Log.verbose(logTag, "Message data payload: " + remoteMessage.getData());
        }

        // Data entries are listed one by one only when a notification part is present; a data-only
        // message gets just the single payload log above.
        if (remoteMessage.getNotification() != null) {
            Log.verbose(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Map<String, String> message = remoteMessage.getData();
            for (Map.Entry<String, String> entry : message.entrySet()) {
                Log.verbose(logTag, "Message Data: key = " + entry.getKey() + " value = " + entry.getValue());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        //Log message token
        Log.verbose(logTag, "Refreshed token: " + token);
        sendTokenToServer(token);
    }

    // The token is currently not sent anywhere.
    private void sendTokenToServer(String token) {
    }

}
