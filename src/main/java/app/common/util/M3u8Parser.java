/*
 * Fetches a text playlist over HTTP on a worker thread, checks that it starts with #EXTM3U, and
 * turns its variant entries into three lookups that later calls read: quality labels in descending
 * bitrate order, bitrate to absolute variant URL, and label to bitrate. On success parse refills
 * these through readVariants and only then posts the result to the main thread. After that,
 * bitrateOf, urlOf and getUserLastBitrate answer from the last parsed playlist; before any
 * playlist is read they find nothing and return "" or null. Saved choices live in the app's
 * private SharedPreferences file, with the bitrate under prefKey and the label under prefKey plus
 * ".quality".
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an HLS master playlist: each #EXT-X-STREAM-INF variant gives a bitrate (its BANDWIDTH), a
 * quality label (its RESOLUTION height, e.g. "720p", else the bitrate in kbps) and a URL. The
 * user's last chosen bitrate and quality are kept in preferences under the given key.
 */
public class M3u8Parser {

    /**
     * Both methods are invoked on the main thread through mainHandler; onFailure receives the URL
     * given to parse and one of the two error constants below.
     */
    public interface BitrateCallback {
        void onFailure(String originalUrl, String errorCode);

        /**
         * @param bitrates       quality labels, highest bitrate first
         * @param bitrateURLsMap bitrate -> variant URL
         */
        void onSuccess(ArrayList<String> bitrates, HashMap<String, String> bitrateURLsMap);
    }

    /**
     * Passed to onFailure when the request throws, including for a non-2xx status rejected in
     * fetch.
     */
    public static final String ERROR_NETWORK = "ERR0x0005511";
    /**
     * Passed when the body is null or, once trimmed, does not start with #EXTM3U.
     */
    public static final String ERROR_NOT_PLAYLIST = "ERR0x0005512";

    private static final String PREFS = "M3u8Parser";
    private static final String DEFAULT_KEY = "user_set_last_bitrate";
    /**
     * The leading colon or comma keeps AVERAGE-BANDWIDTH from matching: in
     * "#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=900000,BANDWIDTH=1280000" the captured value is
     * 1280000.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    /**
     * Group 2 is the height, so RESOLUTION=1280x720 yields 720.
     */
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private final String prefKey;
    /**
     * Sent as request properties on every fetch; adding a key again replaces its earlier value.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Labels in descending bitrate order, one per distinct label; getBitrates hands out this list
     * itself.
     */
    private final ArrayList<String> bitrates = new ArrayList<>();
    /**
     * Bitrate string, such as "1280000", to the resolved variant URL.
     */
    private final HashMap<String, String> bitrateUrls = new HashMap<>();
    /**
     * Label to the highest bitrate seen with that label; insertion order matches the bitrates
     * list.
     */
    private final Map<String, String> labelBitrates = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so posts reach the main thread whichever thread built the parser.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String targetUrl = "";

    public M3u8Parser(String prefKey) {
        // Null or empty falls back to DEFAULT_KEY, so parsers built with either share one stored
        // choice.
        this.prefKey = (prefKey == null || prefKey.isEmpty()) ? DEFAULT_KEY : prefKey;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Fetches and reads the playlist off the main thread; the callback runs on the main thread. */
    public void parse(final String url, final BitrateCallback callback) {
        // Set before the thread starts, so getTargetUrl returns the new URL even while the fetch
        // is still running.
        targetUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body;
                try {
                    body = fetch(url);
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(url, ERROR_NETWORK);
                        }
                    });
                    return;
                }
                if (body == null || !body.trim().startsWith("#EXTM3U")) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(url, ERROR_NOT_PLAYLIST);
                        }
                    });
                    return;
                }
                // The lookups are refilled on the worker thread; the posted runnable then copies
                // them on the main thread, so the callback can keep or edit its lists without
                // touching getBitrates or urlOf.
                readVariants(url, body);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(new ArrayList<>(bitrates), new HashMap<>(bitrateUrls));
                    }
                });
            }
        }, "M3u8Parser").start();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        try {
            // Integer division accepts any 2xx status: 204 / 100 is 2 and passes, while 301 / 100
            // is 3 and throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with a plain line feed, so a CRLF body reaches
                    // readVariants without carriage returns.
                    sb.append(line).append('\n');
                }
            }
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }

    synchronized void readVariants(String baseUrl, String body) {
        // Clearing first means a playlist without variants leaves all three lookups empty instead
        // of holding the previous stream's entries.
        bitrates.clear();
        bitrateUrls.clear();
        labelBitrates.clear();
        ArrayList<long[]> found = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        String[] lines = body.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.startsWith("#EXT-X-STREAM-INF")) {
                continue;
            }
            Matcher bw = BANDWIDTH.matcher(line);
            if (!bw.find()) {
                continue;
            }
            long bandwidth = Long.parseLong(bw.group(1));
            Matcher res = RESOLUTION.matcher(line);
            long height = res.find() ? Long.parseLong(res.group(2)) : 0;
            // the variant's URI is the next line that is not a tag
            int j = i + 1;
            // Skips blank lines and other tags between the STREAM-INF line and its URI.
            while (j < lines.length && (lines[j].trim().isEmpty() || lines[j].trim().startsWith("#"))) {
                j++;
            }
            if (j >= lines.length) {
                // A STREAM-INF entry with no URI after it ends the scan, and that entry is not
                // recorded.
                break;
            }
            found.add(new long[]{bandwidth, height});
            // Relative URIs resolve against the playlist URL: a base ending in live/master.m3u8
            // with 720/index.m3u8 gives a URL ending in live/720/index.m3u8.
            urls.add(URI.create(baseUrl).resolve(lines[j].trim()).toString());
            i = j;
        }
        // highest bitrate first
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        // Sorting indices keeps found and urls paired; equal bandwidths keep their playlist order
        // because List.sort is stable.
        order.sort((a, b) -> Long.compare(found.get(b)[0], found.get(a)[0]));
        for (int i : order) {
            String bitrate = String.valueOf(found.get(i)[0]);
            // Height takes precedence over bandwidth: 1280x720 gives "720p", while no resolution
            // at 640000 gives "640k".
            String label = found.get(i)[1] > 0 ? found.get(i)[1] + "p" : (found.get(i)[0] / 1000) + "k";
            // Duplicate bandwidths share one key, so the one that comes later in sorted order
            // keeps its URL.
            bitrateUrls.put(bitrate, urls.get(i));
            // The first, highest bitrate claims a label: 720p variants at 3000000 and 1500000 list
            // "720p" once, mapped to 3000000.
            if (!labelBitrates.containsKey(label)) {
                labelBitrates.put(label, bitrate);
                bitrates.add(label);
            }
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The URL of the bitrate the user chose last, when this playlist has it (it also becomes the
     * target URL); "" otherwise.
     */
    public String getUserLastBitrate(Context context) {
        // The stored bitrate must match a key of the last parsed playlist; an empty or absent
        // value finds no URL.
        String bitrate = prefs(context).getString(prefKey, "");
        String url = bitrateUrls.get(bitrate);
        if (url == null) {
            return "";
        }
        targetUrl = url;
        return url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /** The bitrate the user chose last, or null. */
    public Integer getLastBitrate(Context context) {
        String bitrate = prefs(context).getString(prefKey, "");
        try {
            // Values outside int range fail too: "3000000000" gives null, as does "".
            return Integer.valueOf(bitrate);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The bitrate the user chose last, 0 when none. */
    public int getBitrate(Context context) {
        Integer bitrate = getLastBitrate(context);
        return bitrate == null ? 0 : bitrate;
    }

    public ArrayList<String> getBitrates() {
        return bitrates;
    }

    /** The bitrate of a quality label ("720p"), "" when the playlist has no such variant. */
    public String bitrateOf(String label) {
        if (label == null) {
            return "";
        }
        // Labels are built in lower case, so "720P" matches once it is lowered with a fixed
        // locale.
        String bitrate = labelBitrates.get(label.toLowerCase(Locale.US));
        return bitrate == null ? "" : bitrate;
    }

    public String urlOf(String bitrate) {
        return bitrate == null ? null : bitrateUrls.get(bitrate);
    }

    /** Keeps the quality label as the user's choice, with its bitrate when this playlist has it. */
    public void saveLastQuality(Context context, String quality) {
        // The label is written even when the current playlist lacks it; in that case the bitrate
        // key is left alone, so an older saved bitrate stays.
        SharedPreferences.Editor editor = prefs(context).edit().putString(prefKey + ".quality", quality);
        String bitrate = bitrateOf(quality);
        if (!bitrate.isEmpty()) {
            editor.putString(prefKey, bitrate);
        }
        editor.apply();
    }
}
