/*
 * Checks that starting Glide for the test application picks up MyGlideModule. It resets Glide,
 * builds it, and then searches the captured "Glide" log for the line that names the annotated
 * module's class.
 */
package com.normedex.mobile.gp.litv;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyGlideModuleTest {

    @Test
    public void glideStartsWithTheAppsModule() {
        Glide.tearDown(); // an earlier test of this JVM may have started Glide already
        // Debug logging for the Glide tag has to be switched on before Glide.get runs, or the
        // discovery line is never captured.
        ShadowLog.setLoggable("Glide", android.util.Log.DEBUG);
        Glide.get(RuntimeEnvironment.getApplication());

        assertTrue(ShadowLog.getLogsForTag("Glide").stream().anyMatch(log ->
                log.msg.contains("Discovered AppGlideModule from annotation: " + MyGlideModule.class.getName())));
    }
}
