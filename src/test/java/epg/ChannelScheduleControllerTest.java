package epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import app.error.ApiError;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import app.uri.chain.UriChain;
import backend.Backend;
import database.AppServiceLocator;
import device.DeviceInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The schedule screen's controller on the EPG database the app downloads from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScheduleControllerTest {

    /** The schedule screen as the controller sees it. */
    static class Screen implements ScheduleView {
        String title;
        ArrayList<String> days;
        LinkedHashMap<Integer, ArrayList<ProgramItem>> byDay;
        boolean closed;

        @Override public void setTitle(String title) { this.title = title; }
        @Override public void goBack() { }
        @Override public void openPlayer(String contentType, String assetId, String categoryId, String getUrlsAssetId, int id) { }
        @Override public void showDialog(String beginTime, String endTime, String title) { }
        @Override public void closeScreen() { closed = true; }
        @Override public void showSchedule(ArrayList<ProgramItem> data, int selectPos, boolean isPvrs) { }
        @Override public void showPinnedSchedule(ArrayList<String> dates, LinkedHashMap<Integer, ArrayList<ProgramItem>> dateItems) { days = dates; byDay = dateItems; }
        @Override public void showPlayoutSchedule(ArrayList<String> dates, LinkedHashMap<Integer, ArrayList<ProgramItem>> dateItems, int select, boolean isPvrs) { }
        @Override public void showEmpty() { closed = true; }
        @Override public void navigate(UriChain link) { }
        @Override public void onLoadStart() { }
        @Override public void onLoadEnd() { }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.call());
    }

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void epgDatabase() throws Exception {
        // AppServiceLocator is a process-wide singleton; each Robolectric test has its own data directory
        java.lang.reflect.Field instance = AppServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        final ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.addCallback(new ConfigCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(ApiError err) { }
        });
        config.start();
        await(() -> !config.getServiceUrl("epg").isEmpty());
        final boolean[] loaded = {false};
        new EpgDatabaseImpl(app, new EpgDatabase.EpgDatabaseListener() {
            @Override public void onSuccess() { loaded[0] = true; }
            @Override public void onDownloadError(String url) { }
        }).load(config.getServiceUrl("epg"));
        await(() -> loaded[0]);
    }

    @Test
    public void aChannelsScheduleIsGroupedByDay() throws Exception {
        final Screen screen = new Screen();
        ChannelScheduleController controller = new ChannelScheduleController(screen,
                AppServiceLocator.getInstance(RuntimeEnvironment.getApplication()));
        controller.loadSchedule("1", "4gtv-news");
        await(() -> screen.byDay != null || screen.closed);

        assertEquals("Harbour News", screen.title);
        assertTrue(screen.days.size() >= 1);
        assertEquals(screen.days.size(), screen.byDay.size());
        assertTrue(screen.days.get(0), screen.days.get(0).startsWith("今日／"));
        // the programs still to come (the one on air first), four a day at most
        int programs = 0;
        for (ArrayList<ProgramItem> day : screen.byDay.values()) {
            assertTrue(day.size() <= 4);
            programs += day.size();
        }
        assertTrue(programs > 0);
        assertTrue(screen.byDay.get(0).get(0).isLive());
    }
}
