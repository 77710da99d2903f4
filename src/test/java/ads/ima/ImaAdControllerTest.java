/*
 * Drives ImaAdController with an ad tag URL that cannot be fetched and a fake player that records
 * calls. The test pumps the main looper until the listener reports something. It then requires
 * that the only event is the request error and that the player was never paused, stopped or
 * started, even after start is called.
 */
package ads.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The IMA bridge of the old player: an ad tag that cannot be loaded hands the break back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImaAdControllerTest {

    @Test
    public void anAdTagThatCannotBeFetchedEndsInAnErrorAndNoAdPlays() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<String> playerCalls = new ArrayList<>();
        // Position and duration read 0 and volume reads 50. Only pause, stop and start are
        // recorded, since those are what the test forbids.
        MediaPlayerControl player = new MediaPlayerControl() {
            @Override public void pause() { playerCalls.add("pause"); }
            @Override public void stop() { playerCalls.add("stop"); }
            @Override public void start() { playerCalls.add("start"); }
            @Override public Long getCurrentPosition() { return 0L; }
            @Override public Long getDuration() { return 0L; }
            @Override public long getVolume() { return 50; }
        };
        FrameLayout playerScreen = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout adContainer = new FrameLayout(RuntimeEnvironment.getApplication());
        playerScreen.addView(adContainer);
        ImaAdController controller = new ImaAdController();
        controller.loadAd2(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/vast.xml", 9999,
                adContainer, player, new AdPlaybackController.CustomAdEventListener() {
                    @Override public void onAdError(AdError adError) { events.add("error " + adError.getErrorCode()); }
                    @Override public void onAdEvent(AdEvent adEvent) { events.add("event " + adEvent.getType()); }
                    @Override public void onAdCanceled(Ad ad) { events.add("canceled"); }
                    @Override public void onAdUrlReceive(String url) { events.add("url " + url); }
                });
        // Runs posted main-thread work for up to 200 rounds of 25 ms, about five seconds, while
        // the failing request completes elsewhere. The loop ends at the first event.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The list holds only the error: no URL, ad event or cancel came first.
        assertEquals("[error FAILED_TO_REQUEST_ADS]", events.toString());
        assertTrue(playerCalls.isEmpty());
        controller.start(); // destroyed after the error: nothing starts
        assertTrue(playerCalls.isEmpty());
    }
}
