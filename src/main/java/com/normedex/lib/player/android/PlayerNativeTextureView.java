/*
 * Plays media through an Android MediaPlayer behind the BasePlayer interface and draws its video
 * into a TextureView that fills this layout. The constructors create the player and the texture
 * view, add the view as the first child, and register callbacks that forward MediaPlayer events to
 * the PlayerControl listeners, passing 1 as the decoder id. setVideoPath resets the player,
 * attaches the surface if the texture is ready, and sets the data source. start then prepares
 * synchronously, and the prepared callback starts playback and notifies the listener. The prepared
 * flag is shared by start, stop, release and setVideoPath and decides whether start can resume
 * directly or must prepare again.
 */
package com.normedex.lib.player.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normedex.lib.player.PlayerControl;
import com.normedex.lib.player.obj.BasePlayer;
import com.normedex.lib.utils.Log;

import java.io.IOException;

import app.chart.StringIds;

/**
 * Registers itself as the SurfaceTextureListener of its own texture view, so surface availability
 * drives when the MediaPlayer gets an output surface.
 */
public class PlayerNativeTextureView extends BasePlayer implements TextureView.SurfaceTextureListener {

    /**
     * Null after release() until setVideoPath recreates it, which is why nearly every method
     * checks for null first.
     */
    private MediaPlayer mediaPlayer = null;
    private TextureView textureView = null;
    private final int decoderType = 1;
    private boolean debugMode = false;
    private String videoPath = "";
    private Boolean logEnabled = false;
    /**
     * True from onPrepared until stop, release or setVideoPath. start relies on it to choose
     * between resuming and preparing again.
     */
    private boolean prepared = false;
    /**
     * The callbacks read these fields each time an event fires, so a listener set after the
     * MediaPlayer callbacks are bound still receives events.
     */
    private PlayerControl.PreparedListener onPreparedListener = null;
    private PlayerControl.CompletionListener onCompletionListener = null;
    private PlayerControl.BufferingListener onBufferingUpdateListener = null;
    private PlayerControl.SeekCompleteListener onSeekCompleteListener = null;
    private PlayerControl.VideoSizeListener onVideoSizeChangedListener = null;
    private PlayerControl.ErrorListener onErrorListener = null;
    private PlayerControl.InfoListener onInfoListener = null;

    public PlayerNativeTextureView(Context context) {
        super(context);
        initPlayer();
    }


    public PlayerNativeTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * Replaces any callback registered earlier on the same player. It does nothing when there is
     * no player.
     */
    private void bindSeekCompleteListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(1);
                }
            });
        }
    }

    private void bindVideoSizeListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (onVideoSizeChangedListener != null)
                        onVideoSizeChangedListener.onVideoSizeChanged(1, width, height, 0, 0);
                }
            });
        }
    }

    private void attachTextureView() {
        // Removing the view first keeps a repeated call from adding it twice. Index 0 places it
        // behind any other children of the layout.
        removeView(textureView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(textureView, 0, layoutParams);
    }

    /**
     * initViews must run before bindListeners, because each bind step needs the MediaPlayer that
     * initViews creates.
     */
    private void initPlayer() {
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        bindPreparedListener();
        bindCompletionListener();
        bindErrorListener();
        bindSeekCompleteListener();
        bindInfoListener();
        bindVideoSizeListener();
        bindBufferingListener();
    }

    private void createMediaPlayer() {
        // Creates a player only when none exists, so repeated calls keep the current instance and
        // its state.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * A newly created MediaPlayer has no callbacks, so all of them are registered again after a
     * release.
     */
    private void recreateMediaPlayer() {
        createMediaPlayer();
        bindListeners();
    }

    private void attachSurface() {
        // isAvailable is false until the texture's surface exists. In that case
        // onSurfaceTextureAvailable attaches the surface later.
        if (mediaPlayer != null && textureView != null && textureView.isAvailable()) {
            mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
        }
    }

    private void createTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            // Sends surface lifecycle events to this class's onSurfaceTextureAvailable and related
            // methods.
            textureView.setSurfaceTextureListener(this);
        }
    }

    private void initViews() {
        createMediaPlayer();
        createTextureView();
        attachTextureView();
    }

    private void bindBufferingListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (onBufferingUpdateListener != null)
                        onBufferingUpdateListener.onBufferingUpdate(1, percent);
                }
            });
        }
    }

    private void bindCompletionListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) onCompletionListener.onCompletion(null, 1);
                }
            });
        }
    }

    private void bindErrorListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returns the listener's answer. With no listener it returns false, and
                    // MediaPlayer then treats the error as unhandled and calls its completion
                    // callback.
                    if (onErrorListener != null) return onErrorListener.onError(1, what, extra);

                    return false;
                }
            });
        }
    }

    private void bindInfoListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (onInfoListener != null) return onInfoListener.onInfo(1, what, extra);
                    return false;

                }
            });
        }
    }

    private void bindPreparedListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bindSeekCompleteListener();
                    bindInfoListener();
                    bindVideoSizeListener();
                    bindBufferingListener();
                    prepared = true;
                    // Playback begins as soon as preparation finishes, so start() only has to call
                    // prepare() the first time.
                    mp.start();
                    if (onPreparedListener != null) onPreparedListener.onPrepared(null, 1);
                }
            });
        }
    }

    @Override
    public int getDecoder() {
        return decoderType;
    }

    @Override
    public Bitmap getCaptureImage() {
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            // Exceptions such as an IllegalStateException in an invalid player state are printed,
            // and the method falls through to return 0.
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            // MediaPlayer can report -1 when no duration is available, and isSeekable treats that
            // value as not seekable.
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        float fResult = 0.0f;

        // PlaybackParams needs API level 23 (M). Older devices and a missing player both yield
        // 0.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null) {
                fResult = mediaPlayer.getPlaybackParams().getSpeed();
            }
        } else {
            fResult = 0.0f;
        }

        return fResult;
    }

    @Override
    public int getVideoHeight() {
        // Returns the size of the decoded video; it is 0 with no player or before the size is
        // known.
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public float getFpsOutput() {
        // Returns -1 to mean that this player does not report a frame rate. getFpsDecode does the
        // same.
        return -1.0f;
    }

    @Override
    public float getFpsDecode() {
        return -1.0f;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void prepare() {

    }

    @Override
    public void showVideo() {

        // Does nothing if the view was never created.
        if (textureView != null) textureView.setVisibility(View.VISIBLE);
    }

    public void hideTextureView() {
        if (textureView != null) textureView.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // Frees the MediaPlayer and sets it to null; setVideoPath creates a new one.
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing the flag makes the next start() go through prepare() on the newly created
            // player.
            prepared = false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mediaPlayer != null) {
            // The position is narrowed to int milliseconds, the type MediaPlayer.seekTo takes.
            mediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {

    }

    @Override
    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public void setOnBufferingUpdateListener(PlayerControl.BufferingListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(PlayerControl.CompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerControl.ErrorListener listener) {
        onErrorListener = listener;

    }

    @Override
    public void setOnInfoListener(PlayerControl.InfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerControl.PreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(PlayerControl.SeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(PlayerControl.VideoSizeListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setPlayerFocusable(boolean focusable) {
        // Sets both focus modes so the view reacts the same way to key and touch focus.
        textureView.setFocusable(focusable);
        textureView.setFocusableInTouchMode(focusable);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both branches apply the new speed from the player's current PlaybackParams. They
            // differ only in whether playback is paused again afterwards.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                // Setting playback params resumes playback, so pause again when it was not playing
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.pause();
            }
        } else {
            // Below API 23 the speed is left unchanged, and the user sees a short toast while the
            // event is logged.
            Toast.makeText(getContext(), getResources().getString(StringIds.speed_not_supported), Toast.LENGTH_SHORT).show();
            Log.debug("native player", "not support setSpeed! ");
        }
    }

    @Override
    public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        videoPath = path;
        // After release() the player is null, so a new one is created with all callbacks bound
        // before the source is set.
        if (mediaPlayer == null) recreateMediaPlayer();
        if (mediaPlayer != null) {
            // MediaPlayer accepts a data source only in its idle state, so it is reset first.
            mediaPlayer.reset();
            prepared = false;
            // The surface must be set before playback for video to show. If the texture is not
            // ready yet, the texture callback attaches it later.
            attachSurface();
            mediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Converts the URI to a string and hands it to the same string-based setDataSource that
        // setVideoPath uses.
        videoPath = uri.toString();
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(videoPath);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mediaPlayer != null) {
            // The view is made visible before preparing so that the first decoded frame has
            // somewhere to render.
            textureView.setVisibility(View.VISIBLE);
            if (prepared) {
                // Already prepared, as after pause(): playback resumes directly.
                mediaPlayer.start();
                return;
            }
            try {
                // prepare() blocks the calling thread until ready and then fires onPrepared, which
                // starts playback. A failure is printed and reported to the error listener.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed prepare is reported as MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO as the
                // extra code, the same codes MediaPlayer uses for I/O failures.
                if (onErrorListener != null)
                    onErrorListener.onError(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mediaPlayer != null) {
            // A stopped MediaPlayer has to be prepared again before it can start, so clearing the
            // flag sends the next start() through prepare().
            prepared = false;
            mediaPlayer.stop();
        }
    }

    @Override
    public boolean isSeekable() {
        // For example, a duration of -1 (unknown) or 0 gives false, while 5000 ms gives true.
        return (getDuration() > 1);
    }

    @Override
    public BasePlayer getPlayer() {
        return this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the newly available texture in a Surface so that decoded frames render into this
        // view.
        if (mediaPlayer != null) mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself when the view
        // is destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Gives direct access to the underlying player. It is null after release() until setVideoPath
     * creates a new one.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
