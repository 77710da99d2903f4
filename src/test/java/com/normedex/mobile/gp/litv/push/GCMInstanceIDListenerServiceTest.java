/*
 * Checks that GCMInstanceIDListenerService, started with an InstanceID refresh intent, starts
 * GCMNewRegistrationIntentService. Robolectric only records that start on the application and does
 * not run the started service.
 */
package com.normedex.mobile.gp.litv.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMInstanceIDListenerServiceTest {

    @Test
    public void aTokenRefreshRegistersTheDeviceAgain() {
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
        // create and then startCommand run the service's start path once, with flags 0 and start
        // id 1.
        Robolectric.buildService(GCMInstanceIDListenerService.class, refresh).create().startCommand(0, 1);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMNewRegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
