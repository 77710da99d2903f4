/*
 * Runs the EPG schedule code against a backend that is started once for the whole class. Before
 * each test, the process-wide AppServiceLocator is reset, a device ID is registered, ConfigManager
 * is started until it offers an epg service URL, and the EPG database is downloaded from that URL.
 * The tests then drive ChannelScheduleController through a recording ScheduleView and send
 * back-to-back requests to LineupRepositoryImpl and EpgScheduleTableApiImpl, checking that each
 * callback gets its own answer. They also check which thread EpgServiceImpl reports errors on and
 * open ScheduleActivity through Router links. The shared await helper polls a condition while it
 * runs the main looper, so callbacks queued there get to execute.
 */
package epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;
import com.normedex.mobile.gp.litv.schedule.ScheduleActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import account.AccountManager;
import app.error.ApiError;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import app.uri.Router;
import app.uri.chain.UriChain;
import backend.Backend;
import database.AppServiceLocator;
import device.DeviceInfo;
import epg2.LineupRepository;
import epg2.EpgScheduleTableApiImpl;
import epg2.LineupRepositoryImpl;
import epg2.ProgramRepository;
import model.Category2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The schedule screen's controller on the EPG database the app downloads from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScheduleControllerTest {

    /** The schedule screen as the controller sees it. */
    static class Screen implements ScheduleView {
        /**
         * Set by setTitle; only the last title is kept.
         */
        String title;
        ArrayList<String> days;
        /**
         * byDay stays null until showPinnedSchedule runs, and the grouping test waits on it;
         * closed becomes true on closeScreen or showEmpty, so that wait also ends when nothing is
         * shown.
         */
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

    /**
     * Polls done for up to 20 seconds, idling the main looper and sleeping 20 ms between checks,
     * then asserts once more with the message "no answer". Because done is called again after the
     * loop, it must have no side effects.
     */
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
        // Started once before any test runs and shared by all of them.
        Backend.start();
    }

    @Before
    public void epgDatabase() throws Exception {
        // AppServiceLocator is a process-wide singleton; each Robolectric test has its own data directory
        java.lang.reflect.Field instance = AppServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new locator for this test's
        // application.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The fixed ANDROID_ID is written before DeviceInfo.init, so initialisation sees a stable
        // device ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        final ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        // The callback does nothing; readiness is detected by polling the epg service URL instead.
        config.addCallback(new ConfigCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(ApiError err) { }
        });
        config.start();
        await(() -> !config.getServiceUrl("epg").isEmpty());
        // A one-element array lets the anonymous listener set a flag that the lambda reads.
        // onDownloadError leaves it false, so a failed download makes await fail after its
        // timeout.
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
        // Also stopping on closed makes an empty result fail on the assertions below instead of
        // running into the timeout.
        await(() -> screen.byDay != null || screen.closed);

        assertEquals("Harbour News", screen.title);
        assertTrue(screen.days.size() >= 1);
        assertEquals(screen.days.size(), screen.byDay.size());
        // The failure message shows the actual first-day label.
        assertTrue(screen.days.get(0), screen.days.get(0).startsWith("今日／"));
        // the programs still to come (the one on air first), four a day at most
        int programs = 0;
        for (ArrayList<ProgramItem> day : screen.byDay.values()) {
            assertTrue(day.size() <= 4);
            programs += day.size();
        }
        assertTrue(programs > 0);
        // get(0) uses key 0, the first day; that day's first item must be the programme currently
        // on air.
        assertTrue(screen.byDay.get(0).get(0).isLive());
    }

    /** An answer of the lineup repository: the selected channel's name and how many answers came. */
    static class Answer implements LineupRepository.LineupCallback {
        String selected;
        int count;

        /**
         * On success, selected holds the selected channel's name, or null if none was selected.
         * onError stores the error code there instead, so a failure shows up as a wrong name.
         * count exposes any callback that is delivered twice.
         */
        @Override public void onLineup(ArrayList<EpgLineupDTO> lineup, EpgLineupDTO selectedChannel, int keyToBeFound) {
            selected = selectedChannel == null ? null : selectedChannel.getName();
            count++;
        }
        @Override public void onError(String errorCode, String errorMessage) { selected = errorCode; count++; }
    }

    @Test
    public void twoLineupRequestsInARowEachGetTheirOwnAnswer() throws Exception {
        LineupRepository lineup = new LineupRepositoryImpl("test",
                AppServiceLocator.getInstance(RuntimeEnvironment.getApplication()));
        String headendId = AccountManager.getInstance().getHeadendId();
        final Answer news = new Answer();
        final Answer kids = new Answer();
        // Both requests go out before either answer arrives, so state shared between the two calls
        // would show up as a swapped name or a second answer.
        lineup.getLineupByCategoryAndChannel(headendId, "500", "4gtv-news", news);
        lineup.getLineupByCategoryAndChannel(headendId, "500", "vch-kids", kids);
        await(() -> news.count > 0 && kids.count > 0);

        assertEquals("Harbour News", news.selected);
        assertEquals("Kids Loop", kids.selected);
        assertEquals(1, news.count);
        assertEquals(1, kids.count);
    }

    /** The programs a schedule fetch handed back. */
    static class Programs implements ProgramRepository.ProgramCallback {
        ArrayList<EpgScheduleDTO> list;

        /**
         * list stays null until onPrograms runs; an error leaves it null, and await then times
         * out.
         */
        @Override public void onPrograms(ArrayList<EpgScheduleDTO> programs) { list = programs; }
        @Override public void onError(String errorCode, String errorMessage) { }
    }

    @Test
    public void twoScheduleFetchesInARowEachGetTheirOwnPrograms() throws Exception {
        ProgramRepository schedule = new EpgScheduleTableApiImpl(AppServiceLocator.getInstance(RuntimeEnvironment.getApplication()));
        final Programs news = new Programs();
        final Programs movies = new Programs();
        // The two fetches overlap, and their titles tell them apart: channel 101 is expected to
        // return news titles and channel 102 is not.
        schedule.fetchProgramsAfter("101", System.currentTimeMillis(), news);
        schedule.fetchProgramsAfter("102", System.currentTimeMillis(), movies);
        await(() -> news.list != null && movies.list != null);

        assertTrue(news.list.get(0).getTitle().endsWith(" News"));
        assertTrue(!movies.list.get(0).getTitle().endsWith(" News"));
    }

    @Test
    public void aHeadendWithoutCategoriesReportsItsErrorOnTheMainThread() throws Exception {
        final ApiError[] error = new ApiError[1];
        final Thread[] thread = new Thread[1];
        // Either callback records its thread; if onCategoryLoaded runs instead of onFail, the wait
        // ends with error[0] still null and the test fails.
        new EpgServiceImpl(new EpgService.EpgServiceListener() {
            @Override public void onFail(ApiError e) { error[0] = e; thread[0] = Thread.currentThread(); }
            @Override public void onCategoryLoaded(ArrayList<Category2> categories, int index) { thread[0] = Thread.currentThread(); }
        }).playCategory(RuntimeEnvironment.getApplication(), "TW99999");
        await(() -> thread[0] != null);

        assertEquals("ERR0x0000703", error[0].getCode());
        // The error must arrive on the main looper's thread, not on a background thread.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
    }

    @Test
    public void theScheduleLinkOpensTheScreenWithTodaysProgrammesTitlesAndDescriptions() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Router.open only records an activity start on the host. The started intent is read back
        // and used to build ScheduleActivity through Robolectric.
        Router.Companion.open(host, Router.Companion.fromUri("litv://litv.tv?view=schedule&content_id=4gtv-news&content_type=channel"));
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), link.getComponent().getClassName());
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, link).setup().get();

        // today's header, then the programme on air (the stand-in's news runs six hours each from midnight) with its description
        String onAir = new String[]{"Night News", "Morning News", "Noon News", "Evening News"}[java.time.LocalTime.now().getHour() / 6];
        // Views are looked up again on each poll because the list fills asynchronously. A width
        // above zero shows that the title and description have been laid out, not just given text.
        await(() -> {
            View list = schedule.findViewById(R.id.ph_list_view_schedule);
            TextView day = list.findViewById(R.id.tv_schedule_header_title);
            TextView title = list.findViewById(R.id.tv_schedule_master_title);
            TextView description = list.findViewById(R.id.tv_schedule_second_title);
            return day != null && title != null && day.getText().toString().startsWith("今日／") && title.getText().toString().startsWith(onAir)
                    && title.getWidth() > 0 && !description.getText().toString().isEmpty() && description.getWidth() > 0;
        });
    }

    @Test
    public void turningTheAutoPlayScheduleScreenKeepsOneScheduleAndStartsThePlayerOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // auto_play=true makes the screen start the player as soon as it is set up.
        Router.Companion.open(host, Router.Companion.fromUri("litv://litv.tv?view=schedule&content_id=4gtv-news&content_type=channel&auto_play=true&id=1"));
        Intent link = shadowOf(host).getNextStartedActivity();
        ActivityController<ScheduleActivity> screen = Robolectric.buildActivity(ScheduleActivity.class, link).setup();
        // Taking the player intent here means any intent found after recreate can only come from
        // the rebuilt screen.
        Intent player = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(PlayerV2TabActivity.class.getName(), player.getComponent().getClassName());

        // turning the device builds the screen again from its saved state
        screen.recreate();
        // Idling lets work posted during recreation run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        // Exactly one ScheduleFragment must exist; a restored fragment plus a newly added one
        // would count as two.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScheduleFragment).count());
    }

    @Test
    public void anotherCategoryIsReadFromTheDatabaseNotTheFirstCategorysLineup() throws Exception {
        LineupRepository lineup = new LineupRepositoryImpl("test",
                AppServiceLocator.getInstance(RuntimeEnvironment.getApplication()));
        String headendId = AccountManager.getInstance().getHeadendId();
        final Answer news = new Answer();
        // Category 1 is awaited before category 2 is requested, so the second answer shows whether
        // the second category is read from the database or taken from the first category's lineup.
        lineup.getLineupByCategoryAndChannel(headendId, "1", "4gtv-news", news);
        await(() -> news.count > 0);
        final Answer movies = new Answer();
        lineup.getLineupByCategoryAndChannel(headendId, "2", "4gtv-movie", movies);
        await(() -> movies.count > 0);

        assertEquals("Harbour News", news.selected);
        assertEquals("Cinema One", movies.selected);
    }
}
