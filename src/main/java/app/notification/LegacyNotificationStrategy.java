/*
 * Builds notifications for Android versions that lack channels, using the custom small layout from
 * buildRemoteViews instead of a platform style. Each call gets a fresh clock-based ID, so
 * notifications stack rather than replace each other, and the listener is told the title before
 * posting.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.normedex.mobile.gp.litv.R;

class LegacyNotificationStrategy extends NotificationStrategy {

    /**
     * Holds the most recently built notification; each showNotification call overwrites it.
     */
    private Notification lastNotification = null;

    public LegacyNotificationStrategy(Context context) {
        super(context);
    }


    @Override
    public void showNotification(String strTitle, String strMessage, Bitmap bitmap, String strUri, String extraInfo) {
        this.notificationId = (int) System.currentTimeMillis();

        RemoteViews contentView = buildRemoteViews(strTitle, strMessage, bitmap);

        lastNotification = createBuilder()
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(buildPendingIntent(notificationId, strUri, strTitle))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContent(contentView)
                .setAutoCancel(true)
                .build();

        // Vibration is added on top of the builder's defaults by OR-ing in the flag.
        lastNotification.defaults |= Notification.DEFAULT_VIBRATE;

        if (notificationManager != null) {
            if (callbackForwarder != null) {
                callbackForwarder.onNotify(strTitle);
            }

            notificationManager.notify(notificationId, lastNotification);
        }
    }
}
