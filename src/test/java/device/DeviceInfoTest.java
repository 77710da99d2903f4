/*
 * The test reads the DeviceInfo singleton and checks its project number, its software version (the
 * project number followed by AppConfig.VERSION_SW_CODE) and the version code. It also checks that
 * the device type follows the login type while the category stays "mobile".
 */
package device;

import static org.junit.Assert.assertEquals;

import com.normedex.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void reportsTheVersionOfTheBuildItRunsAndAHamiLoginAsItsDeviceType() {
        DeviceInfo info = DeviceInfo.getInstance();
        // The application started without Play services: the version switched to LTAGP03.
        assertEquals("LTAGP03", info.getProjectNum());
        assertEquals("LTAGP03" + AppConfig.VERSION_SW_CODE, info.getSwver());
        assertEquals(AppConfig.VERSION_CODE, VersionInfo.getInstance().getVersionCode());

        assertEquals("mobile", info.getDeviceType());
        info.setLoginType("hami");
        assertEquals("hami", info.getDeviceType());
        assertEquals("mobile", info.getDeviceCategory());
        // Clearing the login type leaves the shared singleton as the test found it.
        info.setLoginType(null);
    }
}
