// Stand-in for ijkplayer's IjkMediaPlayer (native library not served): hands every call on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnLogFromNativeListener {
        void onLogFromNative(int level, String tag, String msg);
    }

    private final MediaPlayer player = new MediaPlayer();
    private int bufferedPercent = 0;
    private long seekStartedAt = 0;
    private long seekLoadDuration = 0;
    private float speed = 1.0f;

    public IjkMediaPlayer() {
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                seekLoadDuration = System.currentTimeMillis() - seekStartedAt;
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** MediaPlayer has no native log level; the call is taken and changes nothing. */
    public static void native_setLogLevel(int level) {
    }

    /** ffplay options (e.g. "mediacodec") have no MediaPlayer counterpart: MediaPlayer picks its decoders itself. */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        seekStartedAt = System.currentTimeMillis();
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setSpeed(float newSpeed) {
        // Below API 23 MediaPlayer cannot change speed, so the value is only stored and getSpeed
        // still reports it; ijkplayer applies the speed on every API level.
        if (Build.VERSION.SDK_INT >= 23) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(newSpeed));
        }
        speed = newSpeed;
    }

    public float getSpeed(float defaultSpeed) {
        return speed > 0 ? speed : defaultSpeed;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] infos;
        try {
            infos = player.getTrackInfo();
        } catch (RuntimeException e) {
            // An empty array comes back where MediaPlayer refuses the call or has no tracks;
            // ijkplayer returns null when it has no stream metadata.
            return new ITrackInfo[0];
        }
        if (infos == null) {
            return new ITrackInfo[0];
        }
        ITrackInfo[] result = new ITrackInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            final MediaPlayer.TrackInfo info = infos[i];
            result[i] = new ITrackInfo() {
                @Override
                public IMediaFormat getFormat() {
                    return new IjkMediaFormat(info.getFormat());
                }

                @Override
                public String getLanguage() {
                    return info.getLanguage();
                }

                @Override
                public int getTrackType() {
                    return info.getTrackType();
                }
            };
        }
        return result;
    }

    public int getSelectedTrack(int trackType) {
        try {
            return player.getSelectedTrack(trackType);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** android.media.MediaPlayer decodes through MediaCodec. */
    public int getVideoDecoder() {
        return FFP_PROPV_DECODER_MEDIACODEC;
    }

    /**
     * Fixed at zero here, as are the output rate, cached byte counts, bit rate and TCP speed
     * below; ijkplayer reports measured values.
     */
    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    /** The part of the stream buffered ahead of the play position, from the buffering percentage. */
    public long getVideoCachedDuration() {
        // An estimate, not a buffer reading as in ijkplayer: a 60000 ms stream at 50% buffered
        // with position 20000 gives 30000 - 20000 = 10000; an unknown duration (-1) gives a
        // negative value, clamped to 0.
        long buffered = getDuration() * bufferedPercent / 100 - getCurrentPosition();
        return Math.max(0, buffered);
    }

    public long getAudioCachedDuration() {
        // The same video-based estimate is returned; ijkplayer measures the audio buffer on its
        // own.
        return getVideoCachedDuration();
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getSeekLoadDuration() {
        // Wall-clock time from the last seekTo call to MediaPlayer's seek-complete callback, and 0
        // before any seek finishes.
        return seekLoadDuration;
    }

    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer reports no sample aspect ratio, so 1:1 is always passed, where
                // ijkplayer passes the stream's own values.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
