/*
 * Gives LiAdsRollHandler an AdConfig parsed by Gson and a listener that logs each callback in
 * order. Tests load a preroll or midroll, then feed impressions, completions or errors back as the
 * player would. They check which ad is offered next or whether content is told to start.
 */
package ads.liads.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ads.dto.AdConfig;
import ads.dto.AdObjectDTO2;

/** The roll rules of the v2 player's ad engine, driven as the player's presenter drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiAdsRollHandlerTest {

    static class Player implements LiAdsRollHandler.LiAdsListener {
        final List<String> events = new ArrayList<>();
        final List<AdObjectDTO2> ready = new ArrayList<>();

        @Override public void onNoPreroll() { events.add("content after preroll"); }
        @Override public void onNoPostroll() { events.add("content after postroll"); }
        @Override public void onNoMidroll() { events.add("content after midroll"); }
        @Override public void onError(String key) { events.add("error " + key); }
        @Override public void onAdReady(AdHistory session, AdObjectDTO2 ad) { events.add("ad " + ad.getUnitId()); ready.add(ad); }
        /**
         * Returns false for every content key in all tests here.
         */
        @Override public boolean shouldPlayRoll(String contentKey) { return false; }
    }

    private final Player player = new Player();
    private final LiAdsRollHandler handler = new LiAdsRollHandler(player);

    /**
     * Builds one elements entry keyed by id, with unit id u- plus the id (as the events show),
     * data set to the id plus .png and a duration of 5.
     */
    private static String ad(String id, String schema, String media, String users) {
        return "\"" + id + "\":{\"id\":\"" + id + "\",\"unit_id\":\"u-" + id + "\",\"space_id\":\"s-" + id + "\",\"schema\":\""
                + schema + "\",\"media_type\":\"" + media + "\",\"users\":\"" + users + "\",\"data\":\"" + id + ".png\",\"duration\":5}";
    }

    private void config(String json) {
        handler.setLiAds3Dto(new Gson().fromJson(json, AdConfig.class));
    }

    @Test
    public void prerollPlaysItsAdThenContentStarts() {
        config("{\"elements\":{" + ad("h1", "litv", "image", "All") + "},"
                + "\"prerolls\":{\"element_id\":[[\"h1\"]],\"adobj_sampling\":[0],\"partobj_ratio\":10}}");
        // The ad is offered at once, before any impression.
        handler.loadPreroll(true);
        assertEquals("[ad u-h1]", player.events.toString());

        AdObjectDTO2 shown = player.ready.get(0);
        handler.onAdImpression(shown);
        // Impression then completion of the only ad ends the preroll and tells the player to start
        // content.
        handler.onAdCompleted(shown);
        assertEquals("[ad u-h1, content after preroll]", player.events.toString());
    }

    @Test
    public void aSlotWhoseAdFailsIsFilledFromTheCommercialPart() {
        config("{\"elements\":{" + ad("g1", "ima", "video", "All") + "," + ad("c1", "litv", "image", "All") + "},"
                + "\"prerolls\":{\"element_id\":[[\"g1\"]],\"adobj_sampling\":[0],\"partobj_ratio\":10},"
                + "\"comm_ad\":{\"element_id\":[[\"c1\"]],\"adobj_sampling\":[0],\"partobj_ratio\":10}}");
        handler.loadPreroll(true);
        // When g1 fails, the handler fills the same slot from comm_ad with c1 instead of ending
        // the preroll.
        handler.onAdError("1005", "FAILED_TO_REQUEST_ADS", player.ready.get(0));
        assertEquals("[ad u-g1, ad u-c1]", player.events.toString());
    }

    @Test
    public void houseAdsThatAreAllEmptyEndThePrerollAfterItsAdFails() {
        config("{\"elements\":{" + ad("g1", "ima", "video", "All") + "," + ad("h1", "empty", "image", "All") + "},"
                + "\"prerolls\":{\"element_id\":[[\"g1\"]],\"adobj_sampling\":[0],\"partobj_ratio\":10,\"guarantee\":1},"
                + "\"house_ad\":{\"element_id\":[[\"h1\"]],\"adobj_sampling\":[0],\"partobj_ratio\":10}}");
        handler.loadPreroll(true);
        handler.onAdError("1005", "FAILED_TO_REQUEST_ADS", player.ready.get(0));
        // The only house ad uses the empty schema, so the failure ends the preroll with no further
        // ad.
        assertEquals("[ad u-g1, content after preroll]", player.events.toString());
    }

    @Test
    public void adsForPayingViewersOnlyAreLeftOutForFreeViewers() {
        config("{\"elements\":{" + ad("p1", "litv", "image", "Pay") + "," + ad("f1", "litv", "image", "Free") + "},"
                + "\"prerolls\":{\"element_id\":[[\"p1\",\"f1\"]],\"adobj_sampling\":[0],\"partobj_ratio\":10}}");
        handler.loadPreroll(true);
        // The Pay ad p1 is passed over and f1 is offered first from the shared slot.
        assertEquals("u-f1", player.ready.get(0).getUnitId());
    }

    @Test
    public void withoutAnAdListContentPlaysAtOnce() {
        // No config was set, so each load answers at once with its own no-roll callback, in call
        // order.
        handler.loadMidroll(true);
        handler.loadPreroll(true);
        assertEquals("[content after midroll, content after preroll]", player.events.toString());
        assertTrue(player.ready.isEmpty());
    }
}
