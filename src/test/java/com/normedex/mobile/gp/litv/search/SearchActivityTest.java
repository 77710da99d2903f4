/*
 * Drives SearchActivity under Robolectric against the backend's catalogue. Each test boots the
 * backend and config, opens the screen through a view=search link with an empty keyword, and waits
 * for the three hot-search rows from SearchOptionAdapter. A search then swaps the same
 * RecyclerView to SearchContentAdapter. Results show a count line, titles and a poster badge, and
 * a tap starts PlayerV2TabActivity with the content id and type. A search with no match shows a
 * message naming the keyword and hides the list.
 */
package com.normedex.mobile.gp.litv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.model3.ContentDetail;
import app.service.ConfigManager;
import app.uri.Router;
import device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen from its link, against the backend stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Package-private polling helper: it idles the main looper between checks every 20 ms and
     * throws AssertionError after 20 seconds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void boot() throws Exception {
        backend.Backend.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        // Waits until config resolves the CCCService url, before any screen opens.
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("CCCService").isEmpty());
    }

    private SearchActivity open(String keyword) {
        // The keyword becomes the search_input value. Every test here passes an empty one, so the
        // hot list loads on its own.
        Intent intent = Router.Companion.fromUri("litv://litv.tv/app/mobile/google?view=search&search_input=" + keyword).buildIntent(app);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void aKeywordListsTheResultsAndATapOpensTheProgram() throws Exception {
        // the hot words the screen loads first, then a search from the box (a keyword link starts both at once)
        SearchActivity activity = open("");
        RecyclerView list = activity.findViewById(R.id.rv_hot_search_option_list);
        TextView count = activity.findViewById(R.id.tv_search_sub_title);
        // Checking both the adapter type and the row count tells the hot list apart from a result
        // list of the same size.
        waitUntil(() -> list.getAdapter() instanceof SearchOptionAdapter && list.getChildCount() == 3);
        EditText box = activity.findViewById(R.id.et_search);
        // a drama and a movie match: every match is listed and counted
        box.setText("ight");
        // onEditorAction with IME_ACTION_SEARCH starts the search the way the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The switch to SearchContentAdapter shows that results replaced the hot list. There are
        // two rows for "ight".
        waitUntil(() -> list.getAdapter() instanceof SearchContentAdapter && list.getChildCount() == 2);
        assertEquals("ight", activity.getSearchText());
        // The count line carries the number of matches, 2 here, and the rows follow in the order
        // the backend returns them.
        assertEquals("共 2 筆搜尋結果", count.getText().toString());
        assertEquals("Harbour Lights", ((TextView) list.getChildAt(0).findViewById(R.id.tv_search_content_title)).getText().toString());
        // its H banner shows the poster's top-left badge (level 1)
        Drawable badge = ((ImageView) list.getChildAt(0).findViewById(R.id.iv_vod_left_top_tag)).getDrawable();
        assertEquals(1, badge.getLevel());
        // A non-null getCurrent shows that the drawable has content at this level.
        assertNotNull(badge.getCurrent());
        View row = list.getChildAt(1);
        assertEquals("Night Train", ((TextView) row.findViewById(R.id.tv_search_content_title)).getText().toString());

        row.performClick();
        // The tap on the second row starts the player for Night Train, with id VOD00010 and type
        // movie.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerV2TabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("VOD00010", started.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_ID));
        assertEquals("movie", started.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_TYPE));
    }

    @Test
    public void keywordWithoutResultsNamesItInTheMessage() throws Exception {
        SearchActivity activity = open("");
        RecyclerView list = activity.findViewById(R.id.rv_hot_search_option_list);
        waitUntil(() -> list.getAdapter() instanceof SearchOptionAdapter && list.getChildCount() == 3);
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("zzz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView message = activity.findViewById(R.id.tv_search_error_message);
        // The empty search answers asynchronously, so the message view is polled until it becomes
        // visible.
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("找不到與\"zzz\"相關的內容", message.getText().toString());
        // While the no-result message shows, the list is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_hot_search_option_list).getVisibility());
    }
    @Test
    public void withoutAKeywordItListsTheHotSearchesAndOneOpensItsProgram() throws Exception {
        SearchActivity activity = open("");
        RecyclerView list = activity.findViewById(R.id.rv_hot_search_option_list);
        waitUntil(() -> list.getAdapter() instanceof SearchOptionAdapter && list.getChildCount() == 3);
        // With no keyword, the subtitle shows the hot-search heading, and each row shows its
        // 1-based rank, so 2 for the second row.
        assertEquals("熱門搜尋", ((TextView) activity.findViewById(R.id.tv_search_sub_title)).getText().toString());
        View second = list.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_ranking_number)).getText().toString());
        assertEquals("Night Train", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());

        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerV2TabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("VOD00010", started.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_ID));
    }

    @Test
    public void aResultWithoutPosterBannersIsListedWithoutABadge() throws Exception {
        SearchActivity activity = open("");
        RecyclerView list = activity.findViewById(R.id.rv_hot_search_option_list);
        waitUntil(() -> list.getAdapter() instanceof SearchOptionAdapter && list.getChildCount() == 3);
        // a result whose program has no poster_banners (an optional key)
        ArrayList<ContentDetail> results = new ArrayList<>();
        results.add(new Gson().fromJson("{\"content_id\":\"VOD00010\",\"content_type\":\"movie\",\"title\":\"Night Train\",\"picture\":\"p/VOD00010.png\"}", ContentDetail.class));
        // showResults is called directly with a hand-built list, without the network, so a result
        // lacking the optional key can be fed in.
        activity.showResults(results);
        waitUntil(() -> list.getAdapter() instanceof SearchContentAdapter && list.getChildCount() == 1);
        assertEquals("Night Train", ((TextView) list.getChildAt(0).findViewById(R.id.tv_search_content_title)).getText().toString());
        // Level 0 here, against level 1 in the first test, shows that the badge follows the poster
        // banners.
        assertEquals(0, ((ImageView) list.getChildAt(0).findViewById(R.id.iv_vod_left_top_tag)).getDrawable().getLevel());
    }
}
