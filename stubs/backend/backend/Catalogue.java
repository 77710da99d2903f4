// Backend stand-in: CCCService (menus, banners, programs, series, search, lineup) answered from data/catalogue.json and data/channels.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static backend.Rpc.str;

final class Catalogue {

    /** The fields of a program that the "simple program" answers carry. */
    private static final String[] SIMPLE = {"content_id", "content_type", "title", "picture", "score", "rating",
            "display_count", "is_series", "series_id", "season", "season_name", "episode", "episode_name", "release_year",
            "is_finale", "simple_comment", "secondary_mark", "charge_mode", "original_date", "poster_banners",
            "video_type", "video_image", "group_id", "f_countries", "f_genres", "f_pronunciation", "quality", "credits",
            "first_publish_date", "sorting_number"};

    private final Backend backend;

    Catalogue(Backend backend) {
        this.backend = backend;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> m) {
        m.put("CCCService.GetMenu", this::menu);
        m.put("CCCService.GetBanner", this::banner);
        m.put("CCCService.GetMainContent", this::mainContent);
        m.put("CCCService.GetProgramInformation", this::programInformation);
        m.put("CCCService.GetBulkSimpleProgram", this::bulkSimpleProgram);
        m.put("CCCService.GetSeriesTree", this::seriesTree);
        m.put("CCCService.GetSeriesInformation", this::seriesInformation);
        m.put("CCCService.GetSimpleProgramBySeries", this::simpleProgramBySeries);
        m.put("CCCService.GetRelatedProgram", this::relatedProgram);
        m.put("CCCService.GetPlayList", this::playList);
        m.put("CCCService.SearchByPattern", this::searchByPattern);
        m.put("CCCService.GetSearchOptions", this::searchOptions);
        m.put("CCCService.SearchProgram", this::searchProgram);
        m.put("CCCService.GetLineupLite", this::lineupLite);
    }

    private JsonObject catalogue() {
        return backend.data("catalogue.json").getAsJsonObject();
    }

    List<JsonObject> programs() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("programs")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject program(String contentId) {
        for (JsonObject p : programs()) {
            if (contentId.equals(str(p, "content_id"))) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject versioned(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("data_version", "1");
        o.add("data", data);
        return o;
    }

    static JsonObject simple(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : SIMPLE) {
            if (p.has(k)) {
                o.add(k, k.startsWith("f_") && p.get(k).isJsonArray() ? ids(p.getAsJsonArray(k)) : p.get(k));
            }
        }
        return o;
    }

    /** A filter list ([{id, name}, ...]) as the simple answers give it: its ids, comma-joined. */
    private static JsonPrimitive ids(JsonArray list) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : list) {
            b.append(b.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "id"));
        }
        return new JsonPrimitive(b.toString());
    }

    private static JsonArray simples(List<JsonObject> ps) {
        JsonArray a = new JsonArray();
        for (JsonObject p : ps) {
            a.add(simple(p));
        }
        return a;
    }

    private JsonObject require(String contentId) {
        JsonObject p = program(contentId);
        if (p == null) {
            throw new Rpc.Fault("ERR0x0003005", "查無此節目 " + contentId);
        }
        return p;
    }

    // ---- menus, banners, main content ---------------------------------------------------------

    private JsonElement menu(JsonObject p) {
        JsonObject menus = catalogue().getAsJsonObject("menus");
        String type = str(p, "content_type");
        if (!menus.has(type)) {
            throw new Rpc.Fault("ERR0x0003001", "unknown content_type " + type);
        }
        JsonObject data = menus.getAsJsonObject(type).deepCopy();
        data.addProperty("content_type", type);
        return versioned(data);
    }

    private JsonElement banner(JsonObject p) {
        String type = str(p, "content_type");
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue().getAsJsonArray("banners")) {
            if (type.isEmpty() || type.equals(str(e.getAsJsonObject(), "content_type"))) {
                out.add(e);
            }
        }
        return versioned(out);
    }

    /** Each category of the content type, with its programs: listed ids, else the type's programs of its genre. */
    private JsonElement mainContent(JsonObject p) {
        String type = str(p, "content_type");
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!type.equals(str(c, "content_type"))) {
                continue;
            }
            JsonObject o = c.deepCopy();
            o.remove("genre_id");
            o.add("programs", simples(inCategory(c)));
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("data", out);
        return r;
    }

    private List<JsonObject> inCategory(JsonObject category) {
        List<JsonObject> out = new ArrayList<>();
        String genre = str(category, "genre_id");
        for (JsonObject p : programs()) {
            if (str(category, "content_type").equals(str(p, "content_type")) && isShow(p)
                    && (genre.isEmpty() || hasId(p, "f_genres", genre))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Series are listed once, by their first episode; single programs always. */
    private static boolean isShow(JsonObject p) {
        return !"true".equals(str(p, "is_series")) || "1".equals(str(p, "episode")) && "1".equals(str(p, "season"));
    }

    private static boolean hasId(JsonObject p, String list, String id) {
        if (!p.has(list)) {
            return false;
        }
        for (JsonElement e : p.getAsJsonArray(list)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

    // ---- programs and series ------------------------------------------------------------------

    private JsonElement programInformation(JsonObject p) {
        JsonObject r = new JsonObject();
        JsonObject data = Ads.withAds(backend, require(str(p, "content_id")));
        // the program information names the filter lists genres and countries
        for (String k : new String[]{"genres", "countries"}) {
            if (data.has("f_" + k)) {
                data.add(k, data.remove("f_" + k));
            }
        }
        r.add("data", data);
        return r;
    }

    private JsonElement bulkSimpleProgram(JsonObject p) {
        JsonArray found = new JsonArray();
        JsonArray invalid = new JsonArray();
        if (p.has("content_id_list")) {
            for (JsonElement id : p.getAsJsonArray("content_id_list")) {
                JsonObject prog = program(id.getAsString());
                if (prog == null) {
                    invalid.add(id);
                } else {
                    found.add(simple(prog));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("program_list", found);
        data.add("invalid_list", invalid);
        return versioned(data);
    }

    private List<JsonObject> episodes(String seriesId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : programs()) {
            if (!seriesId.isEmpty() && seriesId.equals(str(p, "series_id"))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject p) -> num(p, "season")).thenComparingInt(p -> num(p, "episode")));
        return out;
    }

    private static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonElement seriesTree(JsonObject p) {
        String seriesId = str(p, "series_id");
        List<JsonObject> eps = episodes(seriesId);
        if (eps.isEmpty()) {
            throw new Rpc.Fault("ERR0x0003006", "查無此影集 " + seriesId);
        }
        Map<String, JsonObject> seasons = new LinkedHashMap<>();
        for (JsonObject e : eps) {
            JsonObject s = seasons.computeIfAbsent(str(e, "season"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("season", k);
                o.addProperty("season_name", str(e, "season_name"));
                o.addProperty("content_id", str(e, "content_id"));
                o.add("episodes", new JsonArray());
                return o;
            });
            JsonObject ep = new JsonObject();
            for (String k : new String[]{"content_id", "episode", "episode_name", "charge_mode", "group_id",
                    "original_date", "poster_banners", "secondary_mark", "video_image", "video_type"}) {
                if (e.has(k)) {
                    ep.add(k, e.get(k));
                }
            }
            s.getAsJsonArray("episodes").add(ep);
            s.addProperty("episode_count", String.valueOf(s.getAsJsonArray("episodes").size()));
            s.addProperty("is_finale", str(e, "is_finale"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("series_id", seriesId);
        data.addProperty("content_id", str(eps.get(0), "content_id"));
        data.addProperty("has_seasons", seasons.size() > 1);
        JsonArray list = new JsonArray();
        seasons.values().forEach(list::add);
        data.add("seasons", list);
        return versioned(data);
    }

    private JsonElement seriesInformation(JsonObject p) {
        JsonObject prog = require(str(p, "content_id"));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"content_id", "content_type", "series_id", "season", "episode", "group_id",
                "is_series", "video_type"}) {
            if (prog.has(k)) {
                data.add(k, prog.get(k));
            }
        }
        return versioned(data);
    }

    private JsonElement simpleProgramBySeries(JsonObject p) {
        for (JsonObject e : episodes(str(p, "series_id"))) {
            if (str(p, "season").equals(str(e, "season")) && str(p, "episode").equals(str(e, "episode"))
                    && (str(p, "video_type").isEmpty() || str(p, "video_type").equals(str(e, "video_type")))
                    && (str(p, "group_id").isEmpty() || str(p, "group_id").equals(str(e, "group_id")))) {
                JsonObject r = new JsonObject();
                r.add("data", simple(e));
                return r;
            }
        }
        throw new Rpc.Fault("ERR0x0003005", "查無此集數");
    }

    /** Programs of the same content type sharing a genre with the given one (one per series). */
    private JsonElement relatedProgram(JsonObject p) {
        JsonObject prog = require(str(p, "content_id"));
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject o : programs()) {
            if (o == prog || !isShow(o) || !str(o, "content_type").equals(str(prog, "content_type"))
                    || (!str(o, "series_id").isEmpty() && str(o, "series_id").equals(str(prog, "series_id")))) {
                continue;
            }
            for (JsonElement g : prog.has("f_genres") ? prog.getAsJsonArray("f_genres") : new JsonArray()) {
                if (hasId(o, "f_genres", str(g.getAsJsonObject(), "id"))) {
                    related.add(o);
                    break;
                }
            }
        }
        JsonObject cat = new JsonObject();
        cat.addProperty("result_type", "related");
        cat.addProperty("result_type_name", "相關推薦");
        cat.addProperty("content_type", str(prog, "content_type"));
        cat.add("programs", simples(related));
        JsonArray out = new JsonArray();
        out.add(cat);
        return versioned(out);
    }

    private JsonElement playList(JsonObject p) {
        JsonObject lists = catalogue().getAsJsonObject("play_lists");
        String rule = str(p, "rule_id");
        if (!lists.has(rule)) {
            throw new Rpc.Fault("ERR0x0003007", "unknown rule_id " + rule);
        }
        // the content ids of the list that the catalogue holds
        JsonArray ids = new JsonArray();
        for (JsonElement id : lists.getAsJsonArray(rule)) {
            if (program(id.getAsString()) != null) {
                ids.add(id);
            }
        }
        JsonObject data = new JsonObject();
        data.add("play_list", ids);
        return versioned(data);
    }

    // ---- search -------------------------------------------------------------------------------

    /** Titles, original titles and credit names containing the pattern, in one section (the app shows the first). */
    private JsonElement searchByPattern(JsonObject p) {
        String pattern = str(p, "pattern").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (!pattern.isEmpty()) {
            for (JsonObject o : programs()) {
                String hay = (str(o, "title") + "\n" + str(o, "original_title") + "\n" + str(o, "credits")).toLowerCase(Locale.ROOT);
                if (isShow(o) && hay.contains(pattern)) {
                    found.add(simple(o));
                }
            }
        }
        JsonArray out = new JsonArray();
        if (found.size() > 0) {
            JsonObject r = new JsonObject();
            r.addProperty("result_type", "search");
            r.addProperty("result_type_name", "");
            r.addProperty("promotion", "");
            r.add("programs", found);
            out.add(r);
        }
        return versioned(out);
    }

    private JsonElement searchOptions(JsonObject p) {
        return versioned(catalogue().get("search_options"));
    }

    /** Programs of a content type filtered by category, genre, release year or country, sorted by column. */
    private JsonElement searchProgram(JsonObject p) {
        String type = str(p, "content_type");
        List<JsonObject> found = new ArrayList<>();
        JsonObject category = null;
        for (JsonElement e : catalogue().getAsJsonArray("categories")) {
            if (str(e.getAsJsonObject(), "category_id").equals(str(p, "category_id"))) {
                category = e.getAsJsonObject();
            }
        }
        for (JsonObject o : category != null ? inCategory(category) : programs()) {
            if (!isShow(o) || (!type.isEmpty() && !type.equals(str(o, "content_type")))) {
                continue;
            }
            if (!str(p, "genre_id").isEmpty() && !hasId(o, "f_genres", str(p, "genre_id"))) {
                continue;
            }
            if (!str(p, "country_id").isEmpty() && !hasId(o, "f_countries", str(p, "country_id"))) {
                continue;
            }
            if (!str(p, "release_year").isEmpty() && !str(p, "release_year").equals(str(o, "release_year"))) {
                continue;
            }
            found.add(o);
        }
        String column = str(p, "column");
        if (!column.isEmpty()) {
            found.sort(Comparator.comparing((JsonObject o) -> str(o, column)).reversed());
        }
        JsonObject r = new JsonObject();
        r.addProperty("result_type", "search");
        r.addProperty("content_type", type);
        r.addProperty("category_id", str(p, "category_id"));
        r.addProperty("category_name", category == null ? "" : str(category, "category_name"));
        r.addProperty("sorting_column", column);
        r.add("programs", simples(found));
        JsonArray out = new JsonArray();
        out.add(r);
        return versioned(out);
    }

    // ---- live channels ------------------------------------------------------------------------

    private JsonElement lineupLite(JsonObject p) {
        JsonObject ch = backend.data("channels.json").getAsJsonObject();
        JsonArray channels = new JsonArray();
        for (JsonElement e : ch.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("schedule");
            channels.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("channels", channels);
        data.add("package_infos", ch.get("package_infos"));
        data.add("liads", Ads.lineupLiads(backend, channels));
        data.addProperty("schedule_hash", Integer.toHexString(ch.getAsJsonArray("channels").toString().hashCode()));
        data.addProperty("description_hash", Integer.toHexString(ch.toString().hashCode()));
        return versioned(data);
    }
}
