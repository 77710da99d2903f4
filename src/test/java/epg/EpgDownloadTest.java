package epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.service.ConfigManager;
import backend.Backend;
import device.DeviceInfo;

/** The EPG SQLite download from the config's "epg" URL, read back from where the app stored it. */
@RunWith(RobolectricTestRunner.class)
public class EpgDownloadTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Polls `done` for up to 20 seconds and fails with "timed out" if it never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs whatever the app posted to the main thread; without it,
            // callbacks delivered there would never fire while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void downloadedDatabaseHoldsTheLineupAndTodaysSchedule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID before `DeviceInfo` is initialised from this
        // application.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.start();
        // An empty service URL means the config has not arrived yet.
        await(() -> !config.getServiceUrl("epg").isEmpty());

        // A one-element array lets the anonymous listener store a result that the lambda below can
        // read; null means neither callback has run.
        String[] outcome = new String[1];
        EpgDatabaseImpl epg = new EpgDatabaseImpl(app, new EpgDatabase.EpgDatabaseListener() {
            @Override
            public void onSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onDownloadError(String url) {
                // Keeps the failing URL so the assertEquals message shows what could not be
                // downloaded.
                outcome[0] = "error " + url;
            }
        });
        epg.load(config.getServiceUrl("epg"));
        await(() -> outcome[0] != null);
        assertEquals("ok", outcome[0]);

        // read from where the app stored it (AppServiceLocator's helper is a process-wide singleton that
        // may still point at an earlier test's data folder)
        SQLiteDatabase db = SQLiteDatabase.openDatabase(epg.getDbPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor channel = db.query("channel_lineup", new String[]{"name"},
                "channel_id = '4gtv-news' and headend_id = 'TW00100'", null, null, null, "channel_id ASC");
        assertTrue(channel.moveToFirst());
        assertEquals("Harbour News", channel.getString(0));
        channel.close();

        // Both bounds use this one instant. The query asks for programs with start_time <= now <
        // end_time, so exactly one program on ch101 must cover the moment the test runs.
        long now = System.currentTimeMillis();
        Cursor airing = db.query("ch101", new String[]{"title"},
                "end_time > " + now + " AND start_time <= " + now, null, null, null, "start_time ASC");
        assertEquals(1, airing.getCount());
        airing.close();
        db.close();
    }
}
