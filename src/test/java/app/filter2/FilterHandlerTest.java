/*
 * Drives the shared filter handler with four programs parsed from JSON and records what its
 * listener receives. setItems reports the full list at once. Each applyFilter answers later, so
 * the tests pump the main looper before reading the result. Every test clears the listener at the
 * end because the handler is a singleton.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.model3.ProgramInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The content filter's rules: a country filter narrows the programs, the sort orders what is left. */
@RunWith(RobolectricTestRunner.class)
public class FilterHandlerTest {

    private static ArrayList<ProgramInfo> programs() {
        // Countries and scores are chosen so the TW filter keeps a and c, and a score sort orders
        // all four as b, c, a, d.
        String json = "[{\"content_id\":\"a\",\"f_countries\":\"TW\",\"score\":7.5},"
                + "{\"content_id\":\"b\",\"f_countries\":\"KR\",\"score\":9.1},"
                + "{\"content_id\":\"c\",\"f_countries\":\"TW\",\"score\":8.2},"
                + "{\"content_id\":\"d\",\"f_countries\":\"JP\",\"score\":6.0}]";
        return new Gson().fromJson(json, new TypeToken<ArrayList<ProgramInfo>>() {}.getType());
    }

    private static void settle() throws InterruptedException {
        // Fifty rounds of idling the main looper and sleeping 20 ms, about a second in all, give
        // the filtering time to post its result back to the main thread.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void countryFilterThenScoreSort() throws Exception {
        final AtomicReference<ArrayList<ProgramInfo>> shown = new AtomicReference<>();
        final boolean[] empty = {false};
        FilterHandler handler = FilterHandler.getInstance();
        handler.setListener(new FilterHandler.Listener() {
            @Override
            public void onResult(ArrayList<ProgramInfo> items) {
                shown.set(items);
            }

            @Override
            public void onEmpty() {
                empty[0] = true;
            }
        });
        handler.setItems(programs(), "");
        // No settle here: the full list reaches the listener during setItems itself.
        assertEquals(4, shown.get().size());

        handler.applyFilter("filter", "f_countries", "TW");
        settle();
        assertEquals(2, shown.get().size());

        // The sort applies to what the country filter left, highest score first: c (8.2) before a
        // (7.5).
        handler.applyFilter("sort", "sort", "score");
        settle();
        assertEquals("c", shown.get().get(0).getContentId());
        assertEquals("a", shown.get().get(1).getContentId());

        // No program is from US, so the listener gets onEmpty rather than a list.
        handler.applyFilter("filter", "f_countries", "US");
        settle();
        assertTrue(empty[0]);
        handler.setListener(null);
    }

    @Test
    public void sortAfterNewItemsCoversThemAll() throws Exception {
        FilterHandler handler = FilterHandler.getInstance();
        AtomicReference<ArrayList<ProgramInfo>> shown = listen(handler);

        // With no filter chosen, a sort covers all four, b (9.1) first and d (6.0) last, so
        // setItems must not carry over a filter another test left on the singleton.
        handler.applyFilter("sort", "sort", "score");
        settle();
        assertEquals(4, shown.get().size());
        assertEquals("b", shown.get().get(0).getContentId());
        assertEquals("d", shown.get().get(3).getContentId());
        handler.setListener(null);
    }

    @Test
    public void aSecondCountryChoiceReplacesTheFirst() throws Exception {
        FilterHandler handler = FilterHandler.getInstance();
        AtomicReference<ArrayList<ProgramInfo>> shown = listen(handler);

        // Both choices are made before settling; only KR's program b remains, so a second value on
        // the same key replaces the first instead of adding to it.
        handler.applyFilter("filter", "f_countries", "TW");
        handler.applyFilter("filter", "f_countries", "KR");
        settle();
        assertEquals(1, shown.get().size());
        assertEquals("b", shown.get().get(0).getContentId());
        handler.setListener(null);
    }

    /** Lists what the handler shows (empty for onEmpty), starting from programs(). */
    private AtomicReference<ArrayList<ProgramInfo>> listen(FilterHandler handler) {
        final AtomicReference<ArrayList<ProgramInfo>> shown = new AtomicReference<>();
        handler.setListener(new FilterHandler.Listener() {
            @Override
            public void onResult(ArrayList<ProgramInfo> items) {
                shown.set(items);
            }

            @Override
            public void onEmpty() {
                // onEmpty is stored as an empty list so one size check covers both outcomes; the
                // listener is set before setItems so the first result is caught.
                shown.set(new ArrayList<ProgramInfo>());
            }
        });
        handler.setItems(programs(), "");
        return shown;
    }
}
