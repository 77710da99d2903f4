/*
 * Keeps one shared proxy that takes a stream URL, initialises AbrLib and reports through a
 * listener whether adaptive-bitrate playback can be set up. initSourceUrl requires that
 * setProxyListener was called earlier and that a non-null Context is passed. URLs ending in
 * ".m3u8" or ".m3u" are handed to an M3u8Parser, whose async callbacks end in notifyInitResult.
 * Other URLs are reported as failures right away. The source URL and the listener are static
 * fields, so every caller of getInstance sees the last values set.
 */
package app.abr;

import android.content.Context;

import abrlib.AbrLib;
import abrlib.BitrateListener;
import app.common.util.M3u8Parser;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AbrProxy {

    /**
     * Handed to the M3u8Parser constructor; getUserLastBitrate is later called on that same parser
     * instance.
     */
    private final String bitrateKey = "user_set_last_bitrate_for_multiplayer";

    private static final AbrProxy INSTANCE = new AbrProxy();

    /**
     * Holds "" until initSourceUrl first runs; it is overwritten on every call, even when that
     * call reports failure.
     */
    private static String sourceUrl = "";

    private Context context = null;

    /**
     * Static, so a later setProxyListener call replaces the receiver of results that are still
     * pending from an earlier parse.
     */
    private static ProxyListener proxyListener = null;

    /**
     * Drops the result without logging when no listener is set; initSourceUrl checks the listener
     * only at call time.
     */
    private void notifyInitResult(String url, boolean isSuccess) {
        if (proxyListener != null) {
            logMessage("targetUrl = " + url + ", isInitSuccess = " + isSuccess);
            proxyListener.onInitResult(url, isSuccess);
        }
    }

    private M3u8Parser m3u8Parser;
    private void initM3u8Parser(String url) {
        logMessage("init m3u8parser");
        m3u8Parser = new M3u8Parser(bitrateKey);
        m3u8Parser.parse(url, new M3u8Parser.BitrateCallback() {
            @Override
            public void onFailure(String bitrateURL, String errorCode) {
                Log.error("AbrProxy", "AbrProxy m3u8parser parse fail , errorCode : " + errorCode + ", read originalURL : " + bitrateURL);
                // Reports the parser's target URL rather than the URL that was passed in.
                notifyInitResult(m3u8Parser.getTargetUrl(), false);
            }

            @Override
            public void onSuccess(ArrayList<String> arrayList, HashMap<String, String> bitrateURLsMap) {
                logMessage("m3u8parser onSuccess");
                // Success is reported only when the map is non-empty and a stored user bitrate
                // is found.
                if (bitrateURLsMap != null && !bitrateURLsMap.isEmpty()) {
                    String UserLastedBitrate = m3u8Parser.getUserLastBitrate(context);
                    Log.debug("AbrProxy", "AbrProxy  UserLastedBitrate : " + UserLastedBitrate);
                    // An empty string counts as no stored bitrate, the same as null, and the init
                    // is reported as failed.
                    if (UserLastedBitrate != null && !UserLastedBitrate.equals("")) {
                        notifyInitResult(m3u8Parser.getTargetUrl(), true);
                    } else {
                        Log.error("AbrProxy", "AbrProxy m3u8parser parser bitrate fail get bitrate from map is null ");
                        notifyInitResult(m3u8Parser.getTargetUrl(), false);
                    }
                } else {
                    Log.error("AbrProxy", "AbrProxy m3u8parser parser bitrate fail : bitrateURLsMap is null or empty");
                    notifyInitResult(m3u8Parser.getTargetUrl(), false);
                }
            }
        });
    }

    private final BitrateListener bitrateCallback = new BitrateListener() {
    };

    /**
     * setProxyListener must be called first, and the context must be non-null; otherwise an
     * IOException is thrown before any state changes.
     */
    public void initSourceUrl(String url, Context context) throws IOException {
        if (proxyListener == null) {
            throw new IOException("please call setProxyListener(...) before initSourceUrl(...)");
        }

        if (context == null) {
            throw new IOException("need context, thx");
        }

        sourceUrl = url;

        this.context = context;

        Boolean isM3U8 = false;

        // Runs before the URL check, so AbrLib is initialised even for URLs that are then reported
        // as failures.
        AbrLib.init(context);

        // The suffix match is case-sensitive and looks at the end of the whole string. For
        // example, "a.M3U8" and "a.m3u8?t=1" both fail it and are reported as not initialised.
        if (sourceUrl != null && (sourceUrl.endsWith(".m3u8") || sourceUrl.endsWith(".m3u"))) {
            isM3U8 = true;
        }

        if (isM3U8) {
            initM3u8Parser(sourceUrl);
        } else {
            // The failure is reported with the URL argument itself; no parser is created.
            notifyInitResult(url, false);
        }
    }

    /**
     * The constructor is private, so INSTANCE is the only object and all of its state is shared.
     */
    private AbrProxy() {
    }

    public static AbrProxy getInstance() {
        return INSTANCE;
    }

    private void logMessage(String message) {
        Log.info("AbrProxy", message);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setProxyListener(ProxyListener listener) {
        proxyListener = listener;
    }

    public interface ProxyListener {

        void onInitResult(String url, Boolean isSuccess);

    }

}
