// Backend stand-in: builds the EPG SQLite database the app downloads from data/channels.json (lineup, categories, schedules around now).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import static backend.Rpc.str;

final class EpgDatabase {

    private static final String[] LINEUP = {"id", "headend_id", "station_id", "name", "logo_tv", "logo_mobile", "category",
            "channel_id", "cdn", "is_HD", "content_type", "liad", "trial", "package_info_id", "charge_mode", "is_sel",
            "tr_logo", "tl_logo", "br_logo", "bl_logo"};

    private EpgDatabase() {
    }

    /**
     * Writes a fresh database: channel_lineup and station_category from the data, one schedule table per
     * channel ("ch", "vch" or "pch" + station id by channel type) with the channel's daily schedule laid
     * out from yesterday to the day after tomorrow, and the description table.
     */
    static synchronized File build(Backend backend) throws Exception {
        JsonObject data = backend.data("channels.json").getAsJsonObject();
        Class.forName("org.sqlite.JDBC");
        File out = File.createTempFile("epg", ".sqlite");
        out.deleteOnExit();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + out.getAbsolutePath());
             Statement s = c.createStatement()) {
            c.setAutoCommit(false);
            s.execute("CREATE TABLE channel_lineup (id INTEGER, headend_id TEXT, station_id INTEGER, name TEXT, logo_tv TEXT,"
                    + " logo_mobile TEXT, category TEXT, channel_id TEXT, cdn TEXT, is_HD INTEGER, content_type TEXT, liad TEXT,"
                    + " trial INTEGER, package_info_id TEXT, charge_mode TEXT, is_sel INTEGER, tr_logo TEXT, tl_logo TEXT,"
                    + " br_logo TEXT, bl_logo TEXT)");
            s.execute("CREATE TABLE station_category (category_id TEXT, category_en TEXT, category_zhtw TEXT,"
                    + " order_number INTEGER, type TEXT, is_staging INTEGER, is_production INTEGER)");
            s.execute("CREATE TABLE description (id INTEGER PRIMARY KEY, description TEXT)");
            try (PreparedStatement p = c.prepareStatement("INSERT INTO station_category VALUES (?,?,?,?,?,?,?)")) {
                int order = 0;
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject cat = e.getAsJsonObject();
                    p.setString(1, str(cat, "category_id"));
                    p.setString(2, str(cat, "category_en"));
                    p.setString(3, str(cat, "category_zhtw"));
                    p.setInt(4, order++);
                    p.setString(5, str(cat, "type"));
                    p.setInt(6, 1);
                    p.setInt(7, 1);
                    p.executeUpdate();
                }
            }
            int descriptionId = 0;
            int row = 0;
            for (String headend : headends(backend)) {
                for (JsonElement e : data.getAsJsonArray("channels")) {
                    JsonObject ch = e.getAsJsonObject();
                    try (PreparedStatement p = c.prepareStatement("INSERT INTO channel_lineup VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
                        for (int i = 0; i < LINEUP.length; i++) {
                            p.setString(i + 1, value(ch, LINEUP[i], ++row, headend));
                        }
                        p.executeUpdate();
                    }
                }
            }
            for (JsonElement e : data.getAsJsonArray("channels")) {
                JsonObject ch = e.getAsJsonObject();
                String table = prefix(str(ch, "content_type")) + str(ch, "station_id");
                s.execute("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER, asset_id TEXT, content_id TEXT, callsign TEXT,"
                        + " title TEXT, length INTEGER, content_type TEXT, time_codes TEXT, timecode_durations TEXT,"
                        + " start_time INTEGER, end_time INTEGER, rating TEXT, subtitle TEXT, description_id INTEGER)");
                int id = 0;
                LocalDate today = LocalDate.now();
                for (LocalDate day = today.minusDays(1); !day.isAfter(today.plusDays(2)); day = day.plusDays(1)) {
                    for (JsonElement se : ch.getAsJsonArray("schedule")) {
                        JsonObject item = se.getAsJsonObject();
                        long start = day.atTime(LocalTime.parse(str(item, "start"))).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                        long length = Long.parseLong(str(item, "minutes")) * 60 * 1000;
                        try (PreparedStatement d = c.prepareStatement("INSERT INTO description VALUES (?,?)")) {
                            d.setInt(1, ++descriptionId);
                            d.setString(2, str(item, "description"));
                            d.executeUpdate();
                        }
                        try (PreparedStatement p = c.prepareStatement("INSERT INTO " + table + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
                            p.setInt(1, ++id);
                            p.setString(2, str(ch, "content_id"));
                            p.setString(3, str(ch, "content_id"));
                            p.setString(4, str(ch, "title"));
                            p.setString(5, str(item, "title"));
                            p.setLong(6, length);
                            p.setString(7, str(ch, "content_type"));
                            p.setString(8, "");
                            p.setString(9, "");
                            p.setLong(10, start);
                            p.setLong(11, start + length);
                            p.setString(12, str(item, "rating"));
                            p.setString(13, "");
                            p.setInt(14, descriptionId);
                            p.executeUpdate();
                        }
                    }
                }
            }
            c.commit();
        }
        return out;
    }

    private static Iterable<String> headends(Backend backend) {
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>();
        for (java.util.Map.Entry<String, JsonElement> e : backend.data("packages.json").getAsJsonObject().getAsJsonObject("headends").entrySet()) {
            ids.add(e.getValue().getAsString());
        }
        return ids;
    }

    private static String prefix(String contentType) {
        if ("vod-channel".equals(contentType)) {
            return "vch";
        }
        if ("playout-channel".equals(contentType)) {
            return "pch";
        }
        return "ch";
    }

    private static String value(JsonObject ch, String column, int row, String headend) {
        switch (column) {
            case "id":
                return String.valueOf(row);
            case "headend_id":
                return headend;
            case "channel_id":
                return str(ch, "content_id");
            case "name":
                return str(ch, "title");
            case "logo_tv":
            case "logo_mobile":
                return str(ch, "picture");
            case "category":
                // stored as ",1,2," so that LIKE '%,id,%' finds each category
                StringBuilder sb = new StringBuilder(",");
                for (JsonElement c : ch.getAsJsonArray("epg_categories")) {
                    sb.append(c.getAsString()).append(',');
                }
                return sb.toString();
            case "is_HD":
                return "HD".equals(str(ch, "quality")) ? "1" : "0";
            case "liad":
                return str(ch, "liad_id");
            case "trial":
                return "true".equals(str(ch, "trial")) ? "1" : "0";
            case "is_sel":
                return "0";
            default:
                return str(ch, column);
        }
    }
}
