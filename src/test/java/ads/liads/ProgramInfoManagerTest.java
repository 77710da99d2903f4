/*
 * Checks that a failed program load reaches the listener's onError callback. The test builds a
 * ProgramDetail from JSON that holds only a rule id and hands it to the ProgramInfoManager
 * singleton. It then pumps the Robolectric main looper until onError records a code or the loop
 * gives up. The other three callbacks are deliberately empty.
 */
package ads.liads;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;

/** The detail page's loader, as DetailActivity drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgramInfoManagerTest {

    @Test
    public void aFailedPlayListRequestReachesTheListener() throws InterruptedException {
        // A one-element array lets the anonymous listener write the code back; null still means
        // onError has not run.
        final String[] error = {null};
        AdLoader.AdLoadListener listener = new AdLoader.AdLoadListener() {
            @Override public void onLoaded(ProgramDetail program) { }
            @Override public void onFailed(ProgramDetail program, Series2 series) { }
            @Override public void onLoadedWithTracks(ProgramDetail program, ArrayList<ProgramInfo> list) { }
            @Override public void onError(String code, String msg) { error[0] = code; }
        };
        // no service URL here (or, beside the stand-in, an unknown rule): the request fails
        ProgramDetail movie = new Gson().fromJson("{\"rule_id\":\"no-such-rule\"}", ProgramDetail.class);
        ProgramInfoManager.getInstance().loadAdWhenReady(false, movie, listener);
        // The loop runs at most 400 rounds of 25 ms, about 10 seconds. idle runs work posted to
        // the main thread, and sleep gives background requests time to finish.
        for (int i = 0; i < 400 && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(error[0]);
    }
}
