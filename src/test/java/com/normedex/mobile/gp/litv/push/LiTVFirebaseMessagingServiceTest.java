/*
 * Feeds LiTVFirebaseMessagingService a push delivered as a RECEIVE intent and checks what follows.
 * The service posts a notification with the message's title, and its tap intent targets
 * NotificationActivity with the push uri; an impression is logged under the FA tag. Running
 * NotificationActivity with that intent removes the notification, then starts MainActivity for an
 * app uri or an ACTION_VIEW for a web uri. With notifications turned off, nothing is posted and a
 * deactivate event is logged.
 */
package com.normedex.mobile.gp.litv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.normedex.mobile.gp.litv.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LiTVFirebaseMessagingServiceTest {

    private static final String URI = "tvapp://tvapp.example/app/mobile/google?view=search";

    /**
     * Builds the intent in the shape the messaging service receives: a sender and message id, plus
     * title, message and uri as data extras.
     */
    private static Intent push(String title, String uri) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890")
                .putExtra("google.message_id", "0:1")
                .putExtra("title", title)
                .putExtra("message", "Episode 2 is out")
                .putExtra("uri", uri);
    }

    /**
     * Finds the posted notification by its EXTRA_TITLE, so each test looks up its own. Throws
     * AssertionError when no notification matches.
     */
    private static Notification posted(String title) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(NotificationCompat.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapRoutesItsUri() {
        Robolectric.buildService(LiTVFirebaseMessagingService.class, push("New episode", URI)).create().startCommand(0, 1);

        Notification notification = posted("New episode");
        // The analytics event is checked through ShadowLog lines under the FA tag that contain the
        // event's name.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("name=Notification_impression")));
        // getSavedIntent returns the intent wrapped in the PendingIntent, which is what a tap
        // would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(URI, tap.getDataString());

        // The tap: the notification goes away, the click is logged and MainActivity gets the uri.
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        int before = shadowOf(manager).size();
        // Only create is run, which is enough for the notification count to drop by one and for
        // MainActivity to be started.
        Robolectric.buildActivity(NotificationActivity.class, tap).create();
        assertEquals(before - 1, shadowOf(manager).size());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URI, opened.getDataString());
    }

    @Test
    public void aWebUriOpensInTheBrowser() {
        Robolectric.buildService(LiTVFirebaseMessagingService.class, push("Sale", "https://www.example.com/sale")).create().startCommand(0, 1);

        // A web uri takes the same tap path, but it ends in a plain ACTION_VIEW instead of
        // MainActivity.
        Intent tap = shadowOf(posted("Sale").contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActivity.class, tap).create();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/sale", opened.getDataString());
    }

    @Test
    public void withNotificationsOffOnlyADeactivateEventIsLogged() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Turning notifications off before the service runs selects the deactivate branch.
        shadowOf(manager).setNotificationsEnabled(false);

        Robolectric.buildService(LiTVFirebaseMessagingService.class, push("Muted", URI)).create().startCommand(0, 1);

        // No notification is posted while notifications are off.
        assertEquals(0, shadowOf(manager).size());
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("name=Notification_deactivate")));
    }
}
