// Backend stand-in: the ad parts (liads) of programs and channels and LoadService.GetAdURLs, answered from data/ads.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Ads {
    private static final List<JsonObject> AD_LOG = new CopyOnWriteArrayList<>();

    private Ads() {
    }

    /** YahooService.InsertYahooAdLog: the ad log keeps each report (cdata, ad_id, ad_clip, ...). */
    static JsonElement insertAdLog(JsonObject p) {
        AD_LOG.add(p);
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        return o;
    }

    /** The ad reports received so far. */
    public static List<JsonObject> adLog() {
        return AD_LOG;
    }

    private static JsonObject ads(Backend backend) {
        return backend.data("ads.json").getAsJsonObject();
    }

    /**
     * The liads object of a break set (a program's content id or a channel's liad_id): its parts
     * and the elements they name; empty when there is none.
     */
    static JsonObject liads(Backend backend, String key) {
        JsonObject out = new JsonObject();
        JsonObject breaks = ads(backend).getAsJsonObject("breaks");
        if (key == null || !breaks.has(key)) {
            return out;
        }
        JsonObject all = ads(backend).getAsJsonObject("elements");
        JsonObject elements = new JsonObject();
        for (String part : breaks.getAsJsonObject(key).keySet()) {
            JsonElement value = breaks.getAsJsonObject(key).get(part);
            if (!value.isJsonObject()) {
                continue;
            }
            out.add(part, value.deepCopy());
            for (JsonElement slot : value.getAsJsonObject().getAsJsonArray("element_id")) {
                for (JsonElement id : slot.getAsJsonArray()) {
                    elements.add(id.getAsString(), all.get(id.getAsString()).deepCopy());
                }
            }
        }
        out.add("elements", elements);
        return out;
    }

    /** A program with its liads and the time codes of its mid-rolls. */
    static JsonObject withAds(Backend backend, JsonObject program) {
        JsonObject out = program.deepCopy();
        String id = program.get("content_id").getAsString();
        out.add("liads", liads(backend, id));
        JsonObject breaks = ads(backend).getAsJsonObject("breaks");
        JsonObject midroll = new JsonObject();
        midroll.add("time_codes", breaks.has(id) && breaks.getAsJsonObject(id).has("midroll_time_codes")
                ? breaks.getAsJsonObject(id).get("midroll_time_codes").deepCopy() : new JsonArray());
        out.add("midroll", midroll);
        return out;
    }

    /** The lineup's liads: one entry per liad_id the channels name. */
    static JsonObject lineupLiads(Backend backend, JsonArray channels) {
        JsonObject out = new JsonObject();
        for (JsonElement c : channels) {
            JsonObject channel = c.getAsJsonObject();
            String liadId = channel.has("liad_id") ? channel.get("liad_id").getAsString() : "";
            if (!liadId.isEmpty()) {
                out.add(liadId, liads(backend, liadId));
            }
        }
        return out;
    }

    /** LoadService.GetAdURLs: the stream of an ad asset (an element's data). */
    static JsonElement adUrls(Backend backend, JsonObject p) {
        String asset = p.has("AssetId") ? p.get("AssetId").getAsString() : "";
        boolean known = false;
        for (JsonElement a : ads(backend).getAsJsonArray("assets")) {
            known |= a.getAsString().equals(asset);
        }
        if (!known) {
            throw new Rpc.Fault("ERR0x0004001", "查無此廣告 " + asset);
        }
        JsonObject r = new JsonObject();
        JsonArray urls = new JsonArray();
        urls.add(Backend.url("/media/" + asset + ".mp4"));
        r.add("AssetURLs", urls);
        r.add("SubtitleURLs", new JsonArray());
        r.addProperty("PlayAds", false);
        r.addProperty("SessionId", "");
        r.addProperty("SSAIAvailsAdsUrl", "");
        return r;
    }
}
