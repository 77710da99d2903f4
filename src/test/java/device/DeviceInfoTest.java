package device;

import static org.junit.Assert.assertEquals;

import com.normedex.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DefaultVersionProvider;
import app.util.VersionInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @After
    public void restore() {
        VersionInfo.getInstance().setProvider(new DefaultVersionProvider("LTAGP00"));
        DeviceInfo.getInstance().setLoginType(null);
    }

    @Test
    public void reportsTheBuildVersionUntilTheBuildWithoutPlayTakesOver() {
        DeviceInfo info = DeviceInfo.getInstance();
        info.init(RuntimeEnvironment.getApplication());
        assertEquals("LTAGP00", info.getProjectNum());
        assertEquals(AppConfig.SWVER_FULL_NAME, info.getSwVersion());

        VersionInfo.getInstance().setProvider(new DefaultVersionProvider());
        assertEquals("LTAGP03", info.getProjectNum());
        assertEquals("LTAGP03" + AppConfig.VERSION_SW_CODE, info.getSwver());
        assertEquals(AppConfig.VERSION_CODE, VersionInfo.getInstance().getVersionCode());
    }

    @Test
    public void aHamiLoginReplacesTheDeviceType() {
        DeviceInfo info = DeviceInfo.getInstance();
        info.init(RuntimeEnvironment.getApplication());
        assertEquals("mobile", info.getDeviceType());
        info.setLoginType("hami");
        assertEquals("hami", info.getDeviceType());
        assertEquals("mobile", info.getDeviceCategory());
    }
}
