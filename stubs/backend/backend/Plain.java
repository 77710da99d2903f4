// Backend stand-in: the plain (non-JSON-RPC) endpoints: feedme, ACG package info v2, the EPG SQLite download, pictures and media.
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

    /** The reply of a plain endpoint, or null when the request is a JSON-RPC call. */
    Reply serve(String method, String path, String query, byte[] body) throws Exception {
        if (path.startsWith("/feedme/")) {
            return feedme(path.substring("/feedme/".length()));
        }
        if (path.endsWith("/app/android/getPackageInfo")) {
            return json(backend.data("packages.json").getAsJsonObject().get("package_info_v2"));
        }
        if (path.startsWith("/epg/")) {
            return new Reply(200, "application/octet-stream", Files.readAllBytes(EpgDatabase.build(backend).toPath()));
        }
        if (path.startsWith("/pics/") || path.startsWith("/imago/")) {
            return new Reply(200, "image/png", picture(path));
        }
        if (path.startsWith("/media/")) {
            return media(path);
        }
        if ("GET".equals(method)) {
            return notFound("not found: " + path);
        }
        return null;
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
    private Reply media(String path) throws IOException {
        String id = path.substring("/media/".length()).replaceAll("\\.mp4$", "");
        if (!backend.data("catalogue.json").toString().contains("\"" + id + "\"")
                && !backend.data("channels.json").toString().contains("\"" + id + "\"")) {
            return notFound("no media " + id);
        }
        return new Reply(200, "video/mp4", Files.readAllBytes(backend.dataFile("media.mp4").toPath()));
    }
}
