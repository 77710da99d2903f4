/*
 * Feeds LiAdsManager ad lists parsed by Gson and records what it tells a host listener and an ad
 * reporter. Each test builds its list with the ad helper and starts it through start. It then
 * calls onAdFinished, markAdPlayed, release or setPosition in player order. The tests check
 * preroll event order, dropping a repeated ad, reporting an unknown schema, recovering from an IMA
 * ad that cannot load, and firing a midroll at its schedule time.
 */
package ads.liads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.report.AdReportApi;
import ads.ima.MediaPlayerControl;

/** The ad-break rules of the old player's engine, driven as PlayerPresenter drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiAdsManagerTest {

    /** Records what the engine tells its host (the presenter's AdEventListener). */
    static class Host implements AdController.AdEventListener {
        final List<String> events = new ArrayList<>();
        final List<AdObjectDTO> ready = new ArrayList<>();
        Integer finishedRoll = null;

        @Override public void onAdComplete() { events.add("complete"); }
        /**
         * onAdSkipped is logged as liads-ready and onAdProgress as roll-done, the names the
         * assertions use. onAdProgress also sets finishedRoll, which idleUntilRollDone polls.
         */
        @Override public void onAdSkipped() { events.add("liads-ready"); }
        /**
         * The ad object is kept so a test can hand the same object back to markAdPlayed.
         */
        @Override public void onAdReady(int type, String url, AdObjectDTO ad) { events.add("ready " + type + " " + url); ready.add(ad); }
        @Override public void onAdError(String code, String msg) { events.add("error " + code); }
        @Override public void onAdError(int type, AdObjectDTO ad, String code, String msg) { events.add("ad-error " + code); }
        @Override public void onAdProgress(int type, long position) { events.add("roll-done " + type); finishedRoll = type; }
    }

    /** Records the reports the engine sends through the ad reporter. */
    static class Reports implements AdReportApi {
        /**
         * Each entry is the report name plus the second argument, which in the asserted reports is
         * the ad's unit id, such as u-g1.
         */
        final List<String> sent = new ArrayList<>();
        @Override public void reportNoAd(String p, String a, String z) { sent.add("noAd " + a); }
        @Override public void reportRequest(String p, String a, String z) { sent.add("request " + a); }
        @Override public void reportImpression(String p, String a, String z) { sent.add("impression " + a); }
        @Override public void reportVipSkip(String p, String a, String z) { sent.add("vipSkip " + a); }
        @Override public void reportVideoImpression(String p, String a, String z) { sent.add("videoImpression " + a); }
        @Override public void reportVideoClick(String p, String a, String z) { sent.add("videoClick " + a); }
        @Override public void reportServe(String p, String a, String z) { sent.add("serve " + a); }
        @Override public void reportError(String p, String a, String z, String e) { sent.add("error " + a + " " + e); }
        @Override public void reportComplete(String p, String a, String z) { sent.add("complete " + a); }
        @Override public void reportDuplicateAd(String p, String a, String z) { sent.add("duplicate " + a); }
        @Override public void reportClick(String p, String a, String z) { sent.add("click " + a); }
        @Override public void reportImgImpression(String p, String a, String z) { sent.add("imgImpression " + a); }
        @Override public void reportImgClick(String p, String a, String z) { sent.add("imgClick " + a); }
        @Override public void reportSchemaError(String p, String a, String z, String e) { sent.add("schemaError " + a + " " + e); }
        @Override public void reportFlurry(String e, JSONObject params) { sent.add("flurry " + e); }
        @Override public void setClientData(String c) { }
        @Override public void setDeviceType(String t) { }
        @Override public void setPuid(String p) { }
        @Override public void setFlurryEnabled(boolean e) { }
    }

    /**
     * A player that ignores control calls and reports position 0 of a 30000-long content at volume
     * 50.
     */
    static final MediaPlayerControl PLAYER = new MediaPlayerControl() {
        @Override public void pause() { }
        @Override public void stop() { }
        @Override public void start() { }
        @Override public Long getCurrentPosition() { return 0L; }
        @Override public Long getDuration() { return 30000L; }
        @Override public long getVolume() { return 50; }
    };

    private final Host host = new Host();
    private final Reports reports = new Reports();

    /**
     * Builds one entry of the elements map keyed by id. For id a1 it yields an entry keyed a1 with
     * unit_id u-a1 and space_id s-a1, which is where the u- ids in the report asserts come from.
     * Values are pasted in unescaped, so they must hold no quotes.
     */
    private static String ad(String id, String schema, String media, String users, String data) {
        return "\"" + id + "\":{\"id\":\"" + id + "\",\"unit_id\":\"u-" + id + "\",\"space_id\":\"s-" + id + "\",\"title\":\"" + id
                + "\",\"schema\":\"" + schema + "\",\"media_type\":\"" + media + "\",\"users\":\"" + users + "\",\"data\":\"" + data + "\"}";
    }

    /**
     * Parses the JSON, attaches the recording reporter, nests the ad container in a parent view
     * and starts the engine with the recording host. Listener and reporter are fields, so each
     * test instance begins with empty records.
     */
    private LiAdsManager start(String liadsJson) {
        LiAds3DTO liAds = new Gson().fromJson(liadsJson, LiAds3DTO.class);
        LiAdsManager manager = new LiAdsManager();
        manager.setOverlayProvider(reports);
        FrameLayout playerScreen = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout adContainer = new FrameLayout(RuntimeEnvironment.getApplication());
        playerScreen.addView(adContainer);
        manager.startAds(false, "4gtv-ch1", 9999, liAds, adContainer, PLAYER, host);
        return manager;
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper so
     * posted work runs. It stops once a roll is reported done.
     */
    private void idleUntilRollDone() throws InterruptedException {
        for (int i = 0; i < 200 && host.finishedRoll == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void preRollPlaysItsImageAdThenHandsBackToContent() {
        // element_id holds the break's slots, one inner list per slot; here one slot holds a1.
        LiAdsManager manager = start("{\"elements\":{" + ad("a1", "litv", "image", "All", "pics/a1.png") + "},"
                + "\"prerolls\":{\"element_id\":[[\"a1\"]],\"adobj_sampling\":[0,0],\"partobj_ratio\":10}}");
        manager.onAdFinished();
        // The preroll is offered as type 1 with the image path as its URL, after liads-ready and
        // complete.
        assertEquals(Arrays.asList("liads-ready", "complete", "ready 1 pics/a1.png"), host.events);
        assertTrue(manager.isPlayingAd());

        manager.markAdPlayed(host.ready.get(0)); // the image is on screen
        manager.release();                       // its display time is over
        // The finished roll is reported as 0, not the 1 used when the ad was offered.
        assertEquals(Integer.valueOf(0), host.finishedRoll);
        assertFalse(manager.isPlayingAd());
    }

    @Test
    public void anAdAlreadyPlayedInTheBreakIsSkippedAsDuplicate() {
        // Two slots both name a1. Once a1 has played, the second slot offers nothing, so only one
        // ad is ever ready and the roll still ends.
        LiAdsManager manager = start("{\"elements\":{" + ad("a1", "litv", "image", "All", "pics/a1.png") + "},"
                + "\"prerolls\":{\"element_id\":[[\"a1\"],[\"a1\"]],\"adobj_sampling\":[0,0],\"partobj_ratio\":10}}");
        manager.onAdFinished();
        manager.markAdPlayed(host.ready.get(0));
        manager.release();
        assertEquals(1, host.ready.size());
        assertEquals(Integer.valueOf(0), host.finishedRoll);
    }

    @Test
    public void anAdWithAnUnknownSchemaIsReportedAndTheBreakGoesOn() {
        LiAdsManager manager = start("{\"elements\":{" + ad("x1", "banner", "image", "All", "x") + "},"
                + "\"prerolls\":{\"element_id\":[[\"x1\"]],\"adobj_sampling\":[0,0],\"partobj_ratio\":10}}");
        manager.onAdFinished();
        // The unknown schema banner shows up twice: as an ad error to the host and as a
        // schema-error report carrying the unit id.
        assertTrue(host.events.contains("ad-error ERR0x0001002"));
        assertTrue(reports.sent.contains("schemaError u-x1 9404"));
        assertEquals(Integer.valueOf(0), host.finishedRoll);
    }

    @Test
    public void anImaAdThatCannotLoadLetsContentPlay() throws Exception {
        LiAdsManager manager = start("{\"elements\":{" + ad("g1", "ima", "ima_video", "All", "http://127.0.0.1:9/vast.xml") + "},"
                + "\"prerolls\":{\"element_id\":[[\"g1\"]],\"adobj_sampling\":[0,0],\"partobj_ratio\":10}}");
        manager.onAdFinished();
        idleUntilRollDone();
        assertTrue(reports.sent.contains("request u-g1"));
        // The event list is the failure message, so a mismatch shows what arrived.
        assertTrue(host.events.toString(), host.events.contains("ad-error FAILED_TO_REQUEST_ADS"));
        assertEquals(Integer.valueOf(0), host.finishedRoll);
        // After the failure the roll is done and the manager is no longer playing an ad, so
        // content can resume.
        assertFalse(manager.isPlayingAd());
    }

    @Test
    public void aMidRollStartsAtItsTimeCode() {
        LiAdsManager manager = start("{\"elements\":{" + ad("m1", "litv", "image", "All", "pics/m1.png") + "},"
                + "\"midrolls\":{\"element_id\":[[\"m1\"]],\"adobj_sampling\":[0,0],\"partobj_ratio\":10,\"min_interval\":0}}");
        // The schedule holds 10 while positions are stepped in 500s. The test requires nothing
        // before 9000 and the ad, offered as type 2, by 10000.
        manager.setScheduleTimes(new ArrayList<>(Arrays.asList(10)));
        for (long position = 0; position < 9000; position += 500) {
            manager.setPosition(position);
        }
        assertTrue(host.ready.isEmpty());
        // Stops at the first ready so no later position can offer a second ad.
        for (long position = 9000; position <= 10000 && host.ready.isEmpty(); position += 500) {
            manager.setPosition(position);
        }
        assertEquals("m1", host.ready.get(0).getId());
        assertTrue(host.events.contains("ready 2 pics/m1.png"));
    }
}
