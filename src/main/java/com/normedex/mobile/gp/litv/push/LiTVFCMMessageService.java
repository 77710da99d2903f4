package com.normedex.mobile.gp.litv.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import w5.Logger;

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
        Logger.verbose(logTag, "From: " + remoteMessage.getFrom());

        //Check if message contains a data payload
        if (remoteMessage.getData().size() > 0) {
            Logger.verbose(logTag, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Logger.verbose(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Data entries are listed only when the message also carries a notification part.
            Map<String, String> message = remoteMessage.getData();
            for (Map.Entry<String, String> entry : message.entrySet()) {
                Logger.verbose(logTag, "Message Data: key = " + entry.getKey() + " value = " + entry.getValue());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        //Log message token
        Logger.verbose(logTag, "Refreshed token: " + token);
        // onNewToken runs on every refresh, yet the token is neither stored nor registered with a
        // server.
        sendTokenToServer(token);
    }

    // The token is currently not sent anywhere.
    private void sendTokenToServer(String token) {
    }

}
