package search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

import app.error.ApiError;
import app.model3.ContentDetail;
import app.model3.ContentSummary;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import app.uri.chain.UriChain;
import backend.Backend;
import device.DeviceInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen's presenter against the backend stand-in: hot words, a keyword with results, one without. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterImplTest {

    /** The search screen as the presenter sees it: records what it is told to show. */
    static class Screen implements SearchContract {
        ArrayList<ContentSummary> hotWords;
        ArrayList<ContentDetail> results;
        /**
         * -1 tells "never called" apart from a count of zero.
         */
        int count = -1;
        String noResultKeyword;
        /**
         * Set by `showResults`, `showHotWords`, a shown no-result notice or a shown message.
         * `setResultCount` does not set it, so a wait ends on the showing call.
         */
        boolean done;

        /**
         * A hide call (isShow false) is ignored, so it cannot end a wait.
         */
        @Override public void showNoResult(String keyword, boolean isShow) { if (isShow) { noResultKeyword = keyword; done = true; } }
        @Override public void startVoiceInput() { }
        @Override public void setSubtitle(String subtitle) { }
        @Override public void hideResults() { }
        @Override public void showResults(ArrayList<ContentDetail> programs) { results = programs; done = true; }
        @Override public void showHotWords(ArrayList<ContentSummary> list) { hotWords = list; done = true; }
        /**
         * A shown message also ends the wait, so an error answer stops the loop instead of running
         * to the timeout; its text is not kept.
         */
        @Override public void showMessage(String message, boolean show) { if (show) done = true; }
        @Override public void hideKeyboard() { }
        @Override public Resources getResources() { return RuntimeEnvironment.getApplication().getResources(); }
        @Override public void setAdPositions(int firstPosition, int interval) { }
        @Override public void openProgram(String contentId, boolean autoPlay, String seriesId, String contentType) { }
        @Override public void logSearch(String searchTerm) { }
        @Override public void setResultCount(int amount) { count = amount; }
        @Override public void closePage() { }
        @Override public void setSearchText(String text) { }
        @Override public void navigate(UriChain link) { }
        @Override public void onLoadStart() { }
        @Override public void onLoadEnd() { }

        /**
         * Same polling as the looper loop in boot, but fails with "no answer" after 20 seconds.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", done);
            // Clearing the mark makes a second await in the same test wait for a new answer
            // instead of returning at once on the first.
            done = false;
        }
    }

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        // Config success and errors are ignored here; the loop below is what waits for the config.
        config.addCallback(new ConfigCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(ApiError err) { }
        });
        config.start();
        // Unlike `Screen.await`, this wait asserts nothing, so a config that never arrives lets
        // the test go on and fail later.
        long end = System.currentTimeMillis() + 20000;
        while (config.getServiceUrl("CCCService").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void hotWordsThenAKeywordWithResults() throws Exception {
        Screen screen = new Screen();
        SearchPresenterImpl presenter = new SearchPresenterImpl(screen);
        presenter.onOpenSearch();
        screen.await();
        // `onOpenSearch` must answer with a non-empty hot-word list before any keyword is
        // searched.
        assertTrue(screen.hotWords != null && !screen.hotWords.isEmpty());

        presenter.search("night");
        screen.await();
        // The served data must hold exactly one match for "night", and its content id must be
        // VOD00010.
        assertEquals(1, screen.count);
        assertEquals("VOD00010", screen.results.get(0).getContentId());
    }

    @Test
    public void aKeywordWithoutResultsShowsTheNoResultMessage() throws Exception {
        Screen screen = new Screen();
        // Searches without opening the search first; only the no-result notice is expected.
        new SearchPresenterImpl(screen).search("no-such-title");
        screen.await();
        assertEquals("no-such-title", screen.noResultKeyword);
        // Still null because `showResults` was never called.
        assertEquals(null, screen.results);
    }
}
