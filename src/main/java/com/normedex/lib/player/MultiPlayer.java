/*
 * Hosts several interchangeable video engine views in one RelativeLayout and forwards playback
 * calls to whichever one setDecoder has made the active player, so callers deal with a single
 * player. Construction adds every engine view plus debug, traffic, speed-test and bottom-bar
 * overlays, then selects the native engine and binds its callbacks. Each engine event becomes a
 * status string through notifyStatusChanged, a refresh through updateStatusUi and a call to the
 * matching outside listener. Fast-forward and rewind do not seek continuously: repeating press
 * tasks set seekSpeed, seekTask moves a virtual fakePosition on the main-looper handler, and
 * resumeNormalSpeed performs one real seek at the end. HLS casting sources go through AbrProxy or
 * M3u8Parser first, and while isAbrWorker is set, lifecycle callbacks are suppressed.
 */
package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.lib.player.PlayerControl.BufferingListener;
import com.normedex.lib.player.PlayerControl.CompletionListener;
import com.normedex.lib.player.PlayerControl.ErrorListener;
import com.normedex.lib.player.PlayerControl.EventMarker;
import com.normedex.lib.player.PlayerControl.ExtendedListener;
import com.normedex.lib.player.PlayerControl.InfoListener;
import com.normedex.lib.player.PlayerControl.PreparedListener;
import com.normedex.lib.player.PlayerControl.SeekCompleteListener;
import com.normedex.lib.player.PlayerControl.VideoSizeListener;
import com.normedex.lib.player.android.PlayerNative;
import com.normedex.lib.player.android.PlayerNativeTextureView;
import com.normedex.lib.player.ijk.PlayerExo;
import com.normedex.lib.player.ijk.PlayerExoTextureView;
import com.normedex.lib.player.ijk.PlayerIJK;
import com.normedex.lib.player.obj.BasePlayer;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.abr.AbrProxy;
import app.chart.ChartBuilder;
import app.chart.VirtualDisplayWatcher;
import org.achartengine.GraphicalView;
import app.common.util.M3u8Parser;
import app.common.util.NetworkStatus;
import app.common.util.ScreenSizeUtils;

public class MultiPlayer extends RelativeLayout {

    private String logcatTag = "";

    /**
     * Code of the engine in use, one of the DECODER_ constants below; setDecoder writes it, and
     * getDecoder reports it only while player is non-null, returning -1 otherwise.
     */
    private int decoder = DECODER_NATIVE;

    /**
     * Copy of the last decoder code accepted by setDecoder; a request for the texture engine below
     * API 26 returns before either field changes.
     */
    private int decoderLastSet = MultiPlayer.DECODER_NATIVE;

    /**
     * Playback rate that setDecoder saves from the outgoing engine; onPrepared reapplies it to the
     * new engine when keepBookmarkOnPrepare is set and then resets it to 1.0.
     */
    private float speedForPlayback = 1.0f;

    private Boolean mediaCodecEnabled = true;

    /**
     * Active engine that almost every public method delegates to. It is one of the engine views
     * created in addPlayerViews, or null for an unrecognized decoder code, in which case the
     * getters fall back to 0, false or -1.
     */
    private BasePlayer player = null;

    /**
     * Engine views are created once in addPlayerViews and kept for the life of this layout;
     * switching engines only changes which one player points to and hides the others.
     */
    private PlayerNative nativePlayer = null;

    /**
     * Stays null below API 26, so each use is guarded by a null check and setDecoder refuses
     * DECODER_NATIVE_TEXTURE there.
     */
    private PlayerNativeTextureView nativeTexturePlayer = null;

    private PlayerIJK ijkPlayer = null;

    private PlayerExo exoPlayer = null;

    private PlayerExoTextureView exoTexturePlayer = null;

    /**
     * Periodic sampler that startTrafficTracker creates with a 1000 ms interval and
     * stopTrafficTracker releases; at most one exists at a time because starting always releases
     * the previous one first.
     */
    private TrafficTracker trafficTracker = null;

    /**
     * Latest formatted rates from the traffic tracker, kept in fields so the posted UI runnable
     * reads the newest values when it runs.
     */
    private String downloadSpeed = "UNSUPPORTED";

    private String uploadSpeed = "UNSUPPORTED";

    /**
     * Last status string passed to notifyStatusChanged, stored even when the abr-worker filter
     * suppresses the outside callback; isPaused compares it with "pause" and the debug overlay
     * prints it.
     */
    private String playerStatus = "stop";

    /**
     * Layout mode last applied by updateAspectRatio; the default 3 sizes the engine view to this
     * layout's own measured ratio, and unknown modes are stored as 4.
     */
    private int aspectRatioMode = 3;

    /**
     * Scrub multiplier. Exactly 1.0 means no scrub is in progress, and the speed setters,
     * startPlayback and pausePlayback all test that equality to decide whether to start a scrub or
     * commit one.
     */
    private float seekSpeed = 1.0f;

    /**
     * Doubling past this limit ends the scrub instead of going faster: stepping from 1 gives 2, 4,
     * 8, 16, 32, 64, 128, and the next step commits the seek.
     */
    private final float maxSeekSpeed = 128.0f;

    /**
     * Base distance per scrub tick in press modes other than 3; onPrepared sets 2500 ms for media
     * longer than an hour, 250 ms for media shorter than ten minutes and 1000 ms otherwise.
     */
    private long seekStepMs = 1 * 1000;

    /**
     * Virtual position that seekTask moves during a scrub while the engine keeps its own position;
     * -1 means idle, and seekToPosition resets it to -1 on every call.
     */
    private Long fakePosition = -1l;

    /**
     * Press mode 0 only: the press counts at which one more doubling happens, so presses 1, 10,
     * 18, 24, 30 and 36 raise the speed to 2, 4, 8, 16, 32 and 64 in turn.
     */
    private final int[] seekSpeedTable = new int[]{1, 10, 18, 24, 30, 36};

    /**
     * Window in ms after the first press before the stop task treats the key as released; later
     * presses use shortPressDelay, or slowPressDelay on two specific Build.MODEL values.
     */
    private final int longPressDelay = 700;

    private final int shortPressDelay = 480;

    private final int slowPressDelay = 1100;

    /**
     * Press mode 2 delay table used when seekTableIndex is 0. The highest index i whose entry is
     * below pressSeekCount shortens the 250 ms tick by i times 28 ms, so a count of 40 matches
     * index 3 and gives 166 ms.
     */
    private final int[] fastSeekTable = new int[]{1, 13, 25, 35, 45, 55, 65, 75};

    /**
     * Variant used when seekTableIndex is 1; a count of 10 matches index 3 (entry 9) for 166 ms,
     * and counts above 19 reach the floor of 250 - 7 * 28 = 54 ms.
     */
    private final int[] slowSeekTable = new int[]{1, 5, 7, 9, 11, 14, 17, 19};

    public int getPressSeekMode() {
        return pressSeekMode;
    }

    public void setPressSeekMode(int psMode) {
        this.pressSeekMode = psMode;
    }

    /**
     * Selects how press repeats change the scrub speed: 0 follows seekSpeedTable, 1 and 2 double
     * with extra jumps, and 3 uses the fixed lowSeekSpeed and highSeekSpeed values with a
     * one-second-per-unit step.
     */
    private int pressSeekMode = 3;

    /**
     * Press mode 3 speeds used before and after the press-count threshold of 50 (100 on one
     * specific Build.MODEL); since mode 3 moves seekSpeed * 1000 ms per tick, the defaults move 10
     * s and then 30 s per tick.
     */
    public int lowSeekSpeed = 10;

    public int highSeekSpeed = 30;

    /**
     * Chooses the mode 2 delay table, 0 for fastSeekTable and 1 for slowSeekTable; other values
     * keep the plain 250 ms tick. It is exposed through the press count speed accessors.
     */
    private int seekTableIndex = 1;

    public int getpressCountSpeed() {
        return seekTableIndex;
    }

    public void setpressCountSpeed(int index) {
        this.seekTableIndex = index;
    }

    /**
     * Reference to this view handed to outside listeners; it is assigned at the end of
     * initializeView, so it is null until construction has finished.
     */
    private MultiPlayer selfView = null;

    /**
     * Set by setDecoder when the outgoing engine was playing; onPrepared consumes it once to
     * restore lastPosition and the saved playback speed.
     */
    private boolean keepBookmarkOnPrepare = false;

    private Boolean debugMode = false;

    /**
     * Whether the traffic overlay and tracker are on; setDebugMode switches it together with debug
     * mode.
     */
    private Boolean trafficTrackerMode = false;

    /**
     * Per-reading rate samples from the traffic tracker, scaled by 8/1024; the speed-test
     * countdown subtracts downloadSamples.size() from speedTestCount.
     */
    private ArrayList<Double> downloadSamples = new ArrayList<Double>();

    private ArrayList<Double> uploadSamples = new ArrayList<Double>();

    /**
     * Chart axis bounds shared by the traffic samples and the cache-duration series in
     * doDebugReport; the very large starting minimum is lowered by the first sample.
     */
    private double maxSample = 10.0d;

    private double minSample = 99999999.0d;

    /**
     * When true, incoming traffic readings still update the text overlay but are not added to the
     * sample lists.
     */
    private boolean trafficSamplingPaused = false;

    private TextView debugInfoView = null;

    private TextView trafficView = null;

    private TextView speedTestView = null;

    /**
     * Holds the wall-clock time when a load starts; onPrepared overwrites it with the elapsed
     * milliseconds to prepare, so a start at 1000 and a prepare at 2350 leave 1350.
     */
    private long startTime = 0;

    /**
     * Same pattern as startTime, but converted to elapsed milliseconds when info code 3 reports
     * the first rendered frame.
     */
    private long renderTime = 0;

    /**
     * False for 1.5 s after each prepare; while false, updateStatusUi does not move retryPosition,
     * so early position readings do not set the retry target.
     */
    private boolean positionReady = false;

    private int bufferingPercent = 0;

    /**
     * Marks a retry after an error. setRetryVideoPath acts only while it is set, onPrepared then
     * seeks to retryPosition, and the start paths clear it together with errorWhat and errorExtra.
     */
    private Boolean isOnErrorRetry = false;

    private int errorWhat = 0;

    private int errorExtra = 0;

    /**
     * Last error reported by the engine, kept for retry handling; -1 and 0 mean no error is
     * recorded.
     */
    private int errorType = -1;

    /**
     * Last positive position seen by updateStatusUi; onPrepared seeks back to it after a decoder
     * switch and resets it to 0 on an ordinary prepare.
     */
    private long lastPosition = 1;

    /**
     * Position to resume at after an error retry, kept 13 s ahead of the last known position, so a
     * position of 60000 ms gives 73000 ms. The 20 s starting value applies until the first update.
     */
    private long retryPosition = 20 * 1000;

    public long getLastPosition() {
        return lastPosition;
    }

    /**
     * -1 until the engine reports a size, and reset to -1 by stopPlayback; isCrazySeekEnabledFlag
     * and the bottom-bar sizing compare the width with 640 and 800.
     */
    private int videoWidth = -1;

    private int videoHeight = -1;

    /**
     * Screen size from ScreenSizeUtils, refreshed by both layout helpers, setVideoPathInternal and
     * onVideoSizeChanged, and reported to the player-size listener.
     */
    private int windowWidth = -1;

    private int windowHeight = -1;

    /**
     * When true, onVideoSizeChanged sizes the bottom bar from the video width, and updateStatusUi
     * shows it for 640 and 800 pixel wide video.
     */
    private Boolean bottomBarEnabled = false;

    private float bottomBarRatio = (float) 9 / 16;

    private TextView bottomBarView = null;

    /**
     * Project identifier. Three specific values pin the engine view to the top in both layout
     * helpers, and one of them also removes the traffic and speed-test overlays in setProjectNum.
     */
    private String projectNum = "";

    private String macAddress = "";

    /**
     * Preference key handed to each new M3u8Parser, under which the user's last chosen bitrate is
     * looked up.
     */
    private String m3u8ParserPrefKeyUserSetResolution = "user_set_last_bitrate_for_multiplayer";

    public String getDefaultM3u8ParserPrefKeyUserSetResolution() {
        return m3u8ParserPrefKeyUserSetResolution;
    }

    public void setDefaultM3u8ParserPrefKeyUserSetResolution(String m3u8ParserPrefKeyUserSetResolutionValue) {
        this.m3u8ParserPrefKeyUserSetResolution = m3u8ParserPrefKeyUserSetResolutionValue;
    }

    /**
     * Extra request headers copied into every M3u8Parser before it parses.
     */
    private final HashMap<String, String> m3u8Headers = new HashMap<>();

    /**
     * AbrProxy reports the URL it will serve once initSourceUrl has finished; that URL is loaded
     * into the active engine, and exceptions from loading are only printed.
     */
    private final AbrProxy.ProxyListener proxyListener = new AbrProxy.ProxyListener() {
        @Override
        public void onInitResult(String newSourceUrl, Boolean isSuccess) {
            Log.info(getLogcatTag(), "ProxyListener OnPrepared, mediaUrl:" + newSourceUrl + ", isInitSuccess: " + isSuccess);
            try {
                if (player != null) {
                    player.setVideoPath(newSourceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private int abrTrafficRatioCheck = 1;

    public void setAbrTrafficRatioCheckMode(int abrTrafficRatioCheckMode) {
        this.abrTrafficRatioCheck = abrTrafficRatioCheckMode;
    }

    /**
     * While true, notifyStatusChanged drops the prepared, completed, error, start and stop
     * statuses, several engine callbacks return early, and startPlayback takes the watcher path;
     * onPrepared sets it back to false.
     */
    private Boolean isAbrWorker = false;

    private Boolean useDelayedStart = false;

    private String originalVideoPath = "";

    private String videoPath = "";

    /**
     * Set from the isCasting argument of setVideoPathInternal; with abrMode on, getVideoPath then
     * returns the proxy's source URL instead of videoPath.
     */
    private Boolean isHlsSource = false;

    private Boolean abrMode = false;

    public void setAbrMode(boolean ab) {
        this.abrMode = ab;
    }

    public Boolean getAbrMode() {
        return abrMode;
    }

    private final int defaultRetryCount = 0;

    /**
     * Speed that ends a scrub when it is requested against the current direction in
     * setForwardSpeed or setBackwardSpeed.
     */
    private final int minSpeedMultiplier = 1;

    private final int defaultStepMultiplier = 1;

    /**
     * Engine codes accepted by setDecoder; each maps to one engine view, except DECODER_VLC, which
     * selects no view of its own.
     */
    private static final int DECODER_NATIVE = 1;

    private static final int DECODER_IJK = 2;

    private static final int DECODER_VLC = 3;

    private static final int DECODER_EXO = 4;

    private static final int DECODER_NATIVE_TEXTURE = 5;

    private static final int DECODER_EXO_TEXTURE = 6;

    /**
     * Clears the recorded error state before starting the engine, so a start after an error does
     * not carry old error codes into the next run.
     */
    private final Runnable retryStartTask = new Runnable() {
        @Override
        public void run() {
            errorWhat = 0;
            errorExtra = 0;
            isOnErrorRetry = false;
            player.start();
        }
    };

    /**
     * Handler on the main looper that runs the poller, scrub and press tasks, so they share fields
     * with the UI callbacks on one thread. Each task is removed before it is posted again, which
     * keeps a single chain of each running.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Boolean getTrafficTrackerMode() {
        return trafficTrackerMode;
    }

    /**
     * Starting or stopping the tracker and then refreshing the overlay keeps the text view's
     * visibility in step with the mode.
     */
    public void setTrafficTrackerMode(Boolean trafficTrackerMode) {
        this.trafficTrackerMode = trafficTrackerMode;
        if (trafficTrackerMode) {
            startTrafficTracker();
        } else {
            stopTrafficTracker();
        }
        updateTrafficVisibility();
    }

    public MultiPlayer(Context context) {
        super(context);
        initializeView(context);
    }

    public MultiPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public MultiPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    // Fits the given aspect ratio into this view (or the screen in fullscreen mode), top aligned
    private RelativeLayout.LayoutParams fixLayoutParams(float videoAspectRatio, boolean isFullscreenMode) {
        // Both branches keep the video ratio: if the area is at least as wide as the video, the
        // height is kept and the width shrinks; otherwise the width is kept. A 4:3 video in
        // 1920x1080 gives 1440x1080 with a 240 px left margin, while a 7:3 ratio gives 1920x822
        // with a 128 px top margin.
        RelativeLayout.LayoutParams layoutParams;

        // The screen size is read and stored on every call, even outside fullscreen mode, so
        // windowWidth and windowHeight hold the latest screen size after each layout.
        Pair<Integer, Integer> screenSize = ScreenSizeUtils.getScreenSize(getContext());
        windowWidth = screenSize.first;
        windowHeight = screenSize.second;

        float tmpHeight = getMeasuredHeight();
        float tmpWidth = getMeasuredWidth();
        float tmpTopMargin = getMeasuredHeight();
        float tmpLeftMargin = getMeasuredWidth();
        // Uses the measured size, so results depend on a completed measure pass; with a zero
        // height, float division gives Infinity or NaN rather than throwing.
        float windowsAspectRatio = (float) getMeasuredWidth() / (float) getMeasuredHeight();
        // In fullscreen mode, the whole screen replaces this view as the area to fit into.
        if (isFullscreenMode) {
            windowsAspectRatio = (float) windowWidth / (float) windowHeight;
            tmpHeight = windowHeight;
            tmpWidth = windowWidth;
            tmpTopMargin = windowHeight;
            tmpLeftMargin = windowWidth;
        }

        Log.info(getLogcatTag(), "fixLayoutParams windowWidth: " + windowWidth);
        Log.info(getLogcatTag(), "fixLayoutParams windowHeight: " + windowHeight);
        Log.info(getLogcatTag(), "fixLayoutParams getMeasuredWidth: " + getMeasuredWidth());
        Log.info(getLogcatTag(), "fixLayoutParams getMeasuredHeight: " + getMeasuredHeight());
        Log.info(getLogcatTag(), "fixLayoutParams windowsAspectRatio: " + windowsAspectRatio);
        Log.info(getLogcatTag(), "fixLayoutParams displayAspectRatio: " + videoAspectRatio);
        Log.info(getLogcatTag(), "fixLayoutParams targetHeight: " + tmpHeight);
        Log.info(getLogcatTag(), "fixLayoutParams targetWidth: " + tmpWidth);
        Log.info(getLogcatTag(), "fixLayoutParams targetTopMargin: " + tmpTopMargin);
        Log.info(getLogcatTag(), "fixLayoutParams targetLeftMargin: " + tmpLeftMargin);

        if (windowsAspectRatio >= videoAspectRatio) {
            Log.info(getLogcatTag(), "fixLayoutParams windowsAspectRatio >= displayAspectRatio ");
            tmpWidth = tmpHeight * videoAspectRatio;
            layoutParams = new RelativeLayout.LayoutParams((int) tmpWidth, (int) tmpHeight);
            Log.info(getLogcatTag(), "fixLayoutParams LayoutParams targetWidth: " + tmpWidth + ", targetHeight:" + tmpHeight);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = ((int) (tmpLeftMargin - tmpWidth)) / 2;
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.leftMargin: " + layoutParams.leftMargin);
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.topMargin = 0; ");
        } else {
            Log.info(getLogcatTag(), "fixLayoutParams  else //4:3 ");
            tmpHeight = tmpWidth / videoAspectRatio;
            layoutParams = new RelativeLayout.LayoutParams((int) tmpWidth, (int) tmpHeight);
            Log.info(getLogcatTag(), "fixLayoutParams LayoutParams targetWidth: " + tmpWidth + ", targetHeight:" + tmpHeight);
            layoutParams.topMargin = ((int) (tmpTopMargin - tmpHeight)) / 2;
            layoutParams.leftMargin = 0;
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.topMargin: " + layoutParams.topMargin);
            Log.info(getLogcatTag(), "fixLayoutParams layoutParams.leftMargin = 0; ");
        }

        // These project identifiers keep the picture at the top edge regardless of the computed
        // vertical centering.
        if (projectNum != null) {
            if (projectNum.equalsIgnoreCase("LTAGP00") || projectNum.equalsIgnoreCase("LTSDK01") || projectNum.equalsIgnoreCase("LTCAR00-XXXX")) {
                layoutParams.topMargin = 0;
                Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
            }
        }

        return layoutParams;
    }

    // Scales the given aspect ratio to fill this view (or the screen in fullscreen mode), centered
    private RelativeLayout.LayoutParams fixLayoutParamsForFillParent(float videoAspectRatio, boolean isFullscreenMode) {
        // Unlike fixLayoutParams, the picture covers the whole area and the overflow is centered
        // with negative margins: a 7:3 video in 1920x1080 becomes 2520x1080 with a left margin of
        // -300.
        RelativeLayout.LayoutParams layoutParams;

        Pair<Integer, Integer> screenSize = ScreenSizeUtils.getScreenSize(getContext());
        windowWidth = screenSize.first;
        windowHeight = screenSize.second;

        float tmpHeight = getMeasuredHeight();
        float tmpWidth = getMeasuredWidth();
        float tmpTopMargin = getMeasuredHeight();
        float tmpLeftMargin = getMeasuredWidth();
        float windowsAspectRatio = (float) getMeasuredWidth() / (float) getMeasuredHeight();
        if (isFullscreenMode) {
            windowsAspectRatio = (float) windowWidth / (float) windowHeight;
            tmpHeight = windowHeight;
            tmpWidth = windowWidth;
            tmpTopMargin = windowHeight;
            tmpLeftMargin = windowWidth;
        }

        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowWidth: " + windowWidth);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowHeight: " + windowHeight);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getVideoWidth: " + getVideoWidth());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getVideoHeight: " + getVideoHeight());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getMeasuredWidth: " + getMeasuredWidth());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent getMeasuredWidth: " + getMeasuredHeight());
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent windowsAspectRatio: " + windowsAspectRatio);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent displayAspectRatio: " + videoAspectRatio);

        // Growing the dimension chosen by comparing ratios makes the other dimension match the
        // area exactly.
        boolean shouldBeWider = videoAspectRatio >= windowsAspectRatio;
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent shouldBeWider: " + shouldBeWider);

        if (shouldBeWider) {
            tmpWidth = (int) (videoAspectRatio * tmpHeight);
        } else {
            tmpHeight = (int) (tmpWidth / videoAspectRatio);
        }

        layoutParams = new RelativeLayout.LayoutParams((int) tmpWidth, (int) tmpHeight);
        layoutParams.topMargin = ((int) (tmpTopMargin - tmpHeight)) / 2;
        layoutParams.leftMargin = ((int) (tmpLeftMargin - tmpWidth)) / 2;

        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.topMargin: " + layoutParams.topMargin);
        Log.info(getLogcatTag(), "fixLayoutParamsForFillParent layoutParams.leftMargin: " + layoutParams.leftMargin);

        if (projectNum != null) {
            if (projectNum.equalsIgnoreCase("LTAGP00") || projectNum.equalsIgnoreCase("LTSDK01") || projectNum.equalsIgnoreCase("LTCAR00-XXXX")) {
                layoutParams.topMargin = 0;
                Log.info(getLogcatTag(), "fixLayoutParamsForFillParent LTAGP00 =>> layoutParams.topMargin = 0; ");
            }
        }

        return layoutParams;
    }

    /**
     * Short label for the active network, used in the debug chart title; it is "-1" when there is
     * no active network, and unlisted types appear as their numeric type code.
     */
    private static String getNetworkTypeName(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return "-1";
        }
        switch (activeNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "eth";
            case ConnectivityManager.TYPE_VPN:
                return "vpn";
            default:
                return "" + activeNetworkInfo.getType();
        }
    }

    private int getDecoderLastSet() {
        return decoderLastSet;
    }

    /**
     * Reports progress every 250 ms while the position is past 0 and posts itself again each time,
     * so it runs until detach, stop, pause, error or completion removes it; each start site
     * removes it first so only one chain exists.
     */
    private final Runnable positionPoller = new Runnable() {
        @Override
        public void run() {
            if (getCurrentPosition() > 0) {
                notifyStatusChanged("positionChange");
                updateStatusUi();
            }
            mainHandler.postDelayed(positionPoller, 250);
        }
    };

    private boolean crazySeekEnabled = false;

    public boolean isCrazySeekEnabled() {
        return crazySeekEnabled;
    }

    /**
     * True only for 640 or 800 pixel wide video; updateStatusUi combines it with bottomBarEnabled
     * to show the bottom bar.
     */
    public Boolean isCrazySeekEnabledFlag() {
        if (videoWidth == (float) 640 || videoWidth == (float) 800) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enabling schedules the repeating jump only when the media is longer than 1 s. The task is
     * posted on this view, not on mainHandler, so it is cancelled with this view's
     * removeCallbacks.
     */
    public void setCrazySeek(boolean enable) {
        crazySeekEnabled = enable;
        if (player != null) {
            if (enable) {
                if (player.getDuration() > 1000) {
                    MultiPlayer.this.postDelayed(crazySeekTask, 800);
                }
            } else {
                MultiPlayer.this.removeCallbacks(crazySeekTask);
            }
        }
    }

    /**
     * Each run jumps 5 s ahead and schedules itself again 1.4 s later; once the next jump would
     * pass the duration it stops. At 57 s of a 60 s clip, the 62 s target ends the chain.
     */
    private final Runnable crazySeekTask = new Runnable() {
        public void run() {
            if (player != null) {
                Log.info(getLogcatTag(), "Runnable_carzySeek");
                long tmpfwdPosition = (player.getCurrentPosition() + 5 * 1000);
                if (tmpfwdPosition <= player.getDuration()) {
                    try {
                        Log.info(getLogcatTag(), "Runnable_carzySeek seekTo");
                        player.seekTo(tmpfwdPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MultiPlayer.this.postDelayed(crazySeekTask, 1400);
                }
            }
        }
    };

    private Boolean isPrepared = false;

    public Boolean isSeekableNow() {
        if (player != null) {
            return player.isSeekable();
        } else {
            return false;
        }
    }

    public Boolean isPlayingNow() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Static, so the press count is shared by every MultiPlayer instance in the process; both stop
     * tasks reset it to 0.
     */
    private static int pressSeekCount = 0;

    /**
     * Each run counts one press repeat, adjusts the forward speed for the current press mode, then
     * arms fastForwardStopTask again, so the stop task fires only when repeats stop arriving
     * within the delay window.
     */
    private final Runnable fastForwardTask = new Runnable() {
        @Override
        public void run() {
            pressSeekCount++;

            if (pressSeekMode == 0) {
                for (int i = 0; i < seekSpeedTable.length; i++) {
                    if (pressSeekCount == seekSpeedTable[i]) {
                        stepSpeedForward();
                        break;
                    }
                }
            } else if (pressSeekMode == 1) {
                // Mode 1: the first press doubles the speed to 2, and a later press while the
                // speed is still exactly 2 doubles four more times, going straight to 32.
                if (pressSeekCount == 1) {
                    stepSpeedForward();
                } else if (getSpeedForSeek() == 2) {
                    stepSpeedForward();
                    stepSpeedForward();
                    stepSpeedForward();
                    stepSpeedForward();
                }
            } else if (pressSeekMode == 2) {
                // Mode 2 waits for the fifth press before the jump and doubles three times, going
                // from 2 to 16.
                if (pressSeekCount == 1) {
                    stepSpeedForward();
                } else if (getSpeedForSeek() == 2 && pressSeekCount > 4) {
                    stepSpeedForward();
                    stepSpeedForward();
                    stepSpeedForward();
                }
            } else if (pressSeekMode == 3) {
                // Mode 3 sets absolute speeds instead of doubling, switching from lowSeekSpeed to
                // highSeekSpeed once the press count reaches the threshold.
                final int threshold = (Build.MODEL.equalsIgnoreCase("BRAVIA 2015")) ? 100 : 50;
                if (pressSeekCount < threshold) {
                    setForwardSpeed(lowSeekSpeed);
                } else {
                    setForwardSpeed(highSeekSpeed);
                }
            }

            // Removing the pending stop before posting it again extends the release window with
            // each repeat.
            mainHandler.removeCallbacks(fastForwardStopTask);

            if (pressSeekCount > 0) {
                // The first press also announces the scrub and uses the longer window.
                if (pressSeekCount == 1) {
                    notifyStatusChanged("pressFastForward");
                    mainHandler.postDelayed(fastForwardStopTask, longPressDelay);
                } else {
                    if (Build.MODEL.equalsIgnoreCase("BRAVIA 2015") || Build.MODEL.equalsIgnoreCase("INFOCUS")) {
                        mainHandler.postDelayed(fastForwardStopTask, slowPressDelay);
                    } else {
                        mainHandler.postDelayed(fastForwardStopTask, shortPressDelay);
                    }
                }
            }
            Log.info(getLogcatTag(), "runnable_pressDownFastForward");
        }
    };

    /**
     * Runs once repeats stop: cancels the press task, clears the count and flags, and calls
     * startPlayback, which commits the scrub through resumeNormalSpeed because seekSpeed is no
     * longer 1, unless the abr-worker path is taken.
     */
    private final Runnable fastForwardStopTask = new Runnable() {
        public void run() {
            Log.info(getLogcatTag(), "runnable_pressUpUpUpUpUp");
            mainHandler.removeCallbacks(fastForwardTask);
            pressSeekCount = 0;
            seekStopped = false;
            seekReleased = false;
            startPlayback();
        }
    };

    /**
     * Mirror of fastForwardTask for rewinding, using the backward step and set methods and arming
     * backwardStopTask.
     */
    private final Runnable backwardTask = new Runnable() {
        public void run() {
            pressSeekCount++;

            if (pressSeekMode == 0) {
                for (int i = 0; i < seekSpeedTable.length; i++) {
                    if (pressSeekCount == seekSpeedTable[i]) {
                        stepSpeedBackward();
                        break;
                    }
                }
            } else if (pressSeekMode == 1) {
                if (pressSeekCount == 1) {
                    stepSpeedBackward();
                } else if (getSpeedForSeek() == 2) {
                    stepSpeedBackward();
                    stepSpeedBackward();
                    stepSpeedBackward();
                    stepSpeedBackward();
                }
            } else if (pressSeekMode == 2) {
                if (pressSeekCount == 1) {
                    stepSpeedBackward();
                } else if (getSpeedForSeek() == 2 && pressSeekCount > 4) {
                    stepSpeedBackward();
                    stepSpeedBackward();
                    stepSpeedBackward();
                }
            } else if (pressSeekMode == 3) {
                final int threshold = (Build.MODEL.equalsIgnoreCase("BRAVIA 2015")) ? 100 : 50;
                if (pressSeekCount < threshold) {
                    setBackwardSpeed(lowSeekSpeed);
                } else {
                    setBackwardSpeed(highSeekSpeed);
                }
            }

            mainHandler.removeCallbacks(backwardStopTask);

            if (pressSeekCount > 0) {
                if (pressSeekCount == 1) {
                    notifyStatusChanged("pressBackward");
                    mainHandler.postDelayed(backwardStopTask, longPressDelay);
                } else {
                    if (android.os.Build.MODEL.equalsIgnoreCase("BRAVIA 2015") || android.os.Build.MODEL.equalsIgnoreCase("INFOCUS")) {
                        mainHandler.postDelayed(backwardStopTask, slowPressDelay);
                    } else {
                        mainHandler.postDelayed(backwardStopTask, shortPressDelay);
                    }
                }
            }
            Log.info(getLogcatTag(), "runnable_pressDownBackward");
        }
    };

    /**
     * Mirror of fastForwardStopTask for rewinding.
     */
    private final Runnable backwardStopTask = new Runnable() {
        public void run() {
            Log.info(getLogcatTag(), "runnable_pressUpUpUpUpUp");
            mainHandler.removeCallbacks(backwardTask);
            pressSeekCount = 0;
            seekStopped = false;
            seekReleased = false;
            startPlayback();
        }
    };

    /**
     * Set when a scrub key has been released. When the virtual position then hits either end,
     * seekTask reports the clamped position and stops ticking instead of committing, and in mode 3
     * no further tick is scheduled after a release.
     */
    private Boolean seekReleased = false;

    /**
     * Pauses at once and, after the given delay, seeks and restarts through whichever engine is
     * active by then; the runnable is posted on this view, and seekToPosition also clears
     * fakePosition.
     */
    public void postDelaySeekTo(final long seektime, int milliseconds) throws IllegalStateException {
        if (player != null) {
            player.pause();
            Log.info(getLogcatTag(), "postDelaySeekTo(pause):" + seektime);
            MultiPlayer.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.info(getLogcatTag(), "postDelaySeekTo:" + seektime);
                    seekToPosition(seektime);
                    player.start();
                    Log.info(getLogcatTag(), "postDelaySeekTo(start):" + seektime);
                }
            }, milliseconds);
        }
    }

    /**
     * Stops seekTask at its next run; it is set when a released scrub reaches an end and cleared
     * by stopPlayback, resumeNormalSpeed and the stop tasks.
     */
    private Boolean seekStopped = false;

    private Boolean seekForward = true;

    /**
     * One scrub tick: moves fakePosition, clamps it to the media bounds, reports it and schedules
     * the next tick.
     */
    private final Runnable seekTask = new Runnable() {
        public void run() {
            if (seekStopped) {
                return;
            }

            if (seekForward) {
                // Mode 3 moves seekSpeed seconds per tick, while other modes scale seekStepMs, so
                // a 1000 ms step at speed 8 moves 8000 ms; the result is cast to int.
                int stepInterval = (pressSeekMode == 3) ? (int) (seekSpeed * 1000.0f) : (int) ((float) seekStepMs * seekSpeed);
                Long dst = fakePosition + stepInterval;
                if (dst > fakePosition) {
                    fakePosition = dst;
                }
                notifyStatusChanged("fastForward");
            } else {
                int stepInterval = (pressSeekMode == 3) ? (int) (seekSpeed * 1000.0f) : (int) ((float) seekStepMs * seekSpeed);
                Long dst = fakePosition - stepInterval;
                if (dst > fakePosition) {
                    fakePosition = dst;
                }
                fakePosition = dst;
                notifyStatusChanged("backward");
            }

            // Running past the end clamps to 10 s before it, so a duration of 600000 gives 590000;
            // while the key is still held, this commits the seek through resumeNormalSpeed.
            if (fakePosition > getDuration()) {
                fakePosition = getDuration() - 10 * 1000;
                if (seekReleased) {
                    if (seekToPositionListener != null) {
                        seekToPositionListener.onSeekToPosition(fakePosition);
                    }
                    seekStopped = true;
                } else {
                    resumeNormalSpeed();
                }
            } else if (fakePosition < 0) {
                fakePosition = (long) 1;
                if (seekReleased) {
                    if (seekToPositionListener != null) {
                        seekToPositionListener.onSeekToPosition(fakePosition);
                    }
                    seekStopped = true;
                } else {
                    resumeNormalSpeed();
                }
            } else {
                if (seekToPositionListener != null) {
                    seekToPositionListener.onSeekToPosition(fakePosition);
                }

                // Ticks are 250 ms apart by default; in press mode 2 the delay shrinks with the
                // press count, using the table chosen by seekTableIndex.
                int seekDelay = 250;

                if (pressSeekMode == 2) {
                    if (seekTableIndex == 0) {
                        for (int i = (fastSeekTable.length - 1); i > 0; i--) {
                            if (pressSeekCount > fastSeekTable[i]) {
                                seekDelay = seekDelay - i * 28;
                                Log.info(getLogcatTag(), "postDelayed:" + seekDelay);
                                break;
                            }
                        }
                    } else if (seekTableIndex == 1) {
                        for (int i = (slowSeekTable.length - 1); i > 0; i--) {
                            if (pressSeekCount > slowSeekTable[i]) {
                                seekDelay = seekDelay - i * 28;
                                Log.info(getLogcatTag(), "postDelayed:" + seekDelay);
                                break;
                            }
                        }
                    }

                    // The first press waits 701 ms before the second tick, regardless of the
                    // table.
                    if (pressSeekCount == 1) {
                        seekDelay = 500 + 201;
                    }

                    mainHandler.postDelayed(seekTask, seekDelay);
                } else if (pressSeekMode != 3 || !seekReleased) {
                    mainHandler.postDelayed(seekTask, 250);
                }
            }
            updateStatusUi();
        }
    };

    public interface ErrorRetryListener {
    }

    /**
     * Receives every status string passed through notifyStatusChanged, such as "start", "pause",
     * "error" or "positionChange", except those dropped while the abr worker is active.
     */
    public interface StatusChangeListener {
        void onStatusChanged(final String status);
    }

    public void setOnErrorRetryListener(final ErrorRetryListener l) {
        errorRetryListener = l;
    }

    @Deprecated
    public void setOnStatusChangeListener(final StatusChangeListener l) {
        statusChangeListener = l;
    }

    /**
     * Called by updateStatusUi with this view and the engine position whenever the position is
     * positive.
     */
    public interface PositionChangeListener {
        void onPositionChanged(final MultiPlayer multiPlayer, Long position);
    }

    public void setOnPositionChangeListener(final PositionChangeListener l) {
        positionChangeListener = l;
    }

    /**
     * Receives the virtual scrub position on every tick and the committed position when the scrub
     * ends.
     */
    public interface SeekToPositionListener {
        void onSeekToPosition(Long position);
    }

    public void setOnSeekToPositionListener(final SeekToPositionListener l) {
        seekToPositionListener = l;
    }

    public interface StatusCallbackListener {
        // Counts of audio cache samples below 5 s, from 5 s to below 9 s, and the rest
        void onReportReady(GraphicalView chart, int under5SecCount, int from5To9SecCount, int otherCount);

        void onReportEmpty();
    }

    public void setOnStatusCallbackListener(final StatusCallbackListener l) {
        statusCallbackListener = l;
    }

    private PreparedListener preparedListener = null;

    private CompletionListener completionListener = null;

    public void setOnPreparedListener(PreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    private BufferingListener bufferingListener = null;

    public void setOnBufferingUpdateListener(BufferingListener l) {
        bufferingListener = l;
    }

    private SeekCompleteListener seekCompleteListener = null;

    public void setOnSeekCompleteListener(SeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnRemoveSmallWindowListener(EventMarker l) {
        removeSmallWindowListener = l;
    }

    public void setOnVideoSizeChangedListener(VideoSizeListener l) {
        videoSizeListener = l;
    }

    public void setOnPlayerSizeChangedListener(ExtendedListener l) {
        playerSizeListener = l;
    }

    private ErrorListener errorListener = null;

    public void setOnErrorListener(ErrorListener l) {
        errorListener = l;
    }

    private InfoListener infoListener = null;

    public void setOnInfoListener(InfoListener l) {
        infoListener = l;
    }

    private PositionChangeListener positionChangeListener = null;

    private SeekToPositionListener seekToPositionListener = null;

    private StatusCallbackListener statusCallbackListener = null;

    private VideoSizeListener videoSizeListener = null;

    private ExtendedListener playerSizeListener = null;

    private EventMarker removeSmallWindowListener = null;

    private StatusChangeListener statusChangeListener = null;

    private ErrorRetryListener errorRetryListener = null;

    private long channelChangeTime = 0;

    public void setOnChannelChangeTime(long time) {
        channelChangeTime = time;
    }


    /**
     * Builds the tracker callback: each reading updates the speed strings, optionally records
     * samples, and posts the text update through this view so it runs on the UI thread.
     */
    private TrafficTracker.TrafficListener trafficListener() {
        return new TrafficTracker.TrafficListener() {

            @Override
            public void onTraffic(final String downSpeed, final String upSpeed, final long downloadRate, final long uploadRate) {
                downloadSpeed = downSpeed;
                uploadSpeed = upSpeed;
                if (trafficSamplingPaused == false) {
                    if (downloadSamples != null) {
                        // Rates are scaled by 8/1024, so a reading of 128000 becomes 1000.0. A new
                        // maximum is padded by 100 and a new minimum lowered by 50, never below 0,
                        // which gives the chart headroom; a first reading of 1000.0 sets the
                        // bounds to 1100 and 950.
                        Double tmp = ((double) downloadRate * 8) / ((double) 1024);
                        if (tmp >= maxSample) {
                            maxSample = tmp + 100;
                        }
                        if (tmp <= minSample) {
                            minSample = tmp - 50;
                            if (minSample < 0) {
                                minSample = 0;
                            }
                        }
                        downloadSamples.add(tmp);
                    }

                    if (uploadSamples != null) {
                        // Upload readings can only raise the shared maximum.
                        Double tmp = ((double) uploadRate * 8) / ((double) 1024);
                        if (tmp > maxSample) {
                            maxSample = tmp + 100;
                        }
                        uploadSamples.add(tmp);

                    }
                }

                if (trafficView != null) {
                    trafficView.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (trafficView != null) {
                            trafficView.setText("\u4E0B\u8F09\uFF1A" + downloadSpeed + "/s" + "\n" + "\u4E0A\u50B3\uFF1A" + uploadSpeed + "/s");
                        }
                        if (speedTestView != null) {
                            if (showSpeedCountdown) {
                                speedTestView.setVisibility(View.VISIBLE);
                                // Shows how many samples remain: speedTestCount 30 with 12 samples
                                // displays 19.
                                speedTestView.setText("" + (speedTestCount - downloadSamples.size() + 1));
                            } else {
                                speedTestView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Set while detached. setVideoPathInternal, startPlayback and onPrepared stop playback and
     * return when it is set, and completion handling returns without reporting.
     */
    boolean isDetachedFromWindow = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDetachedFromWindow = false;
        // Restarts position polling only if the engine is already playing when the view is
        // attached again.
        if (isPlayingNow()) {
            mainHandler.removeCallbacks(positionPoller);
            mainHandler.post(positionPoller);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.info(getLogcatTag(), "onDetachedFromWindow");
        // Detaching stops polling and traffic sampling before the flag is set.
        mainHandler.removeCallbacks(positionPoller);
        stopTrafficTracker();
        releaseDebugResources();
        isDetachedFromWindow = true;
        super.onDetachedFromWindow();
    }

    /**
     * Cancels every press, stop and scrub task and returns the scrub speed to 1 before stopping
     * the engine, so no pending tick seeks a stopped engine. Clearing isPrepared makes
     * updateAspectRatio ignore calls until the next prepare.
     */
    public void stopPlayback() {
        Log.info(getLogcatTag(), "stopPlayback");
        mainHandler.removeCallbacks(backwardTask);
        mainHandler.removeCallbacks(fastForwardTask);
        mainHandler.removeCallbacks(backwardStopTask);
        mainHandler.removeCallbacks(fastForwardStopTask);
        seekSpeed = 1f;
        seekStopped = false;
        mainHandler.removeCallbacks(seekTask);

        isPrepared = false;

        if (player != null) {
            player.stop();
        }

        releaseAbrWorker();
        mainHandler.removeCallbacks(positionPoller);
        videoWidth = -1;
        videoHeight = -1;

        // For an abr worker, the stop status and UI refresh are skipped.
        if (isAbrWorker) {
            Log.info(getLogcatTag(), "isAbrWorker stopPlayback:" + isAbrWorker);
            return;
        }
        releaseDebugResources();
        notifyStatusChanged("stop");
        updateStatusUi();
    }

    public String getPlayerStatus() {
        return playerStatus;
    }

    /**
     * The status is always stored in playerStatus; only the outside callback is filtered.
     */
    private void notifyStatusChanged(String status) {
        playerStatus = status;
        if (isAbrWorker) {
            Log.info(getLogcatTag(), "isAbrWorker callbackOnStatusChangeListener:" + status);

            if (status.equalsIgnoreCase("prepared") || status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("error") || status.equalsIgnoreCase("start") || status.equalsIgnoreCase("stop")) {
                return;
            }
        }

        if (statusChangeListener != null) {
            statusChangeListener.onStatusChanged(status);
        }
    }

    /**
     * Builds a fresh parser for each call, copies the extra headers in and parses with a callback.
     * On failure, or when no bitrate URL is remembered, it reloads the original URL with isCasting
     * false, which takes the direct path in setVideoPathInternal and does not parse again.
     */
    private void parseBitrateUrls(final String originalURL, String prefKeyUserSetResolution) {
        m3u8Parser = new M3u8Parser(prefKeyUserSetResolution);
        for (Map.Entry<String, String> entry : m3u8Headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            m3u8Parser.addHeader(key, value);
        }
        Log.info("MultiPlayer", " m3u8Parser header map, " + m3u8Headers);
        m3u8Parser.parse(originalURL, new M3u8Parser.BitrateCallback() {
            @Override
            public void onFailure(String orignalURL, String errorCode) {
                Log.error(getLogcatTag(), "MultiPlayer m3u8parser parse fail , errorCode : " + errorCode + ", read originalURL : " + orignalURL);
                setVideoPathInternal(orignalURL, false);
            }

            @Override
            public void onSuccess(ArrayList<String> bitrateURLArray, HashMap<String, String> bitrateURLsMap) {
                if (bitrateURLsMap != null && !bitrateURLsMap.isEmpty()) {
                    String userLastedSetRes = m3u8Parser.getUserLastBitrate(getContext());
                    String newURL = "";
                    Log.debug(getLogcatTag(), "MultiPlayer  UserLastedBitrate : " + userLastedSetRes);

                    int trafficMETRIC = abrTrafficRatioCheck;
                    // A remembered bitrate URL replaces both paths and is loaded into the engine,
                    // and the load timers restart.
                    if (userLastedSetRes != null && !userLastedSetRes.equals("")) {
                        newURL = userLastedSetRes;
                        originalVideoPath = newURL;
                        videoPath = newURL;
                        startTime = new Date().getTime();
                        renderTime = new Date().getTime();
                        try {
                            if (player != null) {
                                player.setVideoPath(videoPath);
                            }
                            abrMode.booleanValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        abrMode = false;
                        setVideoPathInternal(originalURL, false);
                        Log.error(getLogcatTag(), "MultiPlayer m3u8parser parser bitrate fail get bitrate from map is null ");
                    }
                } else {
                    abrMode = false;
                    setVideoPathInternal(originalURL, false);
                    Log.error(getLogcatTag(), "MultiPlayer m3u8parser parser bitrate fail : bitrateURLsMap is null or empty");
                }
            }
        });

    }

    /**
     * Stops now and starts again after 1 s, posted on the engine view; it does nothing without an
     * engine.
     */
    private void restartPlayback() {
        if (player != null) {
            player.stop();
            player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            }, 1000);
        }
    }

    private VirtualDisplayWatcher abrWorker = null;

    /**
     * Unregisters and clears the watcher before dropping it; the null check makes repeated calls
     * do nothing.
     */
    private void releaseAbrWorker() {
        if (abrWorker != null) {
            abrWorker.unregister();
            abrWorker.clear();
            abrWorker = null;
        }
    }

    /**
     * Stopping first keeps at most one tracker; if construction fails, the error is printed and
     * trafficTracker stays null.
     */
    private void startTrafficTracker() {
        try {
            stopTrafficTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            trafficTracker = new TrafficTracker(trafficListener(), 1 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTrafficTracker() {
        if (trafficTracker != null) {
            trafficTracker.release();
            trafficTracker = null;
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Applies the same params object to every engine view, hidden or not, so a later decoder
     * switch keeps the current geometry; requestLayout then runs layout again.
     */
    public void setAllPlayerLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (ijkPlayer != null) {
            ijkPlayer.setLayoutParams(layoutParams);
        }
        if (nativePlayer != null) {
            nativePlayer.setLayoutParams(layoutParams);
        }
        if (exoPlayer != null) {
            exoPlayer.setLayoutParams(layoutParams);
        }
        if (nativeTexturePlayer != null) {
            nativeTexturePlayer.setLayoutParams(layoutParams);
        }
        if (exoTexturePlayer != null) {
            exoTexturePlayer.setLayoutParams(layoutParams);
        }

        requestLayout();
    }

    /**
     * Ignored until onPrepared has set isPrepared; stopPlayback clears it again.
     */
    public void updateAspectRatio(int ratioStyle, boolean isFullscreenMode) {
        if (!isPrepared) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = null;
        aspectRatioMode = ratioStyle;

        // 0: video ratio, 1: fill parent, 3: fit this view, 4: 16:9, 5: 4:3
        switch (ratioStyle) {
            case 0:
                layoutParams = fixLayoutParams((float) videoWidth / videoHeight, isFullscreenMode);
                break;
            case 1:
                layoutParams = fixLayoutParamsForFillParent((float) videoWidth / videoHeight, isFullscreenMode);
                break;
            case 3:
                layoutParams = fixLayoutParams((float) getMeasuredWidth() / (float) getMeasuredHeight(), isFullscreenMode);
                break;
            case 4: {
                layoutParams = fixLayoutParams((float) 16 / 9, isFullscreenMode);
            }
            break;
            case 5: {
                layoutParams = fixLayoutParams((float) 4 / 3, isFullscreenMode);
            }
            break;
            // Unknown styles, including 2, fall back to 16:9 and record mode 4, while the listener
            // below still receives the requested style.
            default: {
                layoutParams = fixLayoutParams((float) 16 / 9, isFullscreenMode);
                aspectRatioMode = 4;
            }
            break;
        }

        // The engine receives the normalized mode.
        if (player != null) {
            player.setAspectRatio(aspectRatioMode);
        }

        setAllPlayerLayoutParams(layoutParams);

        Log.info(getLogcatTag(), "onPlayerSizeChanged playerSize: " + layoutParams.width + ", " + layoutParams.height);
        Log.info(getLogcatTag(), "onPlayerSizeChanged videoSize: " + videoWidth + ", " + videoHeight);
        Log.info(getLogcatTag(), "onPlayerSizeChanged windowsSize: " + windowWidth + ", " + windowHeight);

        if (playerSizeListener != null) {
            playerSizeListener.onExtendedEvent(decoder, layoutParams.width, layoutParams.height, videoWidth, videoHeight, windowWidth, windowHeight, ratioStyle);
        }
    }

    public float getSpeedForSeek() {
        return seekSpeed;
    }

    /**
     * Ends a scrub. It resets the speed, cancels pending ticks, performs the one real seek to
     * fakePosition, and reports that position. seekToPosition sets fakePosition to -1, so the
     * target is kept in a local first.
     */
    private void resumeNormalSpeed() {
        seekSpeed = 1;
        seekStopped = false;
        mainHandler.removeCallbacks(seekTask);
        Long targetPosition = fakePosition;
        seekToPosition(targetPosition);
        abrMode.booleanValue();
        if (isPlayingNow()) {
            notifyStatusChanged("start");
        }
        if (seekToPositionListener != null) {
            seekToPositionListener.onSeekToPosition(targetPosition);
        }
    }

    /**
     * Starts or adjusts a forward scrub to an absolute speed, capturing the current position first
     * when idle. If already going forward or idle, speeds above 128 commit at once; if rewinding,
     * the direction stays backward and a speed of 1 commits. Returns the speed now in use, or 1.0
     * when the scrub ended or there is no engine.
     */
    public float setForwardSpeed(int speed) {
        float currentSpeed = 1.0f;
        if (player != null) {
            if (seekSpeed == 1.0f) {
                fakePosition = getCurrentPosition();
            }

            if (seekForward || seekSpeed == 1.0f) {
                if (speed > maxSeekSpeed) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekForward = true;
                seekSpeed = speed;
            } else {
                if (speed == minSpeedMultiplier) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekSpeed = speed;
            }

            currentSpeed = seekSpeed;
            // Restarting seekTask applies the new speed at once instead of after the pending tick.
            mainHandler.removeCallbacks(seekTask);
            mainHandler.post(seekTask);
        }
        return currentSpeed;
    }

    /**
     * Mirror of setForwardSpeed for rewinding; while going forward, any speed of 1 or less
     * commits.
     */
    public float setBackwardSpeed(int speed) {
        float currentSpeed = 1.0f;
        if (player != null) {
            if (seekSpeed == 1.0f) {
                fakePosition = getCurrentPosition();
            }

            if (!seekForward || seekSpeed == 1.0f) {
                if (speed > maxSeekSpeed) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekForward = false;
                seekSpeed = speed;
            } else {
                if (speed <= minSpeedMultiplier) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekSpeed = speed;
            }

            currentSpeed = seekSpeed;
            mainHandler.removeCallbacks(seekTask);
            mainHandler.post(seekTask);
        }
        return currentSpeed;
    }

    /**
     * Doubles the speed when idle or already going forward, and halves it when rewinding. Halving
     * from 2 commits instead of leaving speed 1, and doubling past 128 commits too; rewinding at
     * 8, three calls go to 4, then 2, then end the scrub.
     */
    public float stepSpeedForward() {
        float currentSpeed = 1.0f;
        if (player != null) {
            if (seekSpeed == 1.0f) {
                fakePosition = getCurrentPosition();
            }

            if (!seekForward && seekSpeed != 1) {
                if ((seekSpeed / 2) == 1) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekSpeed = seekSpeed / 2.0f;
            } else {
                if ((seekSpeed * 2) > maxSeekSpeed) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekForward = true;
                seekSpeed = seekSpeed * 2.0f;
            }

            currentSpeed = seekSpeed;
            mainHandler.removeCallbacks(seekTask);
            mainHandler.post(seekTask);
        }
        return currentSpeed;
    }

    /**
     * Mirror of stepSpeedForward: doubles a backward speed and halves a forward scrub, with the
     * same end conditions.
     */
    public float stepSpeedBackward() {
        float currentSpeed = 1.0f;
        if (player != null) {
            if (seekSpeed == 1.0f) {
                fakePosition = getCurrentPosition();
            }

            if (seekForward && seekSpeed != 1) {
                if ((seekSpeed / 2) == 1) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekSpeed = seekSpeed / 2.0f;
            } else {
                if ((seekSpeed * 2) > maxSeekSpeed) {
                    resumeNormalSpeed();
                    return 1.0f;
                }

                seekForward = false;
                seekSpeed = seekSpeed * 2.0f;
            }

            currentSpeed = seekSpeed;
            mainHandler.removeCallbacks(seekTask);
            mainHandler.post(seekTask);
        }
        return currentSpeed;
    }

    /**
     * Casts to the RelativeLayout type because the engine views are children of this layout.
     */
    public RelativeLayout.LayoutParams getPlayerLayoutParams() {
        if (player != null) {
            return (RelativeLayout.LayoutParams) player.getLayoutParams();
        }

        return null;
    }

    private Long zeroPosition = 0l;

    private Long lastSeekPosition = zeroPosition;

    /**
     * Clears the virtual position, raises any target of 1 ms or less to 1000 ms, and seeks only
     * when the duration is known and the target is before the end; the status and poller restart
     * even without an engine. A target of 0 becomes 1000, and 600000 in a 600000 ms clip is not
     * sent.
     */
    public void seekToPosition(long seekPosition) throws IllegalStateException {
        if (player != null) {
            Log.info(getLogcatTag(), "seekTo:" + seekPosition);
            fakePosition = -1l;

            if (seekPosition <= 1) {
                seekPosition = (long) 1 * 1000;
            }

            if (player.getDuration() > 0 && seekPosition < player.getDuration()) {
                player.seekTo(seekPosition);
            }
        }
        notifyStatusChanged("seekTo");
        mainHandler.removeCallbacks(positionPoller);
        mainHandler.post(positionPoller);
    }

    /**
     * Called after nearly every event: stores the position, refreshes the bottom bar and, in debug
     * mode, rebuilds the overlay text.
     */
    public void updateStatusUi() {
        if (getCurrentPosition() > 0) {
            lastPosition = getCurrentPosition();

            // Only after positionReady has turned true does the retry target follow the position,
            // staying 13 s ahead.
            if (lastPosition > 3 && positionReady == true) {
                retryPosition = lastPosition + 13 * 1000;
            }

            if (positionChangeListener != null) {
                positionChangeListener.onPositionChanged(selfView, getCurrentPosition());
            }
        }
        if (bottomBarEnabled && isCrazySeekEnabledFlag()) {
            bottomBarView.setVisibility(View.VISIBLE);
        } else {
            bottomBarView.setVisibility(View.GONE);
        }

        bottomBarView.post(new Runnable() {
            @Override
            public void run() {
                bottomBarView.setText("");
            }
        });

        if (updateDebugVisibility()) {
            if (debugInfoView != null) {
                String tag = new SimpleDateFormat("MM/dd HH:mm:ss").format(new Date());
                String decoderName = getDecoderName();
                float speedForSeek = getSpeedForSeek();
                float speedForPlayback = getSpeedForPlayback();
                // Minutes and seconds are not zero-padded: 125000 ms prints as 2:5.
                String duration = (getDuration() / 60000) + ":" + (getDuration() % 60000 / 1000);
                String currentPosition = (getCurrentPosition() / 60000) + ":" + (getCurrentPosition() % 60000 / 1000);
                long sec = getCurrentPosition() / 1000;
                String pos = String.valueOf(fakePosition);
                long seekTo = lastPosition;
                int bufferingPercent = this.bufferingPercent;
                String VideoSize = videoWidth + ", " + videoHeight;
                String WindowsSize = windowWidth + ", " + windowHeight;
                String mTimePrepared = startTime / 1000f + " \u79D2";
                String mTimeRenderStart = renderTime / 1000f + " \u79D2";
                String mTimeToShowVideo = channelChangeTime / 1000f + " \u79D2";
                final String debugText = decoderName + "\n"
                        + "time: " + tag + "\n"
                        + "seek speed:" + speedForSeek + ", " + "playback speed:" + speedForPlayback + "\n"
                        + "getDuration:" + duration + "\n"
                        + "currentPosition(time) :" + currentPosition + "\n"
                        + "currentPosition(sec.) :" + sec + "\n"
                        + "fakeCurrentPosition:" + pos + "\n"
                        + "onErrorSeekTo:" + seekTo + "\n"
                        + "bufferingPercent:" + bufferingPercent + "\n"
                        + "VideoSize:" + VideoSize + "\n"
                        + "WindowsSize:" + WindowsSize + "\n"
                        + "onPrepared:" + mTimePrepared + "\n"
                        + "rendering Start:" + mTimeRenderStart + "\n"
                        + "onAction to show video:" + mTimeToShowVideo + "\n"
                        + playerStatus;
                debugInfoView.post(new Runnable() {
                    @Override
                    public void run() {
                        debugInfoView.setText(debugText);
                    }
                });
                if (player != null) {
                    try {
                        if (isDebugReporting == false) {
                            player.prepare();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Replaces any previous watcher with one whose callback stops playback and reports error
     * -1004/403 to the outside error listener, then clears the error state and starts the engine;
     * it expects player to be set.
     */
    private void startAbrWorker() {
        releaseAbrWorker();
        abrWorker = new VirtualDisplayWatcher(getContext(), new Runnable() {
            @Override
            public void run() {
                stopPlayback();
                notifyStatusChanged("error");
                updateStatusUi();

                if (errorListener != null) {
                    errorListener.onError(decoder, -1004, 403);
                }
            }
        });
        errorWhat = 0;
        errorExtra = 0;
        isOnErrorRetry = false;
        player.start();
    }

    /**
     * With abrMode on and a casting HLS source, returns the proxy's source URL; in every other
     * case, the stored videoPath.
     */
    public String getVideoPath() {
        if (abrMode) {
            if (!isHlsSource) {
                return videoPath;
            } else {
                return AbrProxy.getInstance().getSourceUrl();
            }
        }
        return videoPath;
    }

    public void clearVideoPath() {
        videoPath = "";
    }

    public void setVideoPath(String newUrl) {
        setVideoPathInternal(newUrl, false);
    }

    private M3u8Parser m3u8Parser = null;

    /**
     * Always stops current playback first, even for an empty URL, which leaves the player stopped
     * with nothing loaded. Casting .m3u8 URLs go to AbrProxy in abr mode or to the bitrate parser
     * otherwise, and everything else is loaded directly.
     */
    public void setVideoPathInternal(String newUrl, boolean isCasting) {
        Log.error(getLogcatTag(), " setVideoPath " + newUrl);
        // After detach, no new source is loaded.
        if (isDetachedFromWindow) {
            Log.info(getLogcatTag(), "setVideoPath isDetachedFromWindow = " + isDetachedFromWindow);
            Log.info(getLogcatTag(), "setVideoPath call  stopPlayback");
            stopPlayback();
            return;
        }

        stopPlayback();

        if (newUrl == null || newUrl.equalsIgnoreCase("")) {
            return;
        }

        isHlsSource = isCasting;

        Pair<Integer, Integer> screenSize = ScreenSizeUtils.getScreenSize(getContext());
        windowWidth = screenSize.first;
        windowHeight = screenSize.second;

        if (isCasting && newUrl.contains(".m3u8")) {
            if (abrMode) {
                try {
                    AbrProxy.getInstance().setProxyListener(proxyListener);
                    AbrProxy.getInstance().initSourceUrl(newUrl, getContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                parseBitrateUrls(newUrl, m3u8ParserPrefKeyUserSetResolution);
            }
        } else {
            videoPath = newUrl;
            originalVideoPath = newUrl;

            // The load timers restart here; onPrepared and the first-frame info turn them into
            // elapsed times.
            startTime = new Date().getTime();
            renderTime = new Date().getTime();

            try {
                if (player != null) {
                    player.setVideoPath(videoPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deprecated URI path: it skips the detach check and the HLS handling and loads the URI
     * straight into the active engine.
     */
    @Deprecated
    public void setVideoURI(Uri uri) {
        stopPlayback();

        if (uri == null || uri.toString().equalsIgnoreCase("")) {
            return;
        }

        videoPath = uri.toString();

        startTime = new Date().getTime();
        renderTime = new Date().getTime();

        try {
            if (player != null) {
                player.setVideoURI(uri);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: detach check, poller restart, the abr watcher path, then committing a scrub
     * instead of starting, and only then a real start. A call while already playing just reports
     * "start" again.
     */
    public void startPlayback() {
        Log.info(getLogcatTag(), "start");

        if (isDetachedFromWindow) {
            Log.info(getLogcatTag(), "start isDetachedFromWindow = " + isDetachedFromWindow);
            Log.info(getLogcatTag(), "start call  stopPlayback");
            stopPlayback();
            return;
        }

        mainHandler.removeCallbacks(positionPoller);
        mainHandler.post(positionPoller);

        if (isAbrWorker) {
            Log.info(getLogcatTag(), "isAbrWorker start:" + isAbrWorker);
            startAbrWorker();
            Log.info(getLogcatTag(), "isAbrWorker call start");
            return;
        }

        if (seekSpeed != 1.0f) {
            resumeNormalSpeed();
        } else {
            if (player.isPlaying()) {
                if (updateDebugVisibility() == true) {
                    if (debugInfoView != null) {
                        String text = debugInfoView.getText().toString() + "\n" + "already start(), return;";
                        debugInfoView.setText(text);
                    }
                }

                Log.info(getLogcatTag(), "already start(), return;");
                notifyStatusChanged("start");
                updateStatusUi();
                return;
            }

            startTime = new Date().getTime();
            renderTime = new Date().getTime();

            // Hides every engine view except the selected one before showing it.
            releaseUnusedPlayers();

            if (player != null) {
                player.showVideo();
                useDelayedStart = false;
                if (useDelayedStart) {
                    mainHandler.removeCallbacks(retryStartTask);
                    mainHandler.postDelayed(retryStartTask, 800);
                } else {
                    startAbrWorker();
                }
            }

            notifyStatusChanged("start");
            updateStatusUi();
        }
    }

    /**
     * Hides each engine view whose code differs from getDecoder; with no engine, getDecoder
     * returns -1 and every view is hidden.
     */
    private void releaseUnusedPlayers() {
        if (getDecoder() != DECODER_NATIVE) {
            if (nativePlayer != null) {
                nativePlayer.hide();
            }
        }

        if (getDecoder() != DECODER_IJK) {
            if (ijkPlayer != null) {
                ijkPlayer.hideVideo();
            }
        }

        if (getDecoder() != DECODER_EXO) {
            if (exoPlayer != null) {
                exoPlayer.hideVideoView();
            }
        }

        getDecoder();

        if (getDecoder() != DECODER_NATIVE_TEXTURE) {
            if (nativeTexturePlayer != null) {
                nativeTexturePlayer.hideTextureView();
            }
        }

        if (getDecoder() != DECODER_EXO_TEXTURE) {
            if (exoTexturePlayer != null) {
                exoTexturePlayer.hideVideo();
            }
        }
    }

    int retryCount = 0;

    int playCount = 0;

    /**
     * While scrubbing during playback, pause commits the scrub and returns with playback still
     * running; otherwise it pauses the engine and stops polling.
     */
    public void pausePlayback() {
        Log.info(getLogcatTag(), "pause");

        if (player != null) {
            if (player.isPlaying()) {
                if (seekSpeed != 1.0f) {
                    resumeNormalSpeed();
                    return;
                }
            }

            player.pause();
        }

        mainHandler.removeCallbacks(positionPoller);
        notifyStatusChanged("pause");
        updateStatusUi();
    }

    /**
     * Engine views are added first and overlays after them, so the overlays draw on top.
     * setDecoder then selects the initial engine and binds its listeners, and selfView is set
     * last.
     */
    private void initializeView(Context context) {
        setBackgroundColor(Color.rgb(0, 0, 0));

        addPlayerViews();

        addDebugView();

        addBottomBarView();

        addTrafficView();

        addSpeedTestView();

        setDecoder(decoder);

        selfView = this;
    }

    /**
     * Starts as a black strip 1 px tall at the bottom; updateBottomBarHeight resizes it.
     */
    private void addBottomBarView() {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        layoutParams1.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams1.leftMargin = 0;

        bottomBarView = new TextView(getContext());
        bottomBarView.setBackgroundColor(Color.rgb(0, 0, 0));
        bottomBarView.setLayoutParams(layoutParams1);
        addView(bottomBarView);
    }

    private void addDebugView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 5;
        layoutParams.leftMargin = 5;

        debugInfoView = new TextView(getContext());
        debugInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        debugInfoView.setTextColor(Color.parseColor("#f1f1f1"));
        debugInfoView.setLayoutParams(layoutParams);
        debugInfoView.setBackgroundColor(Color.argb(80, 240, 10, 10));

        addView(debugInfoView);
    }

    /**
     * Not created for two specific host package names; any exception while building it is ignored,
     * and the view is added only if it was created.
     */
    private void addSpeedTestView() {
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(CENTER_IN_PARENT);
        layoutParams3.addRule(CENTER_HORIZONTAL);

        try {
            String packageName = getContext().getPackageName();
            if (packageName.equalsIgnoreCase("com.normedex.mobile.gp.litv") || packageName.equalsIgnoreCase("net.fetnet.fetvod")) {
                speedTestView = null;
            } else {
                speedTestView = new TextView(getContext());
                speedTestView.setTextSize(64);
                speedTestView.setLayoutParams(layoutParams3);
                speedTestView.setBackgroundColor(Color.rgb(0, 0, 0));
                speedTestView.setTextColor(Color.rgb(240, 240, 240));
            }
        } catch (Exception e) {
        }

        if (speedTestView != null) {
            Log.error(getLogcatTag(), " add txt_speedTest");
            addView(speedTestView);
        }

    }


    /**
     * Not created for the same two host package names; otherwise it is centered at the top.
     */
    private void addTrafficView() {
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(ALIGN_PARENT_TOP);
        layoutParams2.addRule(CENTER_HORIZONTAL);

        String packageName = getContext().getPackageName();

        if (packageName.equalsIgnoreCase("com.normedex.mobile.gp.litv") || packageName.equalsIgnoreCase("net.fetnet.fetvod")) {
            trafficView = null;
        } else {
            trafficView = new TextView(getContext());
            trafficView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            trafficView.setLayoutParams(layoutParams2);
            trafficView.setBackgroundColor(Color.rgb(240, 240, 240));
            trafficView.setTextColor(Color.rgb(0, 0, 0));
        }

        if (trafficView != null) {
            Log.error(getLogcatTag(), " add txt_Traffic, " + projectNum);
            addView(trafficView);
        }
    }

    /**
     * Every engine view shares one full-size params object and they are stacked in this order; the
     * texture engine view exists only on API 26 and later. A plain empty View is added last, above
     * them.
     */
    private void addPlayerViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;


        ijkPlayer = new PlayerIJK(getContext());
        ijkPlayer.setLayoutParams(layoutParams);
        addView(ijkPlayer);

        nativePlayer = new PlayerNative(getContext());
        nativePlayer.setLayoutParams(layoutParams);
        addView(nativePlayer);

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            nativeTexturePlayer = new PlayerNativeTextureView(getContext());
            nativeTexturePlayer.setLayoutParams(layoutParams);
            addView(nativeTexturePlayer);
        }

        exoPlayer = new PlayerExo(getContext());
        exoPlayer.setLayoutParams(layoutParams);
        addView(exoPlayer);

        exoTexturePlayer = new PlayerExoTextureView(getContext());
        exoTexturePlayer.setLayoutParams(layoutParams);
        addView(exoTexturePlayer);

        View dummy = new View(getContext());
        dummy.setLayoutParams(layoutParams);
        addView(dummy);
    }

    /**
     * Stores the reported size and reapplies the current aspect mode, which only has effect after
     * prepare. For an abr worker it stops there; otherwise it notifies, forwards the event and
     * sizes the bottom bar.
     */
    private void bindVideoSizeListener() {
        if (player != null) {
            player.setOnVideoSizeChangedListener(new VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int mp, int width, int height, int sar_num, int sar_den) {
                    float bottomBarRatio = 0.0f;

                    videoWidth = width;
                    videoHeight = height;
                    Pair<Integer, Integer> screenSize = ScreenSizeUtils.getScreenSize(getContext());
                    windowWidth = screenSize.first;
                    windowHeight = screenSize.second;

                    Log.info(getLogcatTag(), "onVideoSizeChanged mCurrentAspectRatio= " + getCurrentAspectRatio());

                    setAspectRatio(getCurrentAspectRatio());

                    if (isAbrWorker) {
                        Log.info(getLogcatTag(), "onVideoSizeChanged isAbrWorker OnVideoSizeChangedListener:" + String.valueOf(isAbrWorker));
                        return;
                    }

                    notifyStatusChanged("VideoSizeChanged");
                    updateStatusUi();

                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                    }

                    Log.info(getLogcatTag(), "onVideoSizeChanged videoSizeHeight " + videoHeight);
                    Log.info(getLogcatTag(), "onVideoSizeChanged videoSizeWidth " + videoWidth);

                    // Bottom bar share by video width: 2/92 of the view height for 640 and 7/232
                    // for 800, so a 1080 px view gives 23 px and 32 px; other widths hide the bar.
                    if (bottomBarEnabled) {
                        if (videoWidth == (float) 640) {
                            bottomBarRatio = (float) 2 / 92;
                        } else if (videoWidth == (float) 800) {
                            bottomBarRatio = (float) 7 / 232;
                        } else {
                            bottomBarRatio = 0.0f;
                        }

                        updateBottomBarHeight(bottomBarRatio);
                    } else {
                        bottomBarView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Forwards seek completion unless the abr worker is active.
     */
    private void bindSeekCompleteListener() {
        if (player != null) {
            player.setOnSeekCompleteListener(new SeekCompleteListener() {
                @Override
                public void onSeekComplete(int mp) {
                    if (isAbrWorker) {
                        Log.info(getLogcatTag(), "isAbrWorker OnSeekCompleteListener:" + String.valueOf(isAbrWorker));
                        return;
                    }

                    notifyStatusChanged("seekCompleted");
                    updateStatusUi();

                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(mp);
                    }
                }
            });
        }
    }

    /**
     * Stops scrubbing and polling first, then classifies the completion: a duration under 100 ms,
     * or a stop more than 10 s before the end, is reported as an error instead of a completion.
     */
    private void bindCompletionListener() {
        if (player != null) {
            player.setOnCompletionListener(new CompletionListener() {
                @Override
                public void onCompletion(MultiPlayer multiPlayer, int mp) {
                    seekSpeed = 1.0f;
                    mainHandler.removeCallbacks(seekTask);
                    mainHandler.removeCallbacks(positionPoller);

                    if (isAbrWorker) {
                        Log.info(getLogcatTag(), "isAbrWorker OnCompletionListener:" + String.valueOf(isAbrWorker));
                        return;
                    }

                    long duration = getDuration();
                    long currentPosition = getCurrentPosition();
                    Context tmpContext = getContext();
                    Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " onErrorSeekTo = " + lastPosition);
                    Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " dur = " + duration);
                    Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " pos = " + currentPosition);
                    long diffSeek = currentPosition - duration;
                    Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " pos - dur = " + diffSeek);
                    Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " network.getInst(mContext).isConnected() = " + NetworkStatus.getInstance(tmpContext).isConnected());
                    Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " network.getInst(mContext).isAvailable() = " + NetworkStatus.getInstance(tmpContext).isAvailable());

                    if (isDetachedFromWindow) {
                        Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " isDetachedFromWindow = " + isDetachedFromWindow);
                        return;
                    }
                    // A duration of 3600000 with a position of 3000000 gives -600000 and is
                    // reported as error -1004/-100; a duration under 100 ms is reported as
                    // -1004/-500.
                    if (duration < 100 || diffSeek < -10 * 1000) {
                        Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " network");
                        if (duration >= 100 && diffSeek >= -10 * 1000 && tmpContext != null && NetworkStatus.getInstance(tmpContext).isConnected() && NetworkStatus.getInstance(tmpContext).isAvailable()) {
                            Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " isAvailable");
                            notifyStatusChanged("completed");
                            updateStatusUi();

                            if (completionListener != null) {
                                completionListener.onCompletion(selfView, mp);
                            }
                            return;
                        } else if (duration >= 100 && diffSeek <= -10 * 1000) {
                            Log.error(getLogcatTag(), "Error (" + -1004 + "," + -100 + ")");
                            notifyStatusChanged("error");
                            updateStatusUi();

                            if (errorListener != null) {
                                errorListener.onError(mp, -1004, -100);
                            }
                            return;
                        } else {
                            Log.error(getLogcatTag(), "Error (" + -1004 + "," + -500 + ")");
                            notifyStatusChanged("error");
                            updateStatusUi();

                            if (errorListener != null) {
                                errorListener.onError(mp, -1004, -500);
                            }
                            return;
                        }
                    } else {
                        // A stop within 10 s of the end is taken as a real completion.
                        Log.info(getLogcatTag(), "IjkMediaPlayer MEDIA_PLAYBACK_COMPLETE" + " pos - dur >= -10 * 1000");
                    }
                    notifyStatusChanged("completed");
                    updateStatusUi();

                    if (completionListener != null) {
                        completionListener.onCompletion(selfView, mp);
                    }
                }
            });
        }
    }

    private void bindBufferingListener() {
        if (player != null) {
            player.setOnBufferingUpdateListener(new BufferingListener() {
                @Override
                public void onBufferingUpdate(int mp, int percent) {
                    bufferingPercent = percent;
                    notifyStatusChanged("bufferingUpdate");
                    updateStatusUi();

                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate(mp, percent);
                    }
                }
            });
        }
    }

    /**
     * Records the error, reports it, and returns the outside listener's answer, or false when
     * there is no listener.
     */
    private void bindErrorListener() {
        if (player != null) {
            player.setOnErrorListener(new ErrorListener() {
                @Override
                public boolean onError(int type, int what, int extra) {

                    Log.info(getLogcatTag(), "onError:" + what + ", " + extra);
                    Log.info(getLogcatTag(), "onError: onErrorSeekTo= " + lastPosition);

                    mainHandler.removeCallbacks(positionPoller);

                    errorType = type;
                    errorWhat = what;
                    errorExtra = extra;
                    notifyStatusChanged("error");
                    updateStatusUi();

                    if (errorListener != null) {
                        return errorListener.onError(type, errorWhat, errorExtra);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Maps Android media info codes: 701 buffering start (not reported during crazy seek), 702
     * buffering end, 3 first video frame and 703 bandwidth. The abr-worker path returns true.
     */
    private void bindInfoListener() {
        if (player != null) {
            player.setOnInfoListener(new InfoListener() {
                @Override
                public boolean onInfo(int type, int what, int extra) {
                    Log.info(getLogcatTag(), "onInfo:" + what + ", " + extra);
                    abrMode.booleanValue();
                    if (isAbrWorker) {
                        Log.info(getLogcatTag(), "isAbrWorker OnInfoListener:" + String.valueOf(isAbrWorker));
                        return true;
                    }

                    notifyStatusChanged("info");
                    if (what == 701) {
                        if (!isCrazySeekEnabled()) {
                            notifyStatusChanged("bufferingStart");
                        }
                    } else if (what == 702) {
                        notifyStatusChanged("bufferEnd");
                    } else if (what == 3) {
                        // Converts the stamps to elapsed milliseconds; channelChangeTime only
                        // gives a meaningful result when setOnChannelChangeTime stored a start
                        // timestamp.
                        renderTime = new Date().getTime() - renderTime;
                        channelChangeTime = new Date().getTime() - channelChangeTime;
                    } else if (what == 703) {
                        Log.debug(getLogcatTag(), "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    }
                    updateStatusUi();

                    if (infoListener != null) {
                        return infoListener.onInfo(type, what, extra);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Runs once the engine is ready: binds the seek, info, size and buffering listeners, picks the
     * scrub step, arms positionReady, and decides where playback resumes.
     */
    private void bindPreparedListener() {
        if (player != null) {
            player.setOnPreparedListener(new PreparedListener() {
                @Override
                public void onPrepared(final MultiPlayer multiPlayer, int mp) {
                    Log.info(getLogcatTag(), "onPrepared");

                    if (isDetachedFromWindow) {
                        Log.info(getLogcatTag(), "onPrepared isDetachedFromWindow = " + isDetachedFromWindow);
                        Log.info(getLogcatTag(), "onPrepared call  stopPlayback");
                        stopPlayback();
                        return;
                    }

                    bindSeekCompleteListener();
                    bindInfoListener();
                    bindVideoSizeListener();
                    bindBufferingListener();

                    if (getDuration() > (60 * 60 * 1000)) {
                        seekStepMs = 2500;
                    } else if (getDuration() < (60 * 10 * 1000)) {
                        seekStepMs = 250;
                    } else {
                        seekStepMs = 1 * 1000;
                    }

                    positionReady = false;

                    // After 1.5 s, the retry target is set 13 s past the position, or moved 13 s
                    // further when the position is still 3 ms or less.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            positionReady = true;
                            if (getCurrentPosition() > 3 && positionReady == true) {
                                retryPosition = getCurrentPosition() + 13 * 1000;
                            } else {
                                retryPosition += 13 * 1000;
                            }
                        }
                    }, 1500);

                    notifyStatusChanged("prepared");
                    // Converts the load stamp into the time taken to prepare.
                    startTime = new Date().getTime() - startTime;

                    updateStatusUi();

                    // After an error retry, seeks to retryPosition if playback is running; after a
                    // decoder switch, restores the saved speed and seeks to lastPosition. Both
                    // return before preparedListener is called; otherwise lastPosition starts
                    // again at 0.
                    if (isOnErrorRetry) {
                        Log.info(getLogcatTag(), "isOnErrorRetry");
                        isOnErrorRetry = false;
                        long seekTo = retryPosition;
                        if (player.isPlaying() && getDuration() > 1) {
                            seekToPosition(seekTo);
                            isPrepared = true;
                            isAbrWorker = false;
                            return;
                        }
                    } else if (keepBookmarkOnPrepare) {
                        Log.info(getLogcatTag(), "isKeepBookmarkToPlayback");
                        keepBookmarkOnPrepare = false;
                        long seekTo = lastPosition;
                        setSpeedForPlayback(speedForPlayback);
                        speedForPlayback = 1.0f;
                        if (getDuration() > 1) {
                            Log.info(getLogcatTag(), "isKeepBookmarkToPlayback:" + seekTo);
                            seekToPosition(seekTo);
                            isPrepared = true;
                            isAbrWorker = false;
                            return;
                        }
                    } else {
                        Log.info(getLogcatTag(), "onErrorSeekTo 0");
                        lastPosition = 0;
                    }

                    isPrepared = true;
                    abrMode.booleanValue();

                    // The abr worker's prepare clears the flag and is not forwarded.
                    if (isAbrWorker) {
                        Log.info(getLogcatTag(), "isAbrWorker OnPreparedListener:" + String.valueOf(isAbrWorker));
                        isAbrWorker = false;
                        return;
                    }

                    if (preparedListener != null) {
                        preparedListener.onPrepared(selfView, getDecoder());
                    }
                }
            });
        }
    }

    public void setVolumeLevels(float leftVolume, float rightVolume) {
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Any exception from the engine is printed and reported as position 0, which the poller and
     * updateStatusUi treat as no position yet.
     */
    public long getCurrentPosition() {
        long currentPosition = 0;

        try {
            if (player != null) {
                currentPosition = player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentPosition;
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        } else {
            return 0;
        }
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        } else {
            return 0;
        }
    }

    public int getDecoder() {
        if (player != null) {
            return decoder;
        } else {
            return -1;
        }
    }

    public void setMediaCodecEnabled(Boolean enable) {
        mediaCodecEnabled = enable;
    }

    public float getSpeedForPlayback() {
        if (player != null) {
            return player.getSpeed();
        } else {
            return 0;
        }
    }

    /**
     * On systems below API 23 the call does nothing.
     */
    public void setSpeedForPlayback(float speed) {
        // Available on Android 6.0 or later.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (player != null) {
                Log.info("MultiPlayer", "setSpeedForPlayback: " + speed);
                player.setSpeed(speed);
            }
        }
    }

    public String getDecoderName() {
        switch (getDecoder()) {
            case DECODER_EXO_TEXTURE: {
                return "DECODER_EXO_TEXTURE";
            }
            case DECODER_EXO: {
                return "DECODER_EXO";
            }
            case DECODER_IJK: {
                return "DECODER_IJK";
            }
            case DECODER_VLC: {
                return "DECODER_VLC";
            }
            case DECODER_NATIVE: {
                return "DECODER_NATIVE";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Switching saves the playing state and speed, stops the old engine, selects and rebinds the
     * new one, reloads the same path and restarts if it was playing. Reloading through
     * setVideoPath stops playback, so isPrepared stays false until the new engine prepares.
     */
    public void setDecoder(int newDecoder) {
        if (android.os.Build.VERSION.SDK_INT < 26) {
            if (newDecoder == DECODER_NATIVE_TEXTURE) {
                Log.info("MultiPlayer", "NOT SUPPORT DECODER_NATIVE_TEXTURE");
                return;
            }
        }

        Boolean isPlaying = false;
        if (player != null) {
            isPlaying = player.isPlaying();
            // keepBookmarkOnPrepare lets the next onPrepared return to lastPosition.
            keepBookmarkOnPrepare = isPlaying;
            speedForPlayback = getSpeedForPlayback();
            player.stop();
        }

        switch (newDecoder) {
            case DECODER_NATIVE_TEXTURE: {
                player = nativeTexturePlayer;
            }
            break;
            case DECODER_NATIVE: {
                player = nativePlayer;
            }
            break;
            case DECODER_IJK: {
                player = ijkPlayer;
            }
            break;
            case DECODER_VLC: {
            }
            break;
            case DECODER_EXO: {
                player = exoPlayer;
            }
            break;
            case DECODER_EXO_TEXTURE: {
                player = exoTexturePlayer;
            }
            break;
            default: {
                player = null;
            }
            break;
        }

        decoder = newDecoder;
        // Only these four listeners are bound at switch time; onPrepared binds the rest.
        bindPreparedListener();
        bindCompletionListener();
        bindErrorListener();
        bindVideoSizeListener();

        decoderLastSet = newDecoder;
        notifyStatusChanged("changeDecoder");

        if (getVideoPath() == null || getVideoPath().equalsIgnoreCase("")) {
            if (isPlaying) {
                startPlayback();
            }
            return;
        }

        setVideoPath(getVideoPath());

        if (isPlaying) {
            startPlayback();
        }
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Null is ignored and the previous value kept.
     */
    public void setMacAddress(String mac) {
        if (mac != null) {
            macAddress = mac;
        }
    }

    /**
     * Null is ignored; for one identifier, the traffic and speed-test overlays are removed.
     */
    public void setProjectNum(String project) {
        if (project != null) {
            Log.error(getLogcatTag(), " setProjectNum: " + project);
            projectNum = project;
            if (projectNum.equalsIgnoreCase("LTAGP00")) {
                try {
                    removeView(trafficView);
                    Log.error(getLogcatTag(), " projectNum = " + projectNum + ", remove txt_Traffic ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    removeView(speedTestView);
                    Log.error(getLogcatTag(), " projectNum = " + projectNum + ", remove txt_speedTest ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only during an error retry: loads the new URL and restarts playback 1 s later.
     */
    public void setRetryVideoPath(String newUrl) {
        if (isOnErrorRetry) {
            Log.info(getLogcatTag(), "setRetryVideoPath");
            setVideoPath(newUrl);
            restartPlayback();
        }
    }

    public void setPlayerFocusable(boolean focusable) {
        if (player != null) {
            player.setPlayerFocusable(focusable);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setLogcatTag(String tag) {
        logcatTag = tag;
    }

    /**
     * An empty tag gives "MultiPlayer"; "abc" gives "MultiPlayer-abc".
     */
    public String getLogcatTag() {
        if (logcatTag == null || logcatTag.isEmpty()) {
            return "MultiPlayer";
        }

        return "MultiPlayer" + "-" + logcatTag;
    }

    /**
     * Always uses the non-fullscreen area.
     */
    public void setAspectRatio(int aspectRatioMode) {
        updateAspectRatio(aspectRatioMode, false);
    }

    public int getCurrentAspectRatio() {
        return aspectRatioMode;
    }

    public void setDisplay(SurfaceHolder sh) {
        if (player != null) {
            player.setDisplay(sh);
        }
    }

    public Boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Debug mode also switches the traffic tracker, and the engine receives the flag too.
     */
    public void setDebugMode(Boolean enable) {
        debugMode = enable;
        setTrafficTrackerMode(enable);
        if (player != null) {
            player.setDebugMode(enable);
        }
    }

    /**
     * Shows the debug overlay only in debug mode, except that with bottomBarEnabled and debug off
     * it stays visible at 1x1 px; returns the debug mode.
     */
    public Boolean updateDebugVisibility() {
        if (debugInfoView != null) {
            if (getDebugMode()) {
                debugInfoView.setVisibility(View.VISIBLE);
            } else {
                debugInfoView.setVisibility(View.GONE);
            }

            if (bottomBarEnabled && !getDebugMode()) {
                debugInfoView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                        1, 1);
                layoutParams1.topMargin = 0;
                layoutParams1.leftMargin = 0;
                debugInfoView.setLayoutParams(layoutParams1);
            } else {
                if (debugInfoView.getLayoutParams() == null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 5;
                    layoutParams.leftMargin = 5;

                    debugInfoView.setLayoutParams(layoutParams);
                }
            }
        }
        return getDebugMode();
    }

    public Boolean updateTrafficVisibility() {
        if (trafficView != null) {
            if (getTrafficTrackerMode()) {
                trafficView.setVisibility(View.VISIBLE);
            } else {
                trafficView.setVisibility(View.GONE);
            }
        }
        return getTrafficTrackerMode();
    }

    private GraphicalView debugChart = null;

    /**
     * Once per second while counting down: shows the remaining seconds, starts the engine on the
     * first tick and polls the IJK media info. From 60, ticks show 60 down to 0 and the report
     * runs when the count drops below 0, after 61 ticks; if counting stops, the report runs at
     * once.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (isCountingDown == true) {
                if (speedTestView != null) {
                    speedTestView.setText("" + countdownSeconds);
                }

                if (countdownTicks == 0) {
                    player.start();
                }

                countdownTicks++;
                countdownSeconds--;

                if (getDecoder() == DECODER_IJK) {
                    try {
                        ijkPlayer.getMediaInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (countdownSeconds < 0) {
                    doDebugReport();
                    return;
                }

                mainHandler.postDelayed(countdownTask, 1000);
            } else {
                doDebugReport();
            }
        }
    };

    public boolean isPaused() {
        if (playerStatus.equalsIgnoreCase("pause")) {
            return true;
        }
        return false;
    }

    private boolean isCountingDown = false;

    private boolean debugReportAdded = false;

    public String getSubTitle() {
        return "";
    }

    /**
     * Counts down from MAX_DEBUG_SEC.
     */
    private int countdownSeconds = MAX_DEBUG_SEC;

    private static final int MAX_DEBUG_SEC = 60;

    private int countdownTicks = 0;

    /**
     * A ratio of 0 hides the bar; otherwise the height is that share of the measured height,
     * capped at half of it, so 7/232 of 1080 gives 32 px.
     */
    public void updateBottomBarHeight(float newRatio) {
        if (newRatio == 0.0f) {
            bottomBarView.setVisibility(View.GONE);
            return;
        }

        RelativeLayout.LayoutParams layoutParams;

        int tmpHeight = (int) ((float) getMeasuredHeight() * newRatio);

        if (tmpHeight > (getMeasuredHeight() / 2)) {
            tmpHeight = (int) (getMeasuredHeight() / 2);
        }

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tmpHeight);

        Log.info(getLogcatTag(), "tmpHeight" + tmpHeight);

        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = 0;
        bottomBarView.setLayoutParams(layoutParams);
        bottomBarView.setVisibility(View.VISIBLE);

        postInvalidate();
    }

    /**
     * Only the IJK engine keeps cache statistics, so for other engines onReportEmpty is called
     * right away. Otherwise the engine stops, the other views are hidden and the chart is built
     * after 1.1 s.
     */
    public void doDebugReport() {
        Log.info(getLogcatTag(), "doDebugReport");
        if (!(getDecoder() == DECODER_IJK)) {
            if (statusCallbackListener != null) {
                statusCallbackListener.onReportEmpty();
            }
            return;
        }

        isDebugReporting = true;

        player.stop();

        releaseUnusedPlayers();

        Log.info(getLogcatTag(), "doDebugReport - stopPlayback");

        MultiPlayer.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTrafficTrackerMode(false);
                if (speedTestView != null) {
                    speedTestView.setVisibility(View.GONE);
                }
                debugInfoView.setVisibility(View.GONE);

                Log.info(getLogcatTag(), "doDebugReport - Runnable");

                ArrayList<Double> vCacheDurationList = ijkPlayer.getVCacheDurationList();
                ArrayList<Double> aCacheDurationList = ijkPlayer.getACacheDurationList();
                ijkPlayer.getVCacheBytesList();
                ijkPlayer.getACacheBytesList();

                // A chart needs more than nine audio samples; shorter runs clear the lists and
                // report empty.
                if (aCacheDurationList.size() > 9) {
                    List<double[]> x = new ArrayList<double[]>();
                    List<double[]> y = new ArrayList<double[]>();

                    int under5SecCount = 0;
                    int from5To9SecCount = 0;
                    int otherCount = 0;

                    {
                        // X values are the sample indices 0 to n-1.
                        int arraySize = vCacheDurationList.size();
                        double[] aValue = new double[arraySize];
                        for (int i = 0; i < arraySize; i++) {
                            aValue[i] = i;
                        }

                        x.add(aValue);
                        x.add(aValue);
                        x.add(aValue);
                        x.add(aValue);
                    }

                    {
                        int arraySize = vCacheDurationList.size();
                        double[] bValue = new double[arraySize];
                        for (int i = 0; i < arraySize; i++) {
                            // Cache durations are divided by 1000, so y is in seconds, and each
                            // sample widens the shared bounds.
                            bValue[i] = vCacheDurationList.get(i) / 1000;
                            if (bValue[i] >= maxSample) {
                                maxSample = bValue[i];
                            }
                            if (bValue[i] <= minSample) {
                                minSample = bValue[i];
                                if (minSample < 0) {
                                    minSample = 0;
                                }
                            }
                        }
                        y.add(bValue);
                    }
                    {
                        int arraySize = vCacheDurationList.size();
                        double[] bValue = new double[arraySize];

                        for (int i = 0; i < arraySize; i++) {
                            bValue[i] = aCacheDurationList.get(i) / 1000;

                            // Audio samples are counted into three buckets by seconds: 3.2 falls
                            // under 5, 7.0 into 5 to 9, and 12.0 or negative values into the rest.
                            if (bValue[i] >= 0 && bValue[i] < 5) {
                                under5SecCount++;
                            } else if (bValue[i] >= 5 && bValue[i] < 9) {
                                from5To9SecCount++;
                            } else {
                                otherCount++;
                            }

                            if (bValue[i] >= maxSample) {
                                maxSample = bValue[i];
                            }
                            if (bValue[i] <= minSample) {
                                minSample = bValue[i];
                                if (minSample < 0) {
                                    minSample = 0;
                                }
                            }
                        }
                        y.add(bValue);
                    }
                    ChartBuilder cb = new ChartBuilder(getContext());
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdf.format(calendar.getTime());
                    String[] titles = new String[]{"\u5f71\u50cf", "\u8072\u97f3"};
                    // The x axis spans 0 to size + 1 and the y axis 0 to maxSample + 1; the title
                    // adds the date, project, device model, stored address and network type.
                    debugChart = cb.
                            createChart(
                                    titles,
                                    x,
                                    y,
                                    0.0, vCacheDurationList.size() + 1,
                                    0.0, maxSample + 1,
                                    "\u6e2c\u8a66\u7d50\u679c" + " (" + date + ")" + "(" + projectNum + "," + Build.MODEL + ")" + "(" + macAddress + "/" + getNetworkTypeName(getContext()) + ")");
                    debugChart.setDrawingCacheEnabled(true);

                    if (debugReportAdded == false) {
                        MultiPlayer.this.addView(debugChart);
                    }

                    isDebugReporting = false;

                    // The lists are cleared after charting so the next report starts from new
                    // samples.
                    ijkPlayer.clearCacheLists();

                    Log.info(getLogcatTag(), "doDebugReport - addView");
                    if (statusCallbackListener != null) {
                        statusCallbackListener.onReportReady(debugChart, under5SecCount, from5To9SecCount, otherCount);
                    }
                } else {
                    isDebugReporting = false;
                    ijkPlayer.clearCacheLists();
                    if (statusCallbackListener != null) {
                        statusCallbackListener.onReportEmpty();
                    }
                }
            }
        }, 1100);
    }

    /**
     * Set while a report is being collected; updateStatusUi checks it.
     */
    private boolean isDebugReporting = false;

    private boolean showSpeedCountdown = false;

    public void releaseDebugResources() {
    }

    private String bitrateLabel = "";

    private int speedTestCount = 0;

    private ArrayList<String> bitrateUrls = new ArrayList<String>();

}
