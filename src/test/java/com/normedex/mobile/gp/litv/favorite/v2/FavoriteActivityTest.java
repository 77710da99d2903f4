/*
 * Tests the favourites screen opened from its deep link, which holds a program page and a channel
 * page in a ViewPager. Before each test it resets AppServiceLocator and sets the device id. It
 * then starts ConfigManager and loads the EPG database from the configured epg URL, waiting on
 * both. Favourites are written straight into the repositories for a logged-in account before the
 * screen opens, and rows, clicks, edit-mode removals and the guest prompt are checked. The
 * controller field holds the open screen so tearDown can destroy it, and logout resets the shared
 * account.
 */
package com.normedex.mobile.gp.litv.favorite.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normedex.mobile.gp.litv.R;

import java.util.concurrent.Callable;

import account.AccountManager;
import app.error.ApiError;
import app.favorite2.FavoriteChannelRepositoryImpl;
import app.favorite2.FavoriteRepositoryImpl;
import app.favorite2.JsonStructurePrefHelper;
import app.model.dto.ChannelDTO;
import app.model.dto.HistoryItemDTO;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import app.uri.Router;
import database.AppServiceLocator;
import device.DeviceInfo;
import epg.EpgDatabase;
import epg.EpgDatabaseImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The favourites screen from its link, on the EPG database and catalogue of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and destroyed by tearDown. A test that destroys it itself sets it to null so
     * tearDown skips it.
     */
    private ActivityController<FavoriteActivity> controller;

    /**
     * Unlike the other wait loops, this one does not throw on timeout: after 20 seconds it stops
     * polling and the final check fails with no answer. That final check evaluates the condition
     * once more, so a value that turns true on the last round still passes.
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
        backend.Backend.start();
    }

    @Before
    public void epgDatabase() throws Exception {
        // AppServiceLocator is a process-wide singleton; each Robolectric test has its own data directory
        java.lang.reflect.Field instance = AppServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        final ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.addCallback(new ConfigCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(ApiError err) { }
        });
        config.start();
        // The epg URL stays empty until the configuration arrives.
        await(() -> !config.getServiceUrl("epg").isEmpty());
        final boolean[] loaded = {false};
        new EpgDatabaseImpl(app, new EpgDatabase.EpgDatabaseListener() {
            @Override public void onSuccess() { loaded[0] = true; }
            @Override public void onDownloadError(String url) { }
        }).load(config.getServiceUrl("epg"));
        // Only the success callback sets the flag. A download error leaves it false, so await
        // fails.
        await(() -> loaded[0]);
    }

    @After
    public void tearDown() {
        // Null when the test never opened the screen or already destroyed it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.getInstance().logout();
    }

    private FavoriteActivity open() {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=favorite").buildIntent(app);
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(FavoriteActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Selects the page and idles so its fragment is attached. It then gets that fragment back from
     * the adapter and returns its recycler. Page 0 holds programs and page 1 holds channels.
     */
    private static RecyclerView list(FavoriteActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.favorite_v2_view_pager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        View fragmentView = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return fragmentView.findViewById(R.id.player_v2_fragment_favorite_recycler);
    }

    /**
     * The view holder for a position is null until that row is laid out, so callers wait for the
     * holder before reading.
     */
    private static String rowText(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private FavoriteChannelRepositoryImpl channels() {
        // Each call builds a new repository over the channel store and the current account.
        // Seeding and later checks reach the same stored favourites through it.
        return new FavoriteChannelRepositoryImpl(JsonStructurePrefHelper.PrefHelperFactory.createChannelStore(app), AccountManager.getInstance());
    }

    private static ChannelDTO channel(String cdn) {
        ChannelDTO dto = new ChannelDTO();
        dto.setChannelCdnCode(cdn);
        return dto;
    }

    @Test
    public void favouriteChannelsAreListedAndStayAfterTheScreenRestarts() throws Exception {
        AccountManager.getInstance().login("0911000111", "A100001", "token");
        // addFavorite is expected to report true for a channel not yet stored. The login comes
        // first because the repository is given AccountManager.
        assertTrue(channels().addFavorite(channel("4gtv-movie")));

        FavoriteActivity activity = open();
        RecyclerView recycler = list(activity, 1);
        await(() -> recycler.getAdapter().getItemCount() == 1 && recycler.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Cinema One", rowText(recycler, 0, R.id.tv_channel_title));
        // A channel row opens PlayerV2TabActivity with the channel's cdn code as the content id.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity", player.getComponent().getClassName());
        assertEquals("4gtv-movie", player.getStringExtra("key_content_id"));

        // Destroys the first screen and clears the field, so open can set the second and tearDown
        // destroys only that one.
        controller.pause().stop().destroy();
        controller = null;
        RecyclerView again = list(open(), 1);
        await(() -> again.getAdapter().getItemCount() == 1 && again.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Cinema One", rowText(again, 0, R.id.tv_channel_title));
    }

    @Test
    public void aChannelPickedInEditModeIsRemoved() throws Exception {
        AccountManager.getInstance().login("0911000111", "A100001", "token");
        channels().addFavorite(channel("4gtv-news"));
        channels().addFavorite(channel("4gtv-movie"));
        FavoriteActivity activity = open();
        RecyclerView recycler = list(activity, 1);
        // Waiting for holder 1 as well as the count makes sure both rows are laid out before
        // either is read.
        await(() -> recycler.getAdapter().getItemCount() == 2 && recycler.findViewHolderForAdapterPosition(1) != null);
        // the lineup's order (channel_id): 4gtv-movie, then 4gtv-news
        assertEquals("Cinema One", rowText(recycler, 0, R.id.tv_channel_title));

        activity.findViewById(R.id.tv_btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView title = activity.findViewById(R.id.tv_favorite_title);
        assertEquals("已選取 1 個項目", title.getText().toString());

        // Delete asks for confirmation in a fragment tagged FavoriteActivity, and its positive
        // button removes the picked channel.
        activity.findViewById(R.id.iv_btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("FavoriteActivity").getView()
                .findViewById(R.id.dialog_default_btn_positive).performClick();
        await(() -> recycler.getAdapter().getItemCount() == 1 && recycler.findViewHolderForAdapterPosition(0) != null);

        // Only the news channel is left, the repository agrees, and edit stays visible because a
        // favourite remains.
        assertEquals("Harbour News", rowText(recycler, 0, R.id.tv_channel_title));
        assertFalse(channels().isFavorite("4gtv-movie"));
        assertTrue(channels().isFavorite("4gtv-news"));
        assertTrue(activity.findViewById(R.id.tv_btn_edit).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFavouriteProgramShowsItsCatalogueTitleAndOpensThePlayer() throws Exception {
        AccountManager.getInstance().login("0911000111", "A100001", "token");
        HistoryItemDTO item = new HistoryItemDTO();
        item.setSeriesId("S001");
        item.setContentType("drama");
        item.setSeason("1");
        item.setEpisode("1");
        // The program is stored only by series, type, season and episode.
        assertTrue(FavoriteRepositoryImpl.Factory.create(app).addVodFavorite(item));

        FavoriteActivity activity = open();
        RecyclerView recycler = list(activity, 0);
        // the stored item holds no title: the cell gets it from the catalogue (GetSimpleProgramBySeries)
        await(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && "Harbour Lights".equals(rowText(recycler, 0, R.id.tv_vod_title)));

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity", next.getComponent().getClassName());
    }

    @Test
    public void aProgramPickedInEditModeIsRemoved() throws Exception {
        AccountManager.getInstance().login("0911000111", "A100001", "token");
        HistoryItemDTO item = new HistoryItemDTO();
        item.setSeriesId("S001");
        item.setSeason("1");
        item.setEpisode("1");
        FavoriteRepositoryImpl programs = FavoriteRepositoryImpl.Factory.create(app);
        programs.addVodFavorite(item);
        FavoriteActivity activity = open();
        RecyclerView recycler = list(activity, 0);
        await(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && "Harbour Lights".equals(rowText(recycler, 0, R.id.tv_vod_title)));

        activity.findViewById(R.id.tv_btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("已選取 1 個項目", ((TextView) activity.findViewById(R.id.tv_favorite_title)).getText().toString());
        activity.findViewById(R.id.iv_btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("FavoriteActivity").getView()
                .findViewById(R.id.dialog_default_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With its only program removed, the page shows its empty message, the repository holds
        // nothing, and the title returns to 我的收藏.
        assertEquals(0, recycler.getAdapter().getItemCount());
        // The message view sits two levels above the recycler, so it is searched for from there.
        View page = (View) recycler.getParent().getParent();
        assertEquals("尚未收藏任何節目", ((TextView) page.findViewById(R.id.player_v2_fragment_favorite_message)).getText().toString());
        assertTrue(programs.getVodFavorites().isEmpty());
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.tv_favorite_title)).getText().toString());
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        FavoriteActivity activity = open();
        RecyclerView recycler = list(activity, 1);
        View page = (View) recycler.getParent().getParent();
        View login = page.findViewById(R.id.player_v2_fragment_favorite_login_btn);
        assertEquals(View.VISIBLE, login.getVisibility());
        TextView message = page.findViewById(R.id.player_v2_fragment_favorite_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("登入後即可收藏頻道", message.getText().toString());
        // A guest sees the login button and message on the channel page and no edit button, and
        // the button opens LoginActivity.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_btn_edit).getVisibility());

        login.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.normedex.mobile.gp.litv.account.LoginActivity", next.getComponent().getClassName());
    }
}
