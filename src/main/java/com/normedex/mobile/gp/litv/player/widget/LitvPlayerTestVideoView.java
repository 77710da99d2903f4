/*
 * Plays one video path with an ijkplayer instance drawn on a SurfaceView and drives an outside
 * media controller and toolbar, showing or hiding them together with the window's system bars. The
 * first setVideoPath adds the surface, and its surfaceCreated callback opens the video; later
 * paths reopen at once on the existing surface. Destroying the surface stops and releases the
 * player, and createPlayer releases any earlier player before building a new one. Taps toggle the
 * controls unless the view is locked or an intercept listener consumes them, and a posted runnable
 * hides them after 3000 ms.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import player.control.TimeFormatter;

import java.io.IOException;

import text.validation.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import com.normedex.lib.utils.Log;

import callback.PlayerListener;

public class LitvPlayerTestVideoView extends RelativeLayout {

  private static final String TAG = LitvPlayerTestVideoView.class.getSimpleName();

  private Context context;

  private Window window;

  private SurfaceView surfaceView;

  /**
   * Shared delay for auto-hiding the controls, controller, toolbar and system bars.
   */
  private final long hideTimeoutMs = 3000;

  private final IMediaPlayer.OnPreparedListener preparedListener;

  private final IMediaPlayer.OnBufferingUpdateListener bufferingListener;

  private IMediaPlayer mediaPlayer = null;

  private String videoPath = "";

  /**
   * Whether the controls count as shown; written by setControlsVisible and read by the tap toggle
   * and the hide runnable.
   */
  private boolean controlsShowing = true;

  private boolean locked = false;

  private LitvPlayerMediaController mediaController;

  private LitvPlayerVideoView.InterceptTouchListener videoViewInterceptListener;

  private LitvPlayerToolBar toolBar;

  private final SeekBar.OnSeekBarChangeListener seekBarListener =
      new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  /**
   * The player is opened only once this surface exists, from SurfaceCallback.surfaceCreated.
   */
  private void addSurfaceView() {
    surfaceView = new SurfaceView(context);
    surfaceView.getHolder().addCallback(new SurfaceCallback());

    LayoutParams layoutParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    surfaceView.setLayoutParams(layoutParams);
    addView(surfaceView);
  }

  private void createPlayer() {

    // Releasing the old player first keeps at most one native player owned by this view.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.setDisplay(null);
      mediaPlayer.release();
    }

    IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
    // The call is made on the class, so it sets logging for the native library as a whole, not for
    // this instance.
    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
    // Option value 1 turns on MediaCodec decoding for this player.
    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);

    mediaPlayer = ijkMediaPlayer;
    mediaPlayer.setOnPreparedListener(preparedListener);
    mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
  }

  /**
   * Every call builds a fresh player; prepareAsync returns at once and preparedListener runs when
   * the stream is ready.
   */
  private void openVideo() {
    createPlayer();
    try {
      mediaPlayer.setDataSource(videoPath);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The display is attached before preparing so decoded frames go to this view's surface.
    mediaPlayer.setDisplay(surfaceView.getHolder());
    mediaPlayer.prepareAsync();
  }

  private class SurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      Log.log(TAG, "surfaceCreated");
      openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Log.log(TAG, "surfaceChanged");
    }

    /**
     * Nulling the player afterwards makes getCurrentPosition and getDuration return 0 and pause or
     * resume do nothing until a surface is created again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.setDisplay(null);
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  }

  public LitvPlayerTestVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // On prepare the play button and end time are synced, and the hide countdowns restart only if
    // the controls or toolbar are already showing.
    preparedListener = new IMediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(IMediaPlayer mp) {

        if (mediaController != null && mediaPlayer != null) {
          Log.log(TAG, "controller.isShowing() = " + mediaController.isControlsVisible());
          mediaController.setPlayOrPauseButton(mediaPlayer.isPlaying());
          mediaController.setEndTime(TimeFormatter.formatTime(mp.getDuration()));
          if (mediaController.isControlsVisible()) {
            mediaController.showControlsWithTimeout(hideTimeoutMs);
            showControls(hideTimeoutMs);
          }
        }

        if (toolBar != null && toolBar.isToolbarShown()) {
          toolBar.showFor(hideTimeoutMs);
        }
      }
    };

    // The buffered percentage drives the controller's seek bar, whose max is set to 100; percent
    // 40 puts the bar at 40 of 100.
    bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
      @Override
      public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        if (mediaController != null) {
          mediaController.setSeekBarProgress(percent);
          mediaController.setStartTime(
              TimeFormatter.formatMillis(iMediaPlayer.getCurrentPosition()));
        }
      }
    };

    // Resolves the window whose system bars setControlsVisible changes.
    setContext(context);
  }

  /**
   * Removing the pending runnable before posting restarts the countdown: taps at 0 ms and 2000 ms
   * hide the controls at 5000 ms, not 3000 ms.
   */
  private void showControls(long ms) {
    Log.log(TAG, "show " + ms);
    setControlsVisible(true);

    removeCallbacks(hideControlsRunnable);
    postDelayed(hideControlsRunnable, ms);
  }

  private final Runnable hideControlsRunnable = new Runnable() {
    @Override
    public void run() {
      // Skipped when already hidden, so the flags are not applied twice.
      if (controlsShowing) {
        setControlsVisible(false);
      }
    }
  };

  public long getCurrentPosition() {
    if (mediaPlayer != null) {
      return mediaPlayer.getCurrentPosition();
    }
    // 0 when no player exists, before the surface appears or after it is destroyed.
    return 0L;
  }

  public long getDuration() {
    if (mediaPlayer != null) {
      return mediaPlayer.getDuration();
    }
    return 0L;
  }

  /**
   * Changes only the flag and the system bars; controller and toolbar are handled by the callers.
   */
  public void setControlsVisible(boolean visible) {
    controlsShowing = visible;
    if (window != null) {
      int flags = getSystemUiFlags(visible);
      window.getDecorView().setSystemUiVisibility(flags);
    }
  }

  public void pausePlayback() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Log.log(TAG, "onInterceptTouchEvent");

    // While locked every event is consumed here and children never see it; the listener is told
    // with true so it knows the view is locked.
    if (locked) {
      if (videoViewInterceptListener != null) {
        videoViewInterceptListener.onIntercept(ev, true);
      }
      return true;
    }

    // A listener returning true consumes the event before any control toggling.
    if (videoViewInterceptListener != null && videoViewInterceptListener.onIntercept(ev, false)) {
      return true;
    }

    // mediaController and toolBar are used without null checks, so both setters must have been
    // called before touches arrive.
    if (!controlsShowing) {
      showControls(hideTimeoutMs);
      mediaController.showControlsWithTimeout(hideTimeoutMs);
      toolBar.showFor(hideTimeoutMs);
    } else {
      setControlsVisible(false);
      mediaController.hideControls();
      toolBar.hide();
    }

    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Log.log(TAG, "onTouchEvent");
    return super.onTouchEvent(event);
  }

  /**
   * Same precondition as the touch toggle: controller and toolbar must be set.
   */
  public void hideControls() {
    setControlsVisible(false);
    mediaController.hideControls();
    toolBar.hide();
  }

  public void resumePlayback() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
  }

  public void setLitvPlayerMediaController(LitvPlayerMediaController controller) {
    mediaController = controller;
    // Max 100 matches the percent scale reported by bufferingListener.
    mediaController.setSeekBarMax(100);
    mediaController.setPlayOrPauseClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mediaController.isPlaying()) {
          resumePlayback();
        } else {
          pausePlayback();
        }
      }
    });
    mediaController.setSeekBarChangeListener(seekBarListener);
  }

  /**
   * Locking hides everything at once; unlocking shows nothing until a later tap.
   */
  public void setLock(boolean lock) {
    locked = lock;
    if (lock) {
      hideControls();
    }
  }

  /**
   * The first call stores the path and adds the surface, and the video opens on surfaceCreated; a
   * later call such as a switch from path a to path b reopens immediately on the existing surface.
   */
  public void setVideoPath(String path) {
    if (StringUtils.isEmpty(videoPath)) {
      videoPath = path;
      addSurfaceView();
    } else {
      // change path and restart open
      videoPath = path;
      openVideo();
    }
  }

  private void setContext(Context context) {
    this.context = context;
    // The system UI flags are applied to the window of the activity that holds this view.
    if (context instanceof Activity) {
      // With a non-Activity context window stays null, and setControlsVisible then changes only
      // the flag.
      window = ((Activity) context).getWindow();
    }
  }

  /**
   * Both sets keep the LAYOUT_ flags so content is laid out as if the bars were hidden and does
   * not shift when they toggle; the hidden set adds the flags that actually hide the status and
   * navigation bars, with IMMERSIVE keeping them hidden through ordinary touches.
   */
  public int getSystemUiFlags(boolean showControls) {
    if (showControls) {
      return View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }
    return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE;
  }

  public void setListener(PlayerListener playerListener) {

  }

  public void setLitvPlayerToolbar(LitvPlayerToolBar litvPlayerToolbar) {
    toolBar = litvPlayerToolbar;
  }

  /**
   * Consulted on every intercepted touch, before the lock-free toggle runs.
   */
  public void setVideoViewInterceptTouchEventListener(
      LitvPlayerVideoView.InterceptTouchListener testInterceptTouchListener) {
    videoViewInterceptListener = testInterceptTouchListener;
  }
}
