/*
 * Checks that the Cast options provider named in the manifest builds the expected CastOptions. The
 * provider class is found the way the Cast framework finds it, from the
 * OPTIONS_PROVIDER_CLASS_NAME meta-data, and is created by reflection. A wrong class name or a
 * missing public no-argument constructor therefore fails here.
 */
package com.normedex.mobile.gp.litv.googlecast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {

    @Test
    public void theManifestsProviderGivesTheCastOptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the GET_META_DATA flag the returned ApplicationInfo carries no metaData bundle.
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        String name = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();

        CastOptions options = provider.getCastOptions(app);
        assertEquals(app.getString(R.string.cast_application_id), options.getReceiverApplicationId());
        // Android TV receivers are accepted as well as Cast devices.
        assertTrue(options.getLaunchOptions().getAndroidReceiverCompatible());
        // The expanded controller opens the player tab activity, while a tap on the notification
        // goes to MainActivity.
        assertEquals(PlayerV2TabActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        assertEquals(MainActivity.class.getName(), notification.getTargetActivityClassName());
        assertEquals(Arrays.asList(MediaIntentReceiver.ACTION_REWIND, MediaIntentReceiver.ACTION_FORWARD, MediaIntentReceiver.ACTION_STOP_CASTING), notification.getActions());
        // The compact notification shows entries 1 and 2 of the action list above: forward and
        // stop casting.
        assertArrayEquals(new int[]{1, 2}, notification.getCompatActionIndices());
        // null means no session providers beyond the default Cast one.
        assertNull(provider.getAdditionalSessionProviders(app));
    }
}
