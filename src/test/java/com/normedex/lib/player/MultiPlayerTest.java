/*
 * Exercises MultiPlayer and its engines PlayerIJK, PlayerExo and PlayerNativeTextureView under
 * Robolectric, with media registered on ShadowMediaPlayer through addMediaInfo or addException.
 * Each test gets a fresh Activity showing a new MultiPlayer, picks a decoder by number, sets a
 * path and idles the main looper so preparation callbacks run. The HLS tests serve a two-variant
 * master playlist from a local HttpServer and check which URL the player settles on. The size
 * tests plant the decoded width and height into the shadow's fields by reflection.
 */
package com.normedex.lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.normedex.lib.player.android.PlayerNativeTextureView;
import com.normedex.lib.player.ijk.PlayerExo;
import com.normedex.lib.player.ijk.PlayerIJK;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiPlayerTest {
    private static final String URL = "https://cdn.example.test/live/4gtv-4gtv001/index.m3u8";
    /**
     * These are the decoder numbers setDecoder takes. 2 is named DECODER_IJK and 3 DECODER_VLC,
     * while an unknown number such as 9 leaves the decoder at -1.
     */
    private static final int DECODER_IJK = 2;
    private static final int DECODER_EXO = 4;

    private Activity activity;
    private MultiPlayer player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new MultiPlayer(activity);
        activity.setContentView(player);
    }

    /**
     * The DataSource is built from the same URL the player will open, so that the registered media
     * info or exception matches it.
     */
    private static DataSource source(String url) {
        return DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(), Uri.parse(url));
    }

    @Test
    public void ijkDecoderPreparesAndPlaysTheStream() {
        // MediaInfo(60_000, 0) means a 60-second duration and no preparation delay, so a single
        // idle completes preparation.
        ShadowMediaPlayer.addMediaInfo(source(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<Integer> prepared = new ArrayList<>();
        player.setOnPreparedListener((p, decoder) -> prepared.add(decoder));

        player.setDecoder(DECODER_IJK);
        player.setVideoPath(URL);
        player.startPlayback();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("DECODER_IJK", player.getDecoderName());
        // The prepared listener fires once and receives the decoder number that was in use.
        assertEquals(List.of(DECODER_IJK), prepared);
        assertTrue(player.isPlayingNow());
        assertEquals(60_000, player.getDuration());

        player.pausePlayback();
        assertFalse(player.isPlayingNow());
        player.startPlayback();
        assertTrue(player.isPlayingNow());
    }

    @Test
    public void exoDecoderTakesASpeedChosenBeforeTheStreamIsPrepared() {
        ShadowMediaPlayer.addMediaInfo(source(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        player.setDecoder(DECODER_EXO);
        player.setVideoPath(URL);

        // The speed is chosen before start and before preparation has run. The assertion is only
        // that playback still begins.
        player.setSpeedForPlayback(1.5f);
        player.startPlayback();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlayingNow());
    }

    @Test
    public void unknownDecoderLeavesNoPlayer() {
        // setDecoder(9) is not a known decoder, so getDecoder returns -1 and the name is empty.
        player.setDecoder(3);
        assertEquals("DECODER_VLC", player.getDecoderName());
        player.setDecoder(9);
        assertEquals(-1, player.getDecoder());
        assertEquals("", player.getDecoderName());
    }

    @Test
    public void streamErrorReachesTheErrorListenerWithItsDecoder() {
        // The registered exception makes opening the source fail. The error then reaches the
        // listener once, tagged with decoder 2, and the status listener sees "error".
        ShadowMediaPlayer.addException(source(URL), new IOException("no route"));
        List<int[]> errors = new ArrayList<>();
        List<String> statuses = new ArrayList<>();
        player.setOnErrorListener((decoder, what, extra) -> {
            errors.add(new int[]{decoder, what});
            return true;
        });
        player.setOnStatusChangeListener(statuses::add);

        player.setDecoder(DECODER_IJK);
        player.setVideoPath(URL);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertEquals(DECODER_IJK, errors.get(0)[0]);
        assertTrue(statuses.contains("error"));
        assertFalse(player.isPlayingNow());
    }

    private static String serveMasterPlaylist() throws IOException {
        // Port 0 lets the system pick a free port. The handler answers every path with the same
        // playlist of two variants: 800000 bps at 640x360 and 3000000 bps at 1280x720.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("#EXTM3U\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=3000000,RESOLUTION=1280x720\nhd/index.m3u8\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Variant paths are relative, so against /vod/master.m3u8 the HD one resolves to
        // /vod/hd/index.m3u8, which is how the HLS test builds its URL.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/vod/master.m3u8";
    }

    /**
     * Runs at most 200 rounds of 20 ms, about 4 seconds, and does not assert; callers check the
     * result afterwards.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void hlsSourcePlaysTheBitrateTheUserChoseLast() throws Exception {
        String master = serveMasterPlaylist();
        String hd = master.replace("master.m3u8", "hd/index.m3u8");
        // The saved 3000000 matches the HD variant's BANDWIDTH. commit writes synchronously, so
        // the choice is stored before the playlist is parsed.
        activity.getSharedPreferences("M3u8Parser", 0).edit()
                .putString(player.getDefaultM3u8ParserPrefKeyUserSetResolution(), "3000000").commit();
        ShadowMediaPlayer.addMediaInfo(source(hd), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        player.setDecoder(DECODER_IJK);
        player.setVideoPathInternal(master, true);
        // Only the HD URL is registered with the shadow, and the test passes once the player has
        // switched its path to it.
        idleUntil(() -> hd.equals(player.getVideoPath()));

        assertEquals(hd, player.getVideoPath());
    }

    @Test
    public void hlsSourceWithoutAChosenBitratePlaysTheMasterPlaylist() throws Exception {
        String master = serveMasterPlaylist();
        // With no saved bitrate the player keeps the master URL, so the media info is registered
        // for the master itself.
        ShadowMediaPlayer.addMediaInfo(source(master), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        player.setDecoder(DECODER_IJK);
        player.setVideoPathInternal(master, true);
        idleUntil(() -> master.equals(player.getVideoPath()));

        assertEquals(master, player.getVideoPath());
    }

    @Test
    public void exoEngineMadeUnfocusableStillReportsPrepared() throws Exception {
        ShadowMediaPlayer.addMediaInfo(source(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerExo exo = new PlayerExo(activity);
        activity.setContentView(exo);
        List<Integer> prepared = new ArrayList<>();
        exo.setOnPreparedListener((p, decoder) -> prepared.add(decoder));

        // The engine is made unfocusable before the path is set; the test checks that preparation
        // still reports decoder 4.
        exo.setPlayerFocusable(false);
        exo.setVideoPath(URL);
        exo.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(DECODER_EXO), prepared);
    }

    /**
     * Measures the view at exactly 800 by 450, so it is sized before its video size is read.
     */
    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void nativeTextureEngineReportsTheDecodedVideoSize() {
        PlayerNativeTextureView engine = new PlayerNativeTextureView(activity);
        ShadowMediaPlayer decoded = shadowOf(engine.getMediaPlayer());
        // videoWidth and videoHeight are private fields of the shadow, set through
        // ReflectionHelpers. The engine reads them back through its MediaPlayer.
        ReflectionHelpers.setField(decoded, "videoWidth", 1280);
        ReflectionHelpers.setField(decoded, "videoHeight", 720);
        measure(engine);

        assertEquals(1280, engine.getVideoWidth());
        assertEquals(720, engine.getVideoHeight());
    }

    @Test
    public void exoEngineWithNoVideoReportsNoVideoSize() {
        PlayerExo exo = new PlayerExo(activity);
        measure(exo);

        // No path was ever set, so both dimensions read as 0.
        assertEquals(0, exo.getVideoWidth());
        assertEquals(0, exo.getVideoHeight());
    }

    @Test
    public void ijkEngineReportsTheDecodedVideoSizeOfItsPreparedPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(source(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerIJK engine = new PlayerIJK(activity);
        activity.setContentView(engine);
        engine.setVideoPath(URL);
        shadowOf(Looper.getMainLooper()).idle();
        // The IjkMediaPlayer here wraps an android MediaPlayer. It is reached only after idle,
        // once the engine has created and prepared it.
        ShadowMediaPlayer decoded = shadowOf(((IjkMediaPlayer) engine.getIMediaPlayer()).getMediaPlayer());
        ReflectionHelpers.setField(decoded, "videoWidth", 1280);
        ReflectionHelpers.setField(decoded, "videoHeight", 720);

        assertEquals(1280, engine.getVideoWidth());
        assertEquals(720, engine.getVideoHeight());
    }
}
