/*
 * Base class for posting push notifications: create picks the channel-based or legacy subclass by
 * SDK level, and sendNotification is the entry point. It validates the text and stores the
 * arguments in fields. It then posts at once when there is no image, or asks Glide to load the
 * image URL into the shared imageTarget, whose callbacks post with the bitmap or, on failure,
 * without one. Subclasses build the actual notification and reuse the helpers here for the layout,
 * the tap intent, the builder and the listener callback.
 */
package app.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.push.NotificationActivity;

import java.util.Calendar;

abstract public class NotificationStrategy {

    /**
     * Filled from string resources in the constructor; subclasses use them for the builder's
     * channel and for grouping.
     */
    protected String groupId = "";
    protected String groupName = "";
    protected String channelId = "";
    protected String channelName = "";

    protected NotificationManager notificationManager = null;
    protected Context context = null;

    private NotifyCallback listener = null;
    public void setListener(NotifyCallback listener) {
        this.listener = listener;
    }

    public interface NotifyCallback {
        void onNotify(String message);
    }

    protected int notificationId = 0;

    /**
     * Copies of the latest sendNotification arguments, read back when the image load finishes; a
     * later send before the image arrives overwrites these values.
     */
    protected String title = "";
    protected String uri = "";
    protected String message = "";
    protected String imageUrl = "";
    protected String extra = "";

    /**
     * Subclasses call this instead of listener, so a listener that was never set is simply
     * skipped.
     */
    protected NotifyCallback callbackForwarder = new NotifyCallback() {
        @Override
        public void onNotify(String message) {
            if (listener != null) {
                listener.onNotify(message);
            }
        }
    };

    /**
     * One target is shared by every send; its callbacks read the fields above, not the arguments
     * of the call that started the load.
     */
    protected CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);

            // A failed image load still posts the notification, as text only and with empty extra
            // info.
            showNotification(title, message, null, uri, "");
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
            showNotification(title, message, resource, uri, "");
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // nothing, we don't care about that.
        }
    };

    public static NotificationStrategy create(Context context) {
        // Notification channels exist from API 26 (Android O), so older devices get the legacy
        // strategy with its custom layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new ChannelNotificationStrategy(context);
        } else {
            return new LegacyNotificationStrategy(context);
        }
    }

    public NotificationStrategy(Context context) {
        this.context = context;
        // The manager may be null here; subclasses check it before posting.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        this.groupId = context.getString(R.string.notification_group_id);
        this.groupName = context.getString(R.string.notification_group_name);

        this.channelId = context.getString(R.string.notification_channel_id);
        this.channelName = context.getString(R.string.notification_channel_name);
    }


    /**
     * Uses the service of the context passed in, not the stored manager, and removes the
     * notification posted under notifyID.
     */
    public void cancelNotification(Context context, int notifyID) {
        NotificationManager mNotificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        mNotificationManager.cancel(notifyID);
    }

    abstract protected void showNotification(String strTitle, String strMessage, Bitmap bitmap, String strUri, String extraInfo);

    // ---- helper method ---------------------------------------------------------------

    /**
     * @return the small custom notification layout
     */
    protected RemoteViews buildRemoteViews(String strTitle, String strMessage, Bitmap bitmap) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_small);

        Calendar c = Calendar.getInstance();
        // Month is zero-based, hence the +1; hour and minute are zero-padded but month and day are
        // not, so March 5 at 9:07 gives "3/5 09:07".
        String strTime = (c.get(Calendar.MONTH) + 1) + "/" + (c.get(Calendar.DATE)) + " " + (c.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + c.get(Calendar.HOUR_OF_DAY)) : c.get(Calendar.HOUR_OF_DAY)) + ":" + (c.get(Calendar.MINUTE) < 10 ? ("0" + c.get(Calendar.MINUTE)) : c.get(Calendar.MINUTE));
        // With no bitmap the image view is hidden so the text takes its space.
        if (bitmap == null) {
            contentView.setViewVisibility(R.id.iview_video, View.GONE);
        } else {
            contentView.setImageViewBitmap(R.id.iview_video, bitmap);
            contentView.setViewVisibility(R.id.iview_video, View.VISIBLE);
        }
        contentView.setTextViewText(R.id.tview_title, strTitle);
        contentView.setTextViewText(R.id.tview_message, strMessage);
        contentView.setTextViewText(R.id.tview_datetime, strTime);
        contentView.setImageViewResource(R.id.iview_logo, R.drawable.icon_notifications);

        return contentView;
    }


    /**
     * @return UI's default pending intent
     */
    protected PendingIntent buildPendingIntent(int notificationId, String strUri, String strTitle) {
        // The notification ID goes into the extras and is also the request code, so each
        // notification gets its own PendingIntent; FLAG_UPDATE_CURRENT replaces the extras when a
        // code repeats.
        Intent intent = createIntent()
                .setAction("com.normedex.mobile.push.REMOVE_NOTIFICOTION")
                .putExtra("notify_id", notificationId)
                .putExtra("title", strTitle)
                .setData(parseUri(strUri));

        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    public void sendNotification(String strTitle, String strMessage, String strImageUrl, String strUri, String strExtra) {
        // A missing title or message aborts with an error log and posts nothing.
        if (strTitle == null || strMessage == null) {
            Log.error("NotificationApiStrategy", " sendNotification fail, strTitle = " + strTitle + ", strMessage = " + strMessage);
            return;
        }

        // A null URI becomes empty so parseUri later receives a string.
        if (strUri == null) {
            strUri = "";
        }

        this.title = strTitle;
        this.uri = strUri;
        this.message = strMessage;
        this.imageUrl = strImageUrl;
        this.extra = strExtra;

        // With no image the notification posts synchronously; otherwise posting happens later in
        // an imageTarget callback.
        if (strImageUrl == null || strImageUrl.equalsIgnoreCase("")) {
            showNotification(strTitle, strMessage, null, strUri, strExtra);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(strImageUrl)
                    .into(imageTarget);
        }
    }

    protected Bitmap loadDefaultBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notifications);
    }

    protected Intent createIntent() {
        return new Intent(context, NotificationActivity.class);
    }

    /**
     * The builder is tied to channelId, which the channel strategy registers before posting.
     */
    protected NotificationCompat.Builder createBuilder() {
        return new NotificationCompat.Builder(context, channelId);
    }

    protected Uri parseUri(String strUri) {
        return Uri.parse(strUri);
    }
}
