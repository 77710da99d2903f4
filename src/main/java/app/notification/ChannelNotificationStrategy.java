/*
 * Posts notifications through Android notification channels. Each call registers the group and
 * channel named in string resources, then posts the message notification and a summary that
 * bundles it under that group. A non-null bitmap selects a big-picture layout; otherwise a
 * big-text layout shows the full message. The listener receives the title just before posting, and
 * nothing is posted when no NotificationManager was obtained.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

class ChannelNotificationStrategy extends NotificationStrategy {

    private final boolean silent;

    public ChannelNotificationStrategy(Context context) {
        super(context);

        silent = false;
    }


    @Override
    public void showNotification(String strTitle, String strMessage, Bitmap bitmap, String strUri, String extraInfo) {
        Log.info("NotificationApiStrategy", " sendNotification (" + strTitle + ", " + strMessage + ", " + strUri + ")");

        // If group doesn't exist, create group
        NotificationChannelGroup newGroup = new NotificationChannelGroup(groupId, groupName);
        // This runs on every call; Android treats re-creating a group or channel with an existing
        // ID as an update, so repeats add nothing new.
        notificationManager.createNotificationChannelGroup(newGroup);

        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        mChannel.setGroup(groupId);
        mChannel.enableLights(true);

        // Register channel to system
        notificationManager.createNotificationChannel(mChannel);

        // Casting the millisecond clock to int keeps only its low 32 bits, so the ID may be
        // negative; it is also used as the PendingIntent request code.
        this.notificationId = (int) System.currentTimeMillis();

        loadDefaultBitmap();

        // You can change notification style to BigTextStyle or BigPictureStyle
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setBigContentTitle(strTitle)
                .setSummaryText(strMessage)
                .bigLargeIcon((Bitmap) null);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .bigText(strMessage)
                .setBigContentTitle(strTitle);

        int color = this.context.getResources().getColor(R.color.litv_main_purple_5e0b75);

        // Build 1st Notification
        Notification notification = createBuilder()
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(buildPendingIntent(notificationId, strUri, strTitle))
                .setColor(color)
                .setContentTitle(strTitle)
                .setContentText(strMessage)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setGroup(groupId)
                .setLargeIcon(loadDefaultBitmap())
                .setStyle(bitmap == null ? bigTextStyle : bigPictureStyle)
                .setContent(null)
                .setAutoCancel(true)
                .build();

        // Group summary notification
        Notification notification2 = createBuilder()
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setColor(color)
                .setGroup(groupId)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build();

        // Adds the default vibration to the message notification only; the summary keeps the
        // builder's defaults.
        notification.defaults |= Notification.DEFAULT_VIBRATE;


        // Both notify calls are skipped when getSystemService returned null; the summary always
        // uses ID 0, so each post replaces the previous summary instead of adding another.
        if (notificationManager != null) {

            if (callbackForwarder != null) {
                callbackForwarder.onNotify(strTitle);
            }

            // Notify notification1
            notificationManager.notify(notificationId, notification);
            // Notify notification2
            notificationManager.notify(0, notification2);
        }
    }
}
