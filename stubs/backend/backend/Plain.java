// Backend stand-in: the plain (non-JSON-RPC) endpoints: feedme, ACG package info v2, content filter, test config, fino event button, the EPG SQLite download, pictures, media (byte ranges answered; a program's HLS master playlist) and the network test's download.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

final class Plain {

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** the Content-Range of a partial (206) or unsatisfiable (416) reply, else null */
        String contentRange;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Backend backend;

    Plain(Backend backend) {
        this.backend = backend;
    }

    /** The reply of a plain endpoint, or null when the request is a JSON-RPC call; range is the Range header or null. */
    Reply serve(String method, String path, String query, byte[] body, String range) throws Exception {
        if (path.startsWith("/feedme/")) {
            return feedme(path.substring("/feedme/".length()));
        }
        if (path.endsWith("/app/android/getPackageInfo")) {
            return json(backend.data("packages.json").getAsJsonObject().get("package_info_v2"));
        }
        if (path.startsWith("/vod_channel_schedule.zip")) {
            return zip("schedule.json", vodChannelSchedule(false));
        }
        if (path.startsWith("/vod_channel_description.zip")) {
            return zip("scheduleDescription.json", vodChannelSchedule(true));
        }
        if (path.startsWith("/epg/")) {
            return new Reply(200, "application/octet-stream", Files.readAllBytes(EpgDatabase.build(backend).toPath()));
        }
        if (path.startsWith("/pics/") || path.startsWith("/imago/")) {
            return new Reply(200, "image/png", picture(path));
        }
        if (path.startsWith("/media/")) {
            return media(path, range);
        }
        if (path.startsWith("/speedtest/")) {
            return speedTest(path, range);
        }
        if (path.equals("/content_filter")) {
            return json(contentFilter());
        }
        if (path.endsWith("/test_config_app.json")) {
            return json(testConfig());
        }
        if (path.equals("/fino")) {
            return json(eventButton(body));
        }
        if ("GET".equals(method)) {
            return notFound("not found: " + path);
        }
        return null;
    }

    /**
     * The vod channels' schedules (keyed by content id, times in seconds, today's day laid out from the
     * data), or with descriptions=true their description texts keyed by description id.
     */
    private JsonObject vodChannelSchedule(boolean descriptions) {
        JsonObject out = new JsonObject();
        int descriptionId = 0;
        long day = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        for (JsonElement e : backend.data("channels.json").getAsJsonObject().getAsJsonArray("channels")) {
            JsonObject ch = e.getAsJsonObject();
            if (!"vod-channel".equals(Rpc.str(ch, "content_type"))) {
                continue;
            }
            com.google.gson.JsonArray programs = new com.google.gson.JsonArray();
            long total = 0;
            for (JsonElement se : ch.getAsJsonArray("schedule")) {
                JsonObject item = se.getAsJsonObject();
                descriptionId++;
                if (descriptions) {
                    out.addProperty(String.valueOf(descriptionId), Rpc.str(item, "description"));
                    continue;
                }
                long start = day + java.time.LocalTime.parse(Rpc.str(item, "start")).toSecondOfDay();
                long length = Long.parseLong(Rpc.str(item, "minutes")) * 60;
                JsonObject p = new JsonObject();
                p.addProperty("id", descriptionId);
                p.addProperty("callsign", Rpc.str(ch, "title"));
                p.addProperty("content_id", Rpc.str(ch, "content_id"));
                p.addProperty("content_type", Rpc.str(ch, "content_type"));
                p.addProperty("asset_id", Rpc.str(ch, "content_id"));
                p.addProperty("title", Rpc.str(item, "title"));
                p.addProperty("station_id", Rpc.str(ch, "station_id"));
                p.addProperty("start_time", start);
                p.addProperty("end_time", start + length);
                p.addProperty("length", String.valueOf(length));
                p.addProperty("rating", Integer.parseInt(Rpc.str(item, "rating")));
                p.addProperty("description_id", descriptionId);
                programs.add(p);
                total += length;
            }
            if (!descriptions) {
                JsonObject schedule = new JsonObject();
                schedule.addProperty("cdn_code", Rpc.str(ch, "content_id"));
                schedule.addProperty("channel_id", Integer.parseInt(Rpc.str(ch, "station_id")));
                schedule.add("programs", programs);
                schedule.addProperty("total_length", total);
                schedule.addProperty("start_time", day);
                out.add(Rpc.str(ch, "content_id"), schedule);
            }
        }
        return out;
    }

    /**
     * The content filter of each content type: the filter rows of data/catalogue.json with their choices taken
     * from that type's programs (".*" for all, a pattern of the id or value for each), and the sort row.
     */
    private JsonObject contentFilter() {
        JsonObject catalogue = backend.data("catalogue.json").getAsJsonObject();
        JsonObject out = new JsonObject();
        for (String type : catalogue.getAsJsonObject("content_type_names").keySet()) {
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("content_filter")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (!row.has("items")) {
                    java.util.TreeMap<String, String> choices = new java.util.TreeMap<>();
                    boolean plain = false;
                    for (JsonElement pe : catalogue.getAsJsonArray("programs")) {
                        JsonObject p = pe.getAsJsonObject();
                        JsonElement v = p.get(Rpc.str(row, "key"));
                        if (!type.equals(Rpc.str(p, "content_type")) || v == null) {
                            continue;
                        }
                        if (v.isJsonArray()) {
                            // the simple answers give such a list as its ids, comma-joined
                            for (JsonElement c : v.getAsJsonArray()) {
                                choices.put("(.*,)?" + Rpc.str(c.getAsJsonObject(), "id") + "(,.*)?", Rpc.str(c.getAsJsonObject(), "name"));
                            }
                        } else {
                            choices.put(v.getAsString(), v.getAsString());
                            plain = true;
                        }
                    }
                    if (choices.isEmpty()) {
                        continue;
                    }
                    com.google.gson.JsonArray items = new com.google.gson.JsonArray();
                    items.add(item(".*", "全部"));
                    // plain values (years) newest first
                    (plain ? choices.descendingMap() : choices).forEach((title, label) -> items.add(item(title, label)));
                    row.add("items", items);
                }
                rows.add(row);
            }
            out.add(type, rows);
        }
        return out;
    }

    private static JsonObject item(String title, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("label", label);
        return o;
    }

    /** The basic network test's targets: {"test_items": [...]}, with the stand-in's paths made full URLs. */
    private JsonObject testConfig() {
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (JsonElement e : backend.data("services.json").getAsJsonObject().getAsJsonArray("test_config")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"ttfb", "speed"}) {
                item.addProperty(k, Backend.url(Rpc.str(item, k)));
            }
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("test_items", items);
        return out;
    }

    /**
     * fino getEventButton: the event button of the request's project (or of every project) whose time window
     * holds now, as the plain object the callers read; {} when there is none.
     */
    private JsonObject eventButton(byte[] body) {
        JsonObject request = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : request;
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : backend.data("services.json").getAsJsonObject().getAsJsonArray("event_buttons")) {
            JsonObject b = e.getAsJsonObject();
            boolean forProject = Rpc.str(b, "project_num").isEmpty() || Rpc.str(b, "project_num").equals(Rpc.str(params, "project_num"));
            if (forProject && b.get("start_time").getAsLong() <= now && now <= b.get("end_time").getAsLong()) {
                JsonObject out = b.deepCopy();
                out.remove("project_num");
                out.addProperty("image_url", Backend.url(Rpc.str(b, "image_url")));
                return out;
            }
        }
        return new JsonObject();
    }

    private static Reply zip(String entry, JsonElement json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(entry));
            zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    private Reply notFound(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(404, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET <feedme>android|mobile.json: the version record of that platform. */
    private Reply feedme(String name) {
        JsonObject all = backend.data("feedme.json").getAsJsonObject();
        String key = name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
        if (!all.has(key)) {
            return notFound("no feedme for " + key);
        }
        return json(all.get(key));
    }

    /** A solid placeholder picture whose colour follows the path, so different pictures differ. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** /media/<content id>.mp4 of a program or channel the data knows: the media file of data/media. */
    private Reply media(String path, String range) throws IOException {
        if (path.endsWith(".m3u8")) {
            return masterPlaylist(path.substring("/media/".length(), path.length() - ".m3u8".length()));
        }
        String id = path.substring("/media/".length()).replaceAll("\\.mp4$", "");
        if (!backend.data("catalogue.json").toString().contains("\"" + id + "\"")
                && !backend.data("channels.json").toString().contains("\"" + id + "\"")) {
            return notFound("no media " + id);
        }
        return ranged("video/mp4", Files.readAllBytes(backend.dataFile("media.mp4").toPath()), range);
    }

    /** /media/<content id>.m3u8: the HLS master playlist of a program, a variant (the asset's media) per asset. */
    private Reply masterPlaylist(String id) {
        for (JsonElement pe : backend.data("catalogue.json").getAsJsonObject().getAsJsonArray("programs")) {
            JsonObject p = pe.getAsJsonObject();
            if (id.equals(Rpc.str(p, "content_id")) && p.has("assets")) {
                StringBuilder m = new StringBuilder("#EXTM3U\n");
                for (JsonElement ae : p.getAsJsonArray("assets")) {
                    JsonObject a = ae.getAsJsonObject();
                    m.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(Long.parseLong(Rpc.str(a, "bitrate")) * 1000)
                            .append(",RESOLUTION=").append("SD".equals(Rpc.str(a, "quality")) ? "640x360" : "1280x720")
                            .append('\n').append(Rpc.str(a, "asset_id")).append(".mp4\n");
                }
                return new Reply(200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return notFound("no media " + id);
    }

    /** /speedtest/<n>m: n MiB (1 to 16) made here, the download the network test times. */
    private Reply speedTest(String path, String range) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/speedtest/(\\d{1,2})m").matcher(path);
        if (!m.matches() || Integer.parseInt(m.group(1)) < 1 || Integer.parseInt(m.group(1)) > 16) {
            return notFound("no speed test " + path);
        }
        byte[] payload = new byte[Integer.parseInt(m.group(1)) << 20];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i * 31 >>> 3);
        }
        return ranged("application/octet-stream", payload, range);
    }

    /**
     * The whole body (200), or the bytes a Range header "bytes=first-last", "bytes=first-" or "bytes=-suffix"
     * asks for (206 with its Content-Range; 416 when they lie outside the body).
     */
    private static Reply ranged(String type, byte[] all, String range) {
        // A Range header listing several ranges, or a unit other than bytes, fails this pattern
        // and gets the whole body with status 200. HTTP lets a server ignore Range in this way; a
        // server that honoured several ranges would answer them as multipart/byteranges.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            return new Reply(200, type, all);
        }
        long first;
        long last = all.length - 1;
        if (m.group(1).isEmpty()) {
            first = Math.max(0, all.length - Long.parseLong(m.group(2)));
        } else {
            first = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                last = Math.min(last, Long.parseLong(m.group(2)));
            }
        }
        if (first > last) {
            Reply r = new Reply(416, type, new byte[0]);
            r.contentRange = "bytes */" + all.length;
            return r;
        }
        Reply r = new Reply(206, type, java.util.Arrays.copyOfRange(all, (int) first, (int) last + 1));
        r.contentRange = "bytes " + first + "-" + last + "/" + all.length;
        return r;
    }
}
