/*
 * Receives GCM broadcasts directly and turns message broadcasts into custom RemoteViews
 * notifications. onReceive first normalizes the "id" extra to an Integer, then branches on the GCM
 * message type. Send errors are logged, deleted-messages broadcasts cancel the notification with
 * that id, and regular messages go to handleBundleIntent. That method reads the fields from the
 * extras and calls buildRemoteNotification, which fills a layout and asks Glide for the poster
 * bitmap. The notification is posted only from Glide's callbacks, through
 * showMainPageNotification, so that tapping it opens MainActivity with the uri as data.
 */
package com.normedex.mobile.gp.litv.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.app.NotificationChannel;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.R;

import f2.BitmapTarget;

import g2.ImageTransition;

import java.util.Calendar;


@Deprecated
public class GCMReceiver extends BroadcastReceiver {

    /**
     * Used both to create the channel on Android O and later and to build each notification; the
     * two must match for the notification to show on those versions.
     */
    private static final String CHANNEL_ID = "gcm_push";

    /**
     * Show notification that opens the main page with the given uri
     */
    private void showMainPageNotification(Context iContext, RemoteViews iRemoteViews, String iUri, int iId){
        // With no uri there is nothing to open, so no notification is posted even though its views
        // were built; buildRemoteNotification turns a null uri into an empty string, which ends
        // here.
        if (iUri == null || iUri.equalsIgnoreCase("")) {
            Log.error("GCMReceiver", " showMainPage error, uri = " + iUri);
            return;
        }
        Intent targetIntent = new Intent(iContext, MainActivity.class);
        Uri uri = Uri.parse(iUri);
        targetIntent.setData(uri);
        Log.logIntent("setNotificotion", targetIntent);
        // The notification id doubles as the request code. Notifications with different ids keep
        // separate PendingIntents, while FLAG_CANCEL_CURRENT replaces the intent of an earlier
        // notification with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(iContext, iId, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notifyManager = (NotificationManager) iContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every post; re-creating a channel with an existing id leaves its settings in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notifyManager != null) {
            notifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification n  = new NotificationCompat.Builder(iContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setContent(iRemoteViews)
                .setAutoCancel(true)
                .build();
        // Vibration is added to the defaults after build, since the builder sets none.
        n.defaults |= Notification.DEFAULT_VIBRATE;
        // Posting with an id already in use replaces that notification; this same id is what the
        // deleted-messages branch of onReceive cancels.
        if(notifyManager!=null) notifyManager.notify(iId, n);
    }

    /**
     * Build the remote views, load the poster and show the notification
     */
    public void buildRemoteNotification(final Context iContext,
                                        final String iStrTitle, final String iStrMessage, String iStrPoster, String iStrUri, boolean bDialog,
                                        final int iId) {
        // Title and message are both required; a message missing either one produces no
        // notification.
        if (iStrTitle == null || iStrMessage == null) {
            return;
        }

        final String strUri = (iStrUri == null ? "" : iStrUri);

        Calendar calendar = Calendar.getInstance();
        // Formats month/day hour:minute with the hour and minute zero-padded and the month and day
        // unpadded. The +1 is needed because Calendar.MONTH is zero-based, so 5 March at 9:07
        // gives "3/5 09:07".
        String strDatetime = (calendar.get(Calendar.MONTH) + 1) + "/" +
                calendar.get(Calendar.DAY_OF_MONTH) + " " +
                ((calendar.get(Calendar.HOUR_OF_DAY) < 10) ? ("0" + calendar.get(Calendar.HOUR_OF_DAY)) : calendar.get(Calendar.HOUR_OF_DAY))
                + ":" +
                (calendar.get(Calendar.MINUTE) < 10 ? ("0" + calendar.get(Calendar.MINUTE)) : calendar.get(Calendar.MINUTE));

        final RemoteViews remoteViews = new RemoteViews(iContext.getPackageName(), R.layout.layout_notify_rview);
        remoteViews.setTextViewText(R.id.tview_title, iStrTitle);
        remoteViews.setTextViewText(R.id.tview_message, iStrMessage);
        remoteViews.setTextViewText(R.id.tview_datetime, strDatetime);
        remoteViews.setImageViewResource(R.id.iview_logo, R.drawable.ic_launcher);

        // Glide loads asynchronously, so this method returns before anything is posted; one of the
        // callbacks below posts the notification later.
        Glide.with(iContext).asBitmap()
                .load(iStrPoster)
                .into(new BitmapTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure the poster view is hidden and the notification still goes out
                        // with text only.
                        remoteViews.setViewVisibility(R.id.iview_video, View.GONE);
                        showMainPageNotification(iContext, remoteViews, strUri, iId);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> glideAnimation) {
                        // A bitmap with zero area is treated like a missing one, and the poster
                        // view is hidden.
                        if (resource == null || resource.getHeight() * resource.getWidth() == 0) {
                            remoteViews.setViewVisibility(R.id.iview_video, View.GONE);
                        } else {
                            remoteViews.setImageViewBitmap(R.id.iview_video, resource);
                        }
                        // The notification is posted once Glide delivers a bitmap, or from
                        // onLoadFailed without a poster.
                        showMainPageNotification(iContext, remoteViews, strUri, iId);
                    }
                });
    }

    /**
     * Handle intent
     */
    public void handleBundleIntent(Context iContext, Intent iIntent){
        if(iIntent==null){
            return;
        }

        String strTitle = iIntent.getStringExtra(iContext.getResources().getString(R.string.gcm_bundle_title));
        // Without this extra, iId stays 0. Integer.MIN_VALUE is returned only when the extra
        // exists but is not an int.
        String strId = iContext.getResources().getString(R.string.gcm_bundle_id);
        int iId = 0;
        if(iIntent.hasExtra(strId)){
            iId = iIntent.getIntExtra(strId, Integer.MIN_VALUE);
        }
        String strMessage = iIntent.getStringExtra(iContext.getResources().getString(R.string.gcm_bundle_message));
        String strPoster = iIntent.getStringExtra(iContext.getResources().getString(R.string.gcm_bundle_poster));
        String strUri = iIntent.getStringExtra(iContext.getResources().getString(R.string.gcm_bundle_uri));
        String strDialog = iIntent.getStringExtra(iContext.getResources().getString(R.string.gcm_bundle_dialog));
        boolean bDialog = (strDialog == null ? false : strDialog.equals("true"));
        buildRemoteNotification(iContext, strTitle, strMessage, strPoster, strUri, bDialog, iId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("GCMReceiver", "onReceiver " + intent);
        Log.logIntent("GCMReceiver", intent);
        // The id may arrive as an Integer or as a numeric String, and both become an Integer
        // extra, so "42" becomes 42. An unparsable string or any other type removes the extra
        // entirely, so later getIntExtra calls never meet a mismatched type.
        Object idObj = intent.getExtras().get("id");
        Integer id = null;
        if (idObj instanceof Integer) id = (Integer) idObj;
        else if (idObj instanceof String) {
            try {
                id = Integer.parseInt((String) idObj);
            } catch (Exception e) {
            }
        }
        if (id == null) intent.removeExtra("id");
        else intent.putExtra("id", id);

        Log.logIntent("GCMReceiver", intent);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // Message types other than the three handled here fall through and are ignored.
        String messageType = gcm.getMessageType(intent);
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            Log.debug("GCMReceiver", "Send error: " + intent.getExtras().toString());
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            Log.debug("GCMReceiver", "Deleted messages on server: " + intent.getExtras().toString());
            if (intent.hasExtra("id")) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification posted under that id; hasExtra is enough here because
                // the normalization above keeps "id" only as an Integer.
                manager.cancel(intent.getIntExtra("id", Integer.MIN_VALUE));
            }
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            handleBundleIntent(context, intent);
        }
        // Reports success to an ordered broadcast in every branch, including ignored message
        // types.
        setResultCode(Activity.RESULT_OK);
    }
}
