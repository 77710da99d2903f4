/*
 * Wraps an IJK video view in an Android RelativeLayout so it can serve as a BasePlayer. Playback
 * calls go mostly to the view, while the underlying IMediaPlayer is only known once the view
 * reports onPrepared. At that point the player-level listeners are attached and a red debug
 * overlay can be filled with decoder, cache, speed and track details. Both the constructors and
 * stop() go through initPlayer, which builds the video view and the debug view and binds the
 * view-level listeners. Each external listener gets the fixed vendorType as its source tag.
 */
package com.normedex.lib.player.ijk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normedex.lib.player.PlayerControl.BufferingListener;
import com.normedex.lib.player.PlayerControl.CompletionListener;
import com.normedex.lib.player.PlayerControl.ErrorListener;
import com.normedex.lib.player.PlayerControl.InfoListener;
import com.normedex.lib.player.PlayerControl.PreparedListener;
import com.normedex.lib.player.PlayerControl.SeekCompleteListener;
import com.normedex.lib.player.PlayerControl.VideoSizeListener;
import com.normedex.lib.player.obj.BasePlayer;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logging.LogManager;
import com.normedex.mobile.gp.litv.R;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MediaPlayerCompat;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

/**
 * IJK Player
 *
 */
public class PlayerIJK extends BasePlayer {

    /**
     * Replaced by createVideoView whenever initPlayer or setPlayerFocusable runs; it is non-null
     * from the end of construction on, though most methods still guard it.
     */
    private IjkVideoView videoView = null;    // IJK video view
    /**
     * Null from the start until the view's onPrepared callback stores the prepared player; the
     * buffering and seek callbacks store their own player argument here again.
     */
    private IMediaPlayer mediaPlayer = null;  // IJK media player
    /**
     * Passed as the first argument to every external listener call made here and returned by
     * getDecoder, so callers can tell which player raised an event.
     */
    private final int vendorType = 2;         // vendor type reported to the listeners
    
    /**
     * Constructor
     */
    public PlayerIJK(Context context) {
        super(context);
        // Java runs the field initializers below after super(context) returns and before this
        // line, so playerFocusable, debugMode and the listener fields already hold their defaults
        // when initPlayer reads them.
        initPlayer();
    }

    /**
     * Constructor
     */
    public PlayerIJK(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * Builds a full-size IjkVideoView and adds it as a child, first stopping and removing any
     * earlier view so only one video view is attached. The shared native log listener is handed to
     * each new view, so log filtering stays the same across rebuilds.
     */
    private void createVideoView(Boolean playerFocusable) {
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        videoParams.topMargin = 0;
        videoParams.leftMargin = 0;

        if(videoView!=null) {
            videoView.stopPlayback();
            removeView(videoView);
            // The old view's playback is stopped and its player dropped here. mediaPlayer stays null until the new view
            // reports onPrepared, so methods that guard on mediaPlayer do nothing until then.
            mediaPlayer = null;
        }

        // getLogFromNativeListener creates the listener only once, so every view built here shares
        // the same instance.
        videoView = new IjkVideoView(getContext(), playerFocusable, getLogFromNativeListener());
        videoView.setLayoutParams(videoParams);
        addView(videoView);
    }
    
    /**
     * Attached to the player rather than the view, so it can only be bound once mediaPlayer
     * exists; bindPreparedListener calls it from onPrepared for that reason.
     */
    private void bindBufferingListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                    // The callback stores the player that raised the event, so mediaPlayer points
                    // at the player that last reported buffering.
                    mediaPlayer = iMediaPlayer;
                    if(PlayerIJK.this.bufferingListener!=null) {
                        PlayerIJK.this.bufferingListener.onBufferingUpdate(vendorType, percent);
                    }
                }
            });
        }
    }
    
    /**
     * Bound on the view, so it works before prepare; it reads completionListener at call time, so
     * a listener set after binding is still reached.
     */
    private void bindCompletionListener() {
        if(videoView != null) {
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if(completionListener!=null) {
                        // The external callback gets null as its first argument and vendorType to
                        // identify the source.
                        completionListener.onCompletion(null, vendorType);
                    }
                }
            });
        }
    }
    
    /**
     * When no external error listener is set the callback returns false, leaving the error
     * unhandled for the view's own error handling.
     */
    private void bindErrorListener() {
        if(videoView != null) {
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    if(PlayerIJK.this.errorListener!=null) {
                        return PlayerIJK.this.errorListener.onError(vendorType, what, extra);
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * Logs every info event, then forwards it; returns false when no external listener is set.
     */
    private void bindInfoListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Log.info("onInfo", "onInfo:" + what + ", " + extra);
                    if(PlayerIJK.this.infoListener!=null) {
                        return PlayerIJK.this.infoListener.onInfo(vendorType, what, extra);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * This callback is the point where the player becomes available: it stores it, binds the four
     * player-level listeners, notifies the external prepared listener, then calls prepare() to
     * refresh the debug overlay.
     */
    private void bindPreparedListener() {
        if(videoView != null) {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Must be stored before the bind calls below, since each of them does nothing
                    // while mediaPlayer is null.
                    mediaPlayer = iMediaPlayer;
                    PlayerIJK.this.bindInfoListener();
                    PlayerIJK.this.bindSeekCompleteListener();
                    PlayerIJK.this.bindVideoSizeListener();
                    PlayerIJK.this.bindBufferingListener();
                    
                    // External API
                    if(preparedListener!=null) {
                        preparedListener.onPrepared(null, vendorType);
                    }
                    
                    // Runs after the external callback, so the debug text reflects any state that
                    // callback changed.
                    PlayerIJK.this.prepare();
                }
            });
        }
    }
    
    /**
     * Bound only after prepare, like the other player-level listeners; the callback also refreshes
     * mediaPlayer from its argument.
     */
    private void bindSeekCompleteListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    mediaPlayer = iMediaPlayer;
                    if(PlayerIJK.this.seekCompleteListener!=null) {
                        PlayerIJK.this.seekCompleteListener.onSeekComplete(vendorType);
                    }
                }
            });
        }
    }
    
    /**
     * Passes the width, height and sample aspect ratio parts (sarNum/sarDen) straight through to
     * the external listener.
     */
    private void bindVideoSizeListener() {
        if(mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                    if(PlayerIJK.this.videoSizeListener!=null) {
                        PlayerIJK.this.videoSizeListener.onVideoSizeChanged(vendorType, width, height, sarNum, sarDen);
                    }
                }
            });
        }
    }

    /**
     * Returns the concrete IjkMediaPlayer behind mediaPlayer, unwrapping a MediaPlayerProxy when
     * needed. The result is null when no player is prepared, when the player or the proxy's inner
     * player is of another type, or when any exception is thrown, so every caller must check for
     * null.
     */
    private IjkMediaPlayer getIjkMediaPlayer() {
        IjkMediaPlayer ijkMediaPlayer = null;
        try {
            IMediaPlayer mediaPlayer = getIMediaPlayer();
            if(mediaPlayer instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
            }else if(mediaPlayer instanceof MediaPlayerProxy) {
                IMediaPlayer impl = ((MediaPlayerProxy) mediaPlayer).getInternalMediaPlayer();
                if(impl != null && impl instanceof IjkMediaPlayer) {
                    ijkMediaPlayer = (IjkMediaPlayer) impl;
                }
            }
        }catch (Exception e){

        }
        return ijkMediaPlayer;
    }

    /**
     * Creates the native log listener on first use and returns the same instance afterwards.
     */
    private IjkMediaPlayer.OnLogFromNativeListener getLogFromNativeListener() {
        if(logListener == null) {
            logListener = new IjkMediaPlayer.OnLogFromNativeListener() {
                @Override
                public void onLogFromNative(int level, String tag, String msg) {
                    // Messages that are null or contain any of the three filtered substrings are
                    // dropped; the rest go to Log.info when debug logging is on, otherwise to
                    // LogManager together with the native level.
                    if( msg != null &&
                        msg.contains("Invalid timestamps") == false &&
                        msg.contains("invalid dts/pts") == false &&
                        msg.contains(" pes_code=0x") == false
                    ) {
                        if(Log.debugEnabled) {
                            Log.info(tag, msg);
                        } else {
                            LogManager.instance().log(level, tag, msg);
                        }
                    }
                }
            };
        }
        return logListener;
    }

    /**
     * Turns milliseconds into a clock string. For 3,725,000 ms: total_secs 3725, hours 1, minutes
     * 2, seconds 5, giving "01:02:05"; 65,000 ms gives "01:05".
     */
    private String formatDuration(long duration) {
        long total_secs = duration / 1000;

        long hours = total_secs / 3600;
        long minutes =  (total_secs % 3600) / 60;
        long seconds = total_secs % 60;

        // Zero or negative durations yield "--:--" even though the fields above were already
        // computed.
        if (duration <= 0) {
            return "--:--";
        } else if (hours >= 100) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Maps an ITrackInfo track type to a localized label from the app resources, with a separate
     * "unknown" label for any other value.
     */
    private String trackTypeName(int trackType) {
        Context context = getContext();

        switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return context.getString(R.string.track_type_video);
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return context.getString(R.string.track_type_audio);
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return context.getString(R.string.track_type_timedtext);
            case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                return context.getString(R.string.track_type_subtitle);
            case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
                return context.getString(R.string.track_type_metadata);
            default:
                return context.getString(R.string.track_type_unknown);
        }
    }

    /**
     * Shows or hides the debug overlay from debugMode; debugView must already exist, which
     * initDebugView guarantees before calling it.
     */
    private void updateDebugVisibility() {
        if(debugMode) {
            debugView.setVisibility(View.VISIBLE);
        }else{
            debugView.setVisibility(View.GONE);
        }
    }

    /**
     * From 1000 ms up, the value is shown in seconds with two decimals (1500 gives "1.50 sec");
     * below that it is whole milliseconds (999 gives "999 msec").
     */
    private static String formatMillis(long ms) {
        if(ms >= 1000) {
            float sec = ((float)ms)/1000f;
            return String.format(Locale.US, "%.2f sec", sec);
        } else {
            return String.format(Locale.US, "%d msec", ms);
        }
    }

    /**
     * Uses decimal units. From 100,000 bytes it shows MB (250,000 gives "0.25 MB"), from 100 bytes
     * it shows KB (5,000 gives "5.0 KB"), and below that plain bytes (99 gives "99 B").
     */
    private static String formatBytes(long bytes) {
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", ((float)bytes) / 1000 / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", ((float)bytes) / 1000);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    /**
     * Converts a byte count over an elapsed time into a rate; a non-positive time or byte count
     * gives "0 B/s" and avoids dividing by zero.
     */
    private static String formatSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }

        if (bytes <= 0) {
            return "0 B/s";
        }

        // getMediaInfo passes 1000 ms, so the rate equals the byte count: 2,500,000 gives "2.50
        // MB/s", 1,500 gives "1.5 KB/s", 800 gives "800 B/s".
        float bytes_per_sec = ((float)bytes) * 1000f /  elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", ((float)bytes_per_sec) / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", ((float)bytes_per_sec) / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long)bytes_per_sec);
        }
    }

    /**
     * Shared setup for the constructors and stop(): sets the player info, builds the video view,
     * adds the debug overlay, then binds the listeners that live on the view. The player-level
     * listeners are left to onPrepared.
     */
    private void initPlayer(){
        super.setPlayerInfo("PlayerLib02", "0.8.8-2");
        // The current playerFocusable value, TRUE by default, decides whether the new view is
        // focusable.
        Boolean playerFocusable = this.playerFocusable;
        createVideoView(playerFocusable);
        initDebugView();
        bindPreparedListener();
        bindCompletionListener();
        bindErrorListener();
    }

    /**
     * Adds a small text view pinned to the top-right corner with a semi-transparent red
     * background, then applies the current debugMode to its visibility.
     */
    private void initDebugView() {

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        infoParams.topMargin = 5;
        infoParams.rightMargin = 5;
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        debugView = new TextView(getContext());
        debugView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        debugView.setTextColor(Color.parseColor("#f1f1f1"));
        debugView.setLayoutParams(infoParams);
        // The alpha value 100 of 255 keeps the video visible behind the overlay.
        debugView.setBackgroundColor(Color.argb(100, 240, 10, 10));
        addView(debugView);
        updateDebugVisibility();
    }
    
    private IjkMediaPlayer.OnLogFromNativeListener logListener = null;// IJK Log Listener
    private TextView debugView = null;                               // Debug View
    /**
     * Read by initPlayer and replaced by setPlayerFocusable; the Boolean is passed straight to the
     * IjkVideoView constructor.
     */
    private Boolean playerFocusable = Boolean.TRUE;
    /**
     * Controls both the overlay's visibility and whether prepare() fills it with getMediaInfo
     * text.
     */
    private boolean debugMode = false;
    private String videoPath = "";                // 影片路徑

    private Boolean logEnabled = Boolean.FALSE;

    // Listener

    private PreparedListener preparedListener = null;               // 影片已在後台預備好了
    private CompletionListener completionListener = null;           // 影片播放完成
    private BufferingListener bufferingListener = null;             // 影片緩衝更新
    private SeekCompleteListener seekCompleteListener = null;       // 影片複習快轉確認
    private VideoSizeListener videoSizeListener = null;             // 影片大小變化
    private ErrorListener errorListener = null;                     // 影片播放發生錯誤
    private InfoListener infoListener = null;                       // 影片播放將要發生的訊息
    
    /**
     * The four sample lists grow together, one entry each per getMediaInfo call, so they always
     * have the same length and matching indexes.
     */
    private ArrayList<Double> vCacheDurations = new ArrayList<>();
    private ArrayList<Double> aCacheDurations = new ArrayList<>();
    private ArrayList<Double> vCacheBytes = new ArrayList<>();
    private ArrayList<Double> aCacheBytes = new ArrayList<>();
    /**
     * getMediaInfo stops adding samples once vCacheDurations reaches this size; only
     * clearCacheLists makes room again.
     */
    private final int maxCacheSamples = 14400;
    
    /**
     * 清除暫存資料細節
     */
    public void clearCacheLists() {
        // Empties each list and then replaces it with a new one, so a list obtained earlier
        // through the get...List methods is left empty and no longer receives samples.
        if(vCacheDurations!=null) {
            vCacheDurations.clear();
            vCacheDurations = new ArrayList<Double>();
        }
        if(aCacheDurations!=null) {
            aCacheDurations.clear();
            aCacheDurations = new ArrayList<Double>();
        }
        if(vCacheBytes!=null) {
            vCacheBytes.clear();
            vCacheBytes = new ArrayList<Double>();
        }
        if(aCacheBytes!=null) {
            aCacheBytes.clear();
            aCacheBytes = new ArrayList<Double>();
        }
    }

    // Shows the media info in the debug view when debug mode is on
    @Override
    public void prepare() {
        if(debugMode) {
            // The text is set inside a Runnable posted to debugView, so the update runs on the
            // view's UI thread even if prepare() is called from a player callback; any exception
            // from getMediaInfo is only printed.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                try {
                    debugView.setText(getMediaInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }};

            debugView.post(runnable);
        }
    }

    @Override
    public void showVideo() {
        if(videoView!=null)
            videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns -1 when no IjkMediaPlayer can be reached, which separates "no player" from an empty
     * cache of 0 bytes; the other cache getters follow the same rule.
     */
    public long getAudioCachedBytes() {
        long bytes = -1;
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        if(ijkMediaPlayer!=null) {
            bytes = ijkMediaPlayer.getAudioCachedBytes();
        }
        return bytes;
    }

    public long getAudioCachedDuration() {
        long duration = -1;
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        if(ijkMediaPlayer!=null) {
            duration = ijkMediaPlayer.getAudioCachedDuration();
        }
        return duration;
    }

    /**
     * Returns 0 when there is no video view; getDuration follows the same rule.
     */
    @Override
    public long getCurrentPosition() {
        long cp = 0;
        if(videoView!=null) {
            cp = videoView.getCurrentPosition();
        }
        return cp;
    }

    @Override
    public long getDuration() {
        long dr = 0;
        if(videoView!=null) {
            dr = videoView.getDuration();
        }
        return dr;
    }

    /**
     * Both frame-rate getters return -1 when no IjkMediaPlayer can be reached or the call throws.
     */
    @Override
    public float getFpsDecode() {
        float decoder = -1;
        try {
            IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
            if (ijkMediaPlayer != null) {
                decoder = ijkMediaPlayer.getVideoDecodeFramesPerSecond();
            }
        }catch (Exception e) {

        }
        return decoder;
    }

    @Override
    public float getFpsOutput() {
        float output = -1;
        try {
            IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
            if (ijkMediaPlayer != null) {
                output = ijkMediaPlayer.getVideoOutputFramesPerSecond();
            }
        }catch (Exception e){

        }
        return output;
    }

    /**
     * Builds the multi-line debug text. It begins with the duration, then adds decoder, frame
     * rates, cache levels, TCP speed, bitrate and seek load time when an IjkMediaPlayer is
     * reachable, and ends with one block per track. As a side effect each call records one sample
     * in all four cache lists while they are under maxCacheSamples.
     */
    public String getMediaInfo() {
        String noMessage = "no message";

        IMediaPlayer mp = getIMediaPlayer();
        // Before onPrepared there is no player, so the overlay shows this fixed text.
        if (mp == null)
            return noMessage;

        // The selected track indexes are compared with each track's position below to mark which
        // video and audio tracks are in use.
        int   selectedVideoTrack = MediaPlayerCompat.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int   selectedAudioTrack = MediaPlayerCompat.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        
        double vCacheDurationValue = 0.0; // 影像暫存
        double aCacheDurationValue = 0.0; // 音頻暫存
        double vCacheBytesValue = 0.0;    // 影像暫存大小
        double aCacheBytesValue = 0.0;    // 音頻暫存大小

        StringBuilder mediaInfo = new StringBuilder();
        // mp.getDuration() goes through formatDuration, so an unknown or zero duration shows as
        // "--:--".
        String   durationMsgLabel = getResources().getString(R.string.Duration) + " " + formatDuration(mp.getDuration());
        mediaInfo.append(durationMsgLabel);
        mediaInfo.append("\r\n");
     
        // Everything in this block needs the concrete IJK player; with another player type the
        // text holds only the duration and track sections.
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        if(ijkMediaPlayer!=null) {            
            int vDecoder = ijkMediaPlayer.getVideoDecoder();
            switch (vDecoder) {
                case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                    mediaInfo.append("vdec：avcodec");
                    mediaInfo.append("\r\n");
                    break;
                case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                    mediaInfo.append("vdec：MediaCodec");
                    mediaInfo.append("\r\n");
                    break;
                default:
                    mediaInfo.append("vdec： - ");
                    mediaInfo.append("\r\n");
                    break;
            }

            // Video fps message
            float outputFps = ijkMediaPlayer.getVideoOutputFramesPerSecond();// 每秒畫面播放
            float decodeFps = ijkMediaPlayer.getVideoDecodeFramesPerSecond();// 每秒畫面解碼
            
            long videoCachedDuration = ijkMediaPlayer.getVideoCachedDuration();
            long audioCachedDuration = ijkMediaPlayer.getAudioCachedDuration();
            long videoCachedBytes = ijkMediaPlayer.getVideoCachedBytes();
            long audioCachedBytes = ijkMediaPlayer.getAudioCachedBytes();
            long tcpSpeed = ijkMediaPlayer.getTcpSpeed();
            long bitRate = ijkMediaPlayer.getBitRate();
            long seekLoadDuration = ijkMediaPlayer.getSeekLoadDuration();
            // Only the size of vCacheDurations is checked, which is enough because all four lists
            // are added to together below.
            if(vCacheDurations.size() < this.maxCacheSamples ) {
                vCacheDurationValue = (double) videoCachedDuration;
                aCacheDurationValue = (double) audioCachedDuration;
                vCacheBytesValue = (double) videoCachedBytes;
                aCacheBytesValue = (double) audioCachedBytes;
                vCacheDurations.add(vCacheDurationValue);
                aCacheDurations.add(aCacheDurationValue);
                vCacheBytes.add(vCacheBytesValue);
                aCacheBytes.add(aCacheBytesValue);
            }
            
            // Format data
            
            String fpsMsgValue = String.format(Locale.US, "%.2f / %.2f", decodeFps, outputFps);
            String vCacheMsgValue = String.format(Locale.US, "%s, %s", formatMillis(videoCachedDuration), formatBytes(videoCachedBytes));
            String aCacheMsgValue = String.format(Locale.US, "%s, %s", formatMillis(audioCachedDuration), formatBytes(audioCachedBytes));
            // Passing 1000 ms makes formatSpeed treat the TCP speed value as bytes per second.
            String tcpSpeedMsgValue = formatSpeed(tcpSpeed, 1000);
            String seekLoadDurationMsgValue = String.format(Locale.US, "%d ms", seekLoadDuration);
            // Divides by 1000 for the kbs label: a bitRate of 2,500,000 shows as "2500.00 kbs".
            String bitRateMsgValue = String.format(Locale.US, "%.2f kbs", ((float)bitRate)/1000);
            
            // Assign
            mediaInfo.append("fps：" + fpsMsgValue);
            mediaInfo.append("\r\n");
            mediaInfo.append("vCache：" + vCacheMsgValue);
            mediaInfo.append("\r\n");
            mediaInfo.append("aCache：" + aCacheMsgValue);
            mediaInfo.append("\r\n");
            mediaInfo.append("TcpSpeed：" + tcpSpeedMsgValue);
            mediaInfo.append("\r\n");
            mediaInfo.append("Bitrate："+bitRateMsgValue);
            mediaInfo.append("\r\n");
            mediaInfo.append("SeekLoadDuration："+seekLoadDurationMsgValue);
            mediaInfo.append("\r\n");
        }
        
        // Show all data 
        ITrackInfo trackInfos[] = mp.getTrackInfo();
        if (trackInfos != null) {
            // Starts at -1 and is incremented first in the loop, so the first track is index 0,
            // matching the selected-track indexes.
            int index = -1;
            for (ITrackInfo trackInfo : trackInfos) {
                index++;

                int trackType = trackInfo.getTrackType();
                // The video check comes first, so a track index equal to both selections is
                // labelled as the video track.
                if (index == selectedVideoTrack) {
                    String msg = getContext().getString(R.string.Track, index) + " "
                            + getContext().getString(R.string.selected_video_track);
                    mediaInfo.append(msg);
                    mediaInfo.append("\r\n");
                    
                } else if (index == selectedAudioTrack) {
                    String msg = getContext().getString(R.string.Track, index) + " "
                            + getContext().getString(R.string.selected_audio_track);
                    mediaInfo.append(msg);
                    mediaInfo.append("\r\n");
                    
                } else {
                    String msg = getContext().getString(R.string.Track, index);
                    mediaInfo.append(msg);
                    mediaInfo.append("\r\n");
                }
                mediaInfo.append(this.getResources().getString(R.string.type) + "：" + trackTypeName(trackType));
                mediaInfo.append("\r\n");

                IMediaFormat mediaFormat = trackInfo.getFormat();
                // The ijk-...-ui keys are only read from IjkMediaFormat; other format types and
                // track types other than video and audio add no codec lines.
                if (mediaFormat != null && mediaFormat instanceof IjkMediaFormat) {
                    switch (trackType) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            mediaInfo.append(this.getResources().getString(R.string.codec) + "：" + mediaFormat.getString("ijk-codec-long-name-ui"));
                            mediaInfo.append("\r\n");
                            mediaInfo.append(this.getResources().getString(R.string.profile_level) + "："+mediaFormat.getString("ijk-profile-level-ui"));
                            mediaInfo.append("\r\n");
                            mediaInfo.append(this.getResources().getString(R.string.pixel_format) + "：" + mediaFormat.getString("ijk-pixel-format-ui"));
                            mediaInfo.append("\r\n");
                            mediaInfo.append(this.getResources().getString(R.string.resolution) + "："+mediaFormat.getString("ijk-resolution-ui"));
                            mediaInfo.append("\r\n");
                            mediaInfo.append(this.getResources().getString(R.string.frame_rate) + "：" + mediaFormat.getString("ijk-frame-rate-ui"));
                            mediaInfo.append("\r\n");
                            mediaInfo.append(this.getResources().getString(R.string.bit_rate) + "：" + mediaFormat.getString("ijk-bit-rate-ui"));
                            mediaInfo.append("\r\n");
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            mediaInfo.append(this.getResources().getString(R.string.bit_rate) + "：" + mediaFormat.getString("ijk-bit-rate-ui"));
                            mediaInfo.append("\r\n");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return mediaInfo.toString();
    }

    /**
     * Returns 0 below API 23, when there is no view, or when the view throws.
     */
    @Override
    public float getSpeed() {
        float speed = 0;
        int sdk = android.os.Build.VERSION.SDK_INT;
        try{
            // Speed control is only used from API 23 on, both here and in setSpeed.
            if(sdk >= 23) {
                if(videoView != null) {
                    speed = videoView.getSpeed();
                }
            }
        }catch (Exception e){}
        return speed;
    }

    /**
     * Returns -1 when no IjkMediaPlayer can be reached; getVideoCachedDuration works the same way.
     */
    public long getVideoCachedBytes() {
        long bytes = -1;
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        if(ijkMediaPlayer!=null) {            
            bytes = ijkMediaPlayer.getVideoCachedBytes();
        }
        return bytes;
    }

    public long getVideoCachedDuration() {
        long duration = -1;
        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer();
        if(ijkMediaPlayer!=null) {            
            duration = ijkMediaPlayer.getVideoCachedDuration();
        }
        return duration;
    }

    /**
     * Asks the view rather than mediaPlayer, so it answers false before preparation without
     * touching the player.
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if(videoView!=null) {
            isPlaying = videoView.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public void pause() throws IllegalStateException {
        if(videoView!=null) {
            videoView.pause();
        }
    }

    /**
     * Stops the view first, then releases and clears the prepared player, so later calls that
     * guard on mediaPlayer do nothing; the view itself stays attached.
     */
    @Override
    public void release() {
        if(videoView != null) {
            videoView.stopPlayback();
        }
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(long milliseconds) throws IllegalStateException {
        if(videoView!=null) {
            // The view takes an int, so positions must fit within Integer.MAX_VALUE milliseconds.
            videoView.seekTo((int)milliseconds);
        }
    }

    /**
     * Modes 0, 1, 3, 4 and 5 are passed to the view unchanged; any other value, including 2, falls
     * back to 4.
     */
    @Override
    public void setAspectRatio(int view_mode) {
        switch (view_mode) {
            case 0:
                this.getIjkVideoView().setAspectRatio(0);
                break;
            case 1:
                this.getIjkVideoView().setAspectRatio(1);
                break;
            case 3:
                this.getIjkVideoView().setAspectRatio(3);
                break;
            case 4:
                this.getIjkVideoView().setAspectRatio(4);
                break;
            case 5:
                this.getIjkVideoView().setAspectRatio(5);
                break;
            // getIjkVideoView is not null-checked here, which relies on the view built during
            // construction.
            default:
                this.getIjkVideoView().setAspectRatio(4);
                break;
        }
    }

    /**
     * Only toggles the overlay; its text is filled on the next prepare().
     */
    @Override
    public void setDebugMode(boolean open) {
        this.debugMode = open;
        this.updateDebugVisibility();
    }

    /**
     * Does nothing until a player has been prepared.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        if(mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    /**
     * Rebuilds the video view with the new focus flag and rebinds the view-level listeners,
     * because createVideoView drops the old view along with its listeners and player. Nothing here
     * passes videoPath to the new view.
     */
    @Override
    public void setPlayerFocusable(boolean bl) {
        this.playerFocusable = bl;
        createVideoView(this.playerFocusable);
        bindPreparedListener();
        bindCompletionListener();
        bindErrorListener();
    }

    @Override
    public void setSpeed(float speed) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if(sdk >= 23 && videoView!=null) {
            // On API 23 and above the speed is applied in both branches; the only difference is
            // that a player that is not playing is paused afterwards.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                videoView.setSpeed(speed);
            } else {
                videoView.setSpeed(speed);
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        } else {
            // Below API 23 the request is not applied; a short toast is shown and a debug line is
            // logged instead.
            Toast.makeText(getContext(),getResources().getString(R.string.toast_speed), Toast.LENGTH_SHORT).show();
            Log.debug("native player", "not support setSpeed! ");
        }
    }

    /**
     * Stores the path, then parses it into a Uri and hands it to setVideoURI, which overwrites
     * videoPath with the Uri's string form.
     */
    @Override
    public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        videoPath = path;
        if(videoView!=null) {
            setVideoURI(Uri.parse(videoPath));
        }
    }

    @Override
    public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        videoPath = uri.toString();
        
        // Every request carries the User-Agent and referer values from BasePlayer as HTTP headers.
        Map<String, String> head = new HashMap<String, String>();
        head.put("User-Agent", getUserAgent());
        head.put("referer", getReferer());
        if(videoView!=null) {
            videoView.setVideoURI(uri, head);
        }
    }

    /**
     * Like setDisplay, this does nothing until the prepared player is known.
     */
    @Override
    public void setVolume(float left, float right) {
        if(mediaPlayer!=null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Makes the view visible before starting it, undoing an earlier hideVideo.
     */
    @Override
    public void start() throws IllegalStateException {
        if(videoView!=null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if(videoView!=null) {
            videoView.stopPlayback();
        }
        // After stopping, initPlayer runs again: the video view is replaced, another debug view is
        // added and the view-level listeners are rebound, so a new source must be set before the
        // next start.
        initPlayer();
    }

    
    /**
     * Hides only the video view; playback state is untouched, and showVideo or start make it
     * visible again.
     */
    public void hideVideo() {
        if(videoView!=null)
            videoView.setVisibility(View.GONE);
    }
    
    
    // External API
    
    public ArrayList<Double> getACacheBytesList() {
        // Returns the live list rather than a copy, so callers see later samples and can change
        // its contents; the other three list getters behave the same way.
        return aCacheBytes;
    }

    public ArrayList<Double> getACacheDurationList() {
        return aCacheDurations;
    }
    
    @Override
    public int getDecoder() {
        // Reports the fixed vendorType.
        return vendorType;
    }
    
    /**
     * Null until onPrepared and again after release or a view rebuild.
     */
    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }
    
    public ArrayList<Double> getVCacheBytesList() {
        return vCacheBytes;
    }

    public ArrayList<Double> getVCacheDurationList() {
        return vCacheDurations;
    }
    
    @Override
    public BasePlayer getPlayer() {
        return this;
    }
    
    @Override
    public int getVideoHeight() {
        // Reports the decoded video's size from the prepared player, 0 until a player has been
        // prepared. getVideoWidth works the same way.
        int height = 0;
        if(mediaPlayer != null) {
            height = mediaPlayer.getVideoHeight();
        }
        return height;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getVideoWidth() {
        int width = 0;
        if(mediaPlayer != null) {
            width = mediaPlayer.getVideoWidth();
        }
        return width;
    }

    @Override
    public boolean isSeekable() {
        // The stream counts as seekable only when its duration is over 1 ms; with no view the
        // duration is 0, so the result is false.
        return this.getDuration() > 1;
    }

    @Override
    public void setLogEnabled(boolean enable) {
        // Only stored here; native log routing in getLogFromNativeListener depends on
        // Log.debugEnabled instead.
        logEnabled = enable;
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingListener listener) {
        // The listener setters only store the reference; the bound callbacks read these fields
        // when each event fires, so they can be set before or after preparation.
        this.bufferingListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(InfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean keepScreenOn) {
    }

    @Override
    public Bitmap getCaptureImage() {
        // Returns null, so callers get no frame capture from this player.
        return null;
    }
    
}
