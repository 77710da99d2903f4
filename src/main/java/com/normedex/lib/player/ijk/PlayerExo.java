/*
 * Embeds an IjkVideoView in this BasePlayer layout and adapts it to the PlayerControl interface.
 * Playback calls go to the view, and each registered PlayerControl listener receives events from
 * the view or its IMediaPlayer, tagged with decoderType. The IMediaPlayer exists only once the
 * view reports onPrepared, so the info, seek and buffering hooks are attached in that callback,
 * while completion, error, prepared and size hooks go on the view itself. A debug overlay TextView
 * can show track details. init, setPlayerFocusable and stop each rebuild the video view and
 * register the view-level hooks again.
 */
package com.normedex.lib.player.ijk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normedex.lib.player.PlayerControl;
import com.normedex.lib.player.obj.BasePlayer;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.chart.StringIds;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MediaPlayerCompat;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class PlayerExo extends BasePlayer {
    /**
     * Passed as the decoder argument of every forwarded callback and returned by getDecoder, so a
     * caller can tell which player raised an event.
     */
    private final int decoderType = 4;
    private IjkVideoView videoView = null;
    private TextView infoView = null;
    /**
     * Null until the view reports onPrepared; the seek and buffering callbacks refresh it, and
     * recreateVideoView and release clear it. setVolume, setDisplay and the size getters depend on
     * it and do nothing, or return 0, while it is null.
     */
    private IMediaPlayer mediaPlayer = null;
    /**
     * Handed to the IjkVideoView constructor each time the view is rebuilt.
     */
    private Boolean playerFocusable = true;
    /**
     * Controls both the overlay's visibility and whether prepare() fills the overlay with text.
     */
    private boolean debugMode = false;
    /**
     * Holds the last source string given; setVideoURI overwrites it with Uri.toString(), so
     * setVideoPath's raw string is replaced by the parsed form.
     */
    private String videoPath = "";
    private Boolean logEnabled = false;
    /**
     * The wrapper callbacks read these fields when an event fires, so a listener set after
     * registration still takes effect. A null field drops the event; for error and info events the
     * wrapper then returns false.
     */
    private PlayerControl.PreparedListener preparedListener = null;
    private PlayerControl.CompletionListener completionListener = null;
    private PlayerControl.BufferingListener bufferingUpdateListener = null;
    private PlayerControl.SeekCompleteListener seekCompleteListener = null;
    private PlayerControl.VideoSizeListener videoSizeChangedListener = null;
    private PlayerControl.ErrorListener errorListener = null;
    private PlayerControl.InfoListener infoListener = null;

    public PlayerExo(Context context) {
        super(context);
        // init adds child views to this layout, so it must run after the super constructor.
        init();
    }

    public PlayerExo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public Bitmap getCaptureImage() {
        // Frame capture is not offered here; callers always get null.
        return null;
    }

    @Override
    public int getDecoder() {
        return decoderType;
    }

    @Override
    public float getFpsDecode() {
        // Both FPS getters return the fixed value -1 instead of a measured rate.
        return -1;
    }

    @Override
    public float getFpsOutput() {
        return -1;
    }

    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    @Override
    public BasePlayer getPlayer() {
        return this;
    }

    /**
     * These return the video's decoded size; both are 0 until the player has been prepared and
     * captured.
     */
    @Override
    public int getVideoHeight() {
        if (null != mediaPlayer) {
            return mediaPlayer.getVideoHeight();
        } else {
            return 0;
        }
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getVideoWidth() {
        if (null != mediaPlayer) {
            return mediaPlayer.getVideoWidth();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isSeekable() {
        // Duration comes from the view and is 0 when there is no view. Only a value of 2 or more
        // gives true, so a duration of 0 or 1 reports the media as not seekable.
        long durationValue = this.getDuration();

        if (durationValue > 1){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setDebugMode(boolean enable) {
        debugMode = enable;
        // Visibility changes at once, but the overlay text is only rebuilt by the next prepare().
        updateInfoVisibility();
    }

    @Override
    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerControl.BufferingListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(PlayerControl.CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerControl.ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(PlayerControl.InfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerControl.PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(PlayerControl.SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerControl.VideoSizeListener listener) {
        this.videoSizeChangedListener = listener;
    }

    /**
     * Intentionally empty: the request has no effect on this player.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean newScreenOn) {

    }

    private void attachCompletionListener() {
        if (null != videoView) {
            // The forwarded completion passes null in place of the player object, so listeners
            // must not use that argument.
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (null != completionListener) {
                        completionListener.onCompletion(null, decoderType);
                    }
                }
            });
        }
    }

    private void attachErrorListener() {
        if (null != videoView) {
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                    if (null != errorListener) {
                        // The listener's return value goes back to the view unchanged; with no
                        // listener the wrapper reports the error as unhandled.
                        return errorListener.onError(decoderType, what, extra);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private void attachInfoListener() {
        // Registered on the IMediaPlayer rather than the view. The hook is only called from
        // onPrepared, because before then mediaPlayer is null and the check makes it a no-op.
        if (null != mediaPlayer) {
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Log.info("onInfo", "onInfo:" + what + ", " + extra);

                    if (null != infoListener) {
                        return infoListener.onInfo(decoderType, what, extra);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private void attachPreparedListener() {
        if (null != videoView) {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Storing mp before the three attach calls is required: each of them checks
                    // mediaPlayer and would skip registration while it is still null.
                    mediaPlayer = mp;
                    // 这里是 mediaPlayer 生成后，绑定设定参数
                    attachInfoListener();
                    attachSeekCompleteListener();
                    attachBufferingUpdateListener();

                    // 原本的 事件通知
                    if (null != preparedListener) {
                        // Order after preparation: the prepared listener, then a fixed onInfo(3,
                        // -404) sent straight to the info listener without waiting for the player
                        // to raise it, then prepare().
                        preparedListener.onPrepared(null, decoderType);
                    }

                    if (null != infoListener) {
                        Log.info("onInfo", "multiplayer exo player, onPrepaed send onInfo rendering start:3, -404");
                        infoListener.onInfo(decoderType, 3, -404);
                    }
                    // This is the class's own prepare(), which only refreshes the debug overlay;
                    // it does not prepare the media again.
                    prepare();
                }
            });
        }
    }

    private void attachSeekCompleteListener() {
        if (null != mediaPlayer) {
            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    // Keeps mediaPlayer pointing at the player that raised the callback.
                    mediaPlayer = mp;
                    if (null != seekCompleteListener) {
                        seekCompleteListener.onSeekComplete(decoderType);
                    }
                }
            });
        }
    }

    private void attachVideoSizeChangedListener() {
        if (null != videoView) {
            videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    if (null != videoSizeChangedListener) {
                        // All four size values from the player are forwarded unchanged.
                        videoSizeChangedListener.onVideoSizeChanged(decoderType, width, height, sar_num, sar_den);
                    }
                }
            });
        }
    }

    /**
     * Builds CRLF-separated text for the overlay, or "no message" before preparation. Each track
     * gets a header line, a type line and a language line. Video and audio tracks whose format is
     * an IjkMediaFormat also get codec detail lines.
     */
    private String getMediaInfo() {
        IMediaPlayer mp;
        mp = getIMediaPlayer();

        if (null == mp) {
            return "no message";
        }

        // Selected track indices are matched against each track's position in the array returned
        // by getTrackInfo.
        int selectedViddeoTrack = MediaPlayerCompat.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int selectedAudioTrack = MediaPlayerCompat.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);

        StringBuilder sb = new StringBuilder();
        long durationValue = mp.getDuration();
        String durationText = formatDuration(durationValue);
        sb.append(getResources().getString(StringIds.durationLabel) + " " + durationText);
        sb.append("\r\n");

        ITrackInfo trackInfos[] = mp.getTrackInfo();
        if (trackInfos != null) {
            // Starting at -1 and incrementing at the top of the loop makes the first track 0, and
            // the continue below cannot skip the increment.
            int trackIndex = -1;
            for (ITrackInfo info : trackInfos) {
                trackIndex += 1;

                int trackType = info.getTrackType();
                if (trackIndex == selectedViddeoTrack) {
                    sb.append(getContext().getString(StringIds.trackIndexFormat, trackIndex) + " " + getContext().getString(StringIds.selectedVideoSuffix));
                    sb.append("\r\n");
                } else if (trackIndex == selectedAudioTrack) {
                    sb.append(getContext().getString(StringIds.trackIndexFormat, trackIndex) + " " + getContext().getString(StringIds.selectedAudioSuffix));
                    sb.append("\r\n");
                } else {
                    sb.append(getContext().getString(StringIds.trackIndexFormat, trackIndex));
                    sb.append("\r\n");
                }
                sb.append(getResources().getString(StringIds.trackTypeLabel) + "：" + getTrackTypeName(trackType));
                sb.append("\r\n");
                sb.append(getResources().getString(StringIds.languageLabel) + "：" + normalizeLanguage(info.getLanguage()));
                sb.append("\r\n");

                IMediaFormat mediaFormat = info.getFormat();
                // A track without a format still gets its header, type and language lines, but no
                // detail lines.
                if (mediaFormat == null) {
                    continue;
                }

                // Detail lines appear only for IjkMediaFormat formats on video or audio tracks;
                // any other combination adds nothing.
                if (mediaFormat instanceof IjkMediaFormat) {
                    switch (trackType) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            sb.append(getResources().getString(StringIds.codecLabel) + "："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_CODEC_LONG_NAME_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.profileLevelLabel) +"："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_PROFILE_LEVEL_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.pixelFormatLabel) +"："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_PIXEL_FORMAT_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.resolutionLabel) +"："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_RESOLUTION_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.frameRateLabel) +"："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_FRAME_RATE_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.bitRateLabel) +"："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_BIT_RATE_UI));
                            sb.append("\r\n");
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            sb.append(getResources().getString(StringIds.codecLabel) + "："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_CODEC_LONG_NAME_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.profileLevelLabel) + "："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_PROFILE_LEVEL_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.sampleRateLabel) + "："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_SAMPLE_RATE_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.channelsLabel) + "："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_CHANNEL_UI));
                            sb.append("\r\n");

                            sb.append(getResources().getString(StringIds.bitRateLabel) + "："+mediaFormat.getString(IjkMediaFormat.KEY_IJK_BIT_RATE_UI));
                            sb.append("\r\n");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return sb.toString();
    }

    private String formatDuration(long durationValue)
    {
        // Example: 3,725,000 ms gives dur 3725 s, which splits into 1 h, 2 min, 5 s and prints
        // "01:02:05". 125,000 ms prints "02:05", and 360,000,000 ms (100 h) prints "100:00:00". A
        // positive value under one second prints "00:00".
        long dur = durationValue / 1000;
        long dur_hour = dur / 3600;
        long dur_min = (dur % 3600) / 60;
        // The inner % 3600 has no effect on the result, so this equals dur % 60.
        long dur_sec = (dur % 3600) % 60;

        String durationText;
        // The placeholder check uses the raw milliseconds, so both 0 and negative durations print
        // "--:--".
        if (durationValue <= 0) {
            durationText = "--:--";
        } else if (dur_hour >= 100) {
            durationText = String.format(Locale.US, "%d:%02d:%02d", dur_hour, dur_min, dur_sec);
        } else if (dur_hour > 0) {
            durationText = String.format(Locale.US, "%02d:%02d:%02d", dur_hour, dur_min, dur_sec);
        } else {
            durationText = String.format(Locale.US, "%02d:%02d", dur_min, dur_sec);
        }

        return durationText;
    }


    /**
     * Both the explicit unknown type and any unlisted type map to the same "unknown" label.
     */
    private String getTrackTypeName(int trackType) {
        Context context = getContext();
        switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
                return context.getString(StringIds.trackTypeUnknown);
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return context.getString(StringIds.trackTypeVideo);
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return context.getString(StringIds.trackTypeAudio);
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return context.getString(StringIds.trackTypeTimedText);
            case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                return context.getString(StringIds.trackTypeSubtitle);
            case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
                return context.getString(StringIds.trackTypeMetadata);
            default:
                return context.getString(StringIds.trackTypeUnknown);
        }
    }

    private String normalizeLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            // A null or empty language becomes the fixed text "und", so the language line is never
            // blank.
            return "und";
        } else {
            return language;
        }
    }

    private void updateInfoVisibility() {
        // Dereferences infoView, so this must only run after initInfoView has created the overlay.
        if (debugMode) {
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    private void init() {
        super.setPlayerInfo("PlayerLib03", "2.10.3");
        // The video view is added before the overlay, so the overlay is drawn on top of the video.
        // The listeners are attached only after the view exists, because each attach method skips
        // a null view.
        recreateVideoView(playerFocusable);
        initInfoView();
        attachPreparedListener();
        attachCompletionListener();
        attachErrorListener();
        attachVideoSizeChangedListener();
    }

    private void initInfoView() {
        // Pins the overlay to the top-right corner with 5-pixel margins, sized to its text.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        videoParams.topMargin = 5;
        videoParams.rightMargin = 5;
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        infoView = new TextView(getContext());
        // Scaled pixels, so the text follows the user's font size setting.
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        infoView.setTextColor(Color.parseColor("#f1f1f1"));
        infoView.setLayoutParams(videoParams);
        // Red background at alpha 100 out of 255, so the video stays partly visible behind the
        // text.
        infoView.setBackgroundColor(Color.argb(100, 240, 10, 10));

        this.addView(infoView);
        updateInfoVisibility();
    }

    private void recreateVideoView(Boolean playerFocusable) {
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.topMargin = 0;
        videoParams.leftMargin = 0;

        // The old player reference belonged to the removed view, so it is dropped. Callers must
        // attach the listeners to the new view afterwards.
        if (null != videoView) {
            this.removeView(videoView);
            mediaPlayer = null;
        }

        videoView = new IjkVideoView(getContext(), playerFocusable, 3, 1);
        videoView.setLayoutParams(videoParams);
        this.addView(videoView);
    }

    private void attachBufferingUpdateListener() {
        if (null != mediaPlayer) {
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // Keeps mediaPlayer pointing at the player that raised the callback.
                    mediaPlayer = mp;
                    if (null != bufferingUpdateListener) {
                        bufferingUpdateListener.onBufferingUpdate(decoderType, percent);
                    }
                }
            });
        }
    }

    @Override
    public void prepare() {
        // When debug mode is on, the text is built inside a Runnable posted to infoView, so it is
        // set on the UI thread after the current callback returns. When debug mode is off, nothing
        // happens.
        if (debugMode) {
            infoView.post(new Runnable() {
                public void run() {
                    infoView.setText(getMediaInfo());
                }
            });
        }
    }

    @Override
    public void showVideo() {
        if (null != videoView) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (null != videoView) {
            return videoView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        if (null != videoView) {
            return videoView.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public float getSpeed() {
        try {
            // Speed is read only on API 23 or later; an older API level, a missing view or any
            // exception gives 0.
            if (Build.VERSION.SDK_INT >= 23 && null != videoView) {
                return videoView.getSpeed();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (null != videoView) {
            return videoView.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (null != videoView) {
            videoView.pause();
        }
    }

    @Override
    public void release() {
        // Stops the view's playback, then releases and forgets the prepared player. The view stays
        // attached.
        if (null != videoView) {
            videoView.stopPlayback();
        }
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (null != videoView) {
            // The view takes an int, so only positions up to Integer.MAX_VALUE milliseconds (about
            // 24.8 days) pass through unchanged.
            videoView.seekTo((int)msec);
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Values 0, 1, 3, 4 and 5 pass through unchanged; any other value, including 2, becomes 4.
        switch (aspectRatio) {
            case 0:
                getIjkVideoView().setAspectRatio(0);
                break;
            case 1:
                getIjkVideoView().setAspectRatio(1);
                break;
            case 3:
                getIjkVideoView().setAspectRatio(3);
                break;
            case 4:
                getIjkVideoView().setAspectRatio(4);
                break;
            case 5:
                getIjkVideoView().setAspectRatio(5);
                break;
            default:
                getIjkVideoView().setAspectRatio(4);
                break;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Before preparation there is no player, and the holder is ignored.
        if (null != mediaPlayer) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setPlayerFocusable(boolean flag){
        playerFocusable = flag;
        // The view is replaced here, so the view-level listeners are registered on the new one.
        recreateVideoView(playerFocusable);
        attachPreparedListener();
        attachCompletionListener();
        attachErrorListener();
        attachVideoSizeChangedListener();
    }

    @Override
    public void setSpeed(float speed) {
        // Needs API 23 or later and a view. If the player is prepared but not playing, it is
        // paused again right after the speed change. If there is no player yet, or it is playing,
        // only the speed is set.
        if (Build.VERSION.SDK_INT >= 23 && null != videoView) {
            if (null == mediaPlayer || mediaPlayer.isPlaying()) {
                videoView.setSpeed(speed);
            } else {
                videoView.setSpeed(speed);
                mediaPlayer.pause();
            }

        } else {
            // On older API levels, or with no view, the user sees a short toast and nothing is
            // changed.
            Toast.makeText(getContext(), getResources().getString(StringIds.speedNotSupported), Toast.LENGTH_SHORT).show();
            Log.debug("native player", "not support setSpeed! ");
        }
    }

    @Override
    public void setVideoPath(String videosec) throws IOException,IllegalArgumentException, SecurityException, IllegalStateException{
        videoPath = videosec;
        if (null != videoView) {
            // Delegates to setVideoURI, which also adds the request headers.
            this.setVideoURI(Uri.parse(videosec));
        }
    }

    @Override
    public void setVideoURI(Uri videoUri) throws IOException, IllegalArgumentException,SecurityException,IllegalStateException {

        videoPath = videoUri.toString();
        String uaString = getUserAgent();

        // A new header map is built on each call from the base class's user agent and referer,
        // with the keys "User-Agent" and lowercase "referer".
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", uaString);
        headers.put("referer", getReferer());

        if (null != videoView) {
            videoView.setVideoURI(videoUri, headers);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (null != mediaPlayer) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (null != videoView) {
            // Making the view visible first undoes any earlier hideVideoView call before playback
            // starts.
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (null != videoView) {
            videoView.stopPlayback();
        }
        // After stopping, init rebuilds the video view, creates a new overlay and registers the
        // view-level listeners again, so the next setVideoPath goes to a fresh view.
        init();
    }

    public void hideVideoView() {
        if (null != videoView) {
            // GONE removes the view from layout; showVideo or start makes it visible again.
            videoView.setVisibility(View.GONE);
        }
    }
}
