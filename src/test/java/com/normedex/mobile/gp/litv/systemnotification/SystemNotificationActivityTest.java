/*
 * Each test builds SystemNotificationActivity through Robolectric with a SystemNotificationDto
 * passed as the "key_system_notification" extra, then checks its views by resource id. The first
 * two tests parse the notice from inline JSON with Gson. The third first boots the config and sets
 * the Android ID, then fetches a real notice with NotificationServiceImpl, and waits with
 * AccountTesting.waitUntil for the listener's result and then for the picture.
 */
package com.normedex.mobile.gp.litv.systemnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.account.AccountTesting;
import com.normedex.mobile.gp.litv.instruction.InstructionActivity;

import app.error.ApiError;
import app.systemnotice.SystemNotificationDto;
import notification.NotificationService;
import notification.NotificationServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A system notice as MainActivity opens it: text without an image shows the card; its link button routes the link, also
 * over an image; a fetched notice's picture comes from the config's pics service.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationActivityTest {

    @Test
    public void aLinkedNoticeShowsItsTextAndOpensItsLink() {
        SystemNotificationDto notice = new Gson().fromJson("{\"id\":\"n1\",\"title\":\"Maintenance\",\"message\":\"Tonight 2-4 am\","
                + "\"uri\":\"tvapp://tvapp.example/app/mobile/google?view=instructions\",\"uri_caption\":\"How to watch\"}",
                SystemNotificationDto.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemNotificationActivity.class);
        intent.putExtra("key_system_notification", notice);
        // setup() takes the activity through create, start and resume, so the views are filled in
        // before they are read.
        SystemNotificationActivity activity = Robolectric.buildActivity(SystemNotificationActivity.class, intent).setup().get();

        assertEquals("Maintenance", ((TextView) activity.findViewById(R.id.dialog_system_notification_title)).getText().toString());
        assertEquals("Tonight 2-4 am", ((TextView) activity.findViewById(R.id.dialog_system_notification_content)).getText().toString());
        TextView link = activity.findViewById(R.id.dialog_system_notification_center_btn_caption);
        assertEquals("How to watch", link.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog_system_notification_center_layout).getVisibility());

        // Clicking the caption starts an activity for the notice's link. Its view=instructions
        // query is expected to open InstructionActivity, and the notice screen is expected to
        // finish.
        link.performClick();
        // Robolectric only records the started intent; if nothing was started this returns null
        // and the next line throws.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNoticeWithAnImageShowsItsLinkOverTheImage() {
        // This is the same notice as the first test plus an "img" path, so only the image changes
        // between the two cases.
        SystemNotificationDto notice = new Gson().fromJson("{\"id\":\"n2\",\"title\":\"Maintenance\",\"message\":\"Tonight 2-4 am\","
                + "\"img\":\"notice/maintenance.png\",\"uri\":\"tvapp://tvapp.example/app/mobile/google?view=instructions\","
                + "\"uri_caption\":\"How to watch\"}", SystemNotificationDto.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemNotificationActivity.class);
        intent.putExtra("key_system_notification", notice);
        SystemNotificationActivity activity = Robolectric.buildActivity(SystemNotificationActivity.class, intent).setup().get();

        // With an image the centre card is gone, yet the link caption must still be on screen;
        // isShown also requires every ancestor to be visible.
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_system_notification_center_layout).getVisibility());
        TextView link = activity.findViewById(R.id.dialog_system_notification_center_btn_caption);
        assertEquals("How to watch", link.getText().toString());
        assertTrue(link.isShown());
    }

    @Test
    public void aFetchedNoticeShowsItsPicture() throws Exception {
        // The config must be booted before the fetch, because NotificationServiceImpl runs against
        // it.
        AccountTesting.bootConfig();
        // the stand-in's notice with a picture is addressed to this device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "notice-device");
        // init runs after the ID is written so that DeviceInfo picks up this Android ID and not an
        // earlier one.
        device.DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener store the notice, since a local variable
        // it captures must be effectively final.
        final SystemNotificationDto[] notice = new SystemNotificationDto[1];
        new NotificationServiceImpl().fetch(new NotificationService.NotificationListener() {
            // onFail and onHttpError leave notice[0] null, so on any error nothing reaches the
            // activity and the wait below never ends successfully.
            @Override
            public void onFail(ApiError error) {
            }

            @Override
            public void onHttpError(int code, String message) {
            }

            @Override
            public void onSuccess(SystemNotificationDto notification) {
                notice[0] = notification;
            }
        });
        AccountTesting.waitUntil(() -> notice[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemNotificationActivity.class);
        intent.putExtra("key_system_notification", notice[0]);
        SystemNotificationActivity activity = Robolectric.buildActivity(SystemNotificationActivity.class, intent).setup().get();

        final ImageView picture = activity.findViewById(R.id.dialog_system_notification_background);
        // The picture arrives asynchronously; the test passes once the ImageView holds a
        // BitmapDrawable.
        AccountTesting.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
    }
}
