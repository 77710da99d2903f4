/*
 * Wraps MultiPlayer with the screen's media controller, toolbar and lock icon: a tap down toggles
 * them, dragging the seek bar seeks, and one hide timer hides them three seconds after the last
 * show unless they are held shown. The views and the Window are handed in through setters after
 * construction, and any of them may be null, in which case that part is skipped. It also keeps a
 * position to seek to once the next source is prepared, and a pause position that overrides the
 * player's last position. showControls and hideControls keep controlsShowing, the system bars and
 * the display listener in step.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.normedex.lib.player.MultiPlayer;
import com.normedex.lib.player.PlayerControl;

import player.control.TimeFormatter;

/**
 * The old player's video view: MultiPlayer with the screen's media controller, toolbar and lock
 * icon, which show on a tap and hide again after a timeout.
 */
public class LitvPlayerVideoView extends MultiPlayer {

    public interface InterceptTouchListener {
        boolean onIntercept(MotionEvent ev, boolean isShowToolbar);
    }

    public interface SeekAdjustListener {
        void onSeekAdjust(long targetPositionMs);
    }

    public interface ControllerDisplayListener {
        void onShow();

        void onHide();
    }

    public interface SeekControlListener {
        void onRewindStart();

        void onRewindStep(long step);

        void onRewindCommit(long step);

        void onForwardStart();

        void onForwardStep(long step);

        void onForwardCommit(long step);
    }

    /**
     * Used for the controller's and the toolbar's own timeouts as well as this view's hide timer,
     * so all three go away together.
     */
    private static final long HIDE_TIMEOUT_MS = 3000;
    private static final long SEEK_STEP_MS = 10000;

    private Window window;
    private LitvPlayerMediaController mediaController;
    private LitvPlayerToolBar toolBar;
    private ImageView lockImage;
    private InterceptTouchListener interceptTouchListener;
    private SeekAdjustListener seekAdjustListener;
    private ControllerDisplayListener displayListener;
    private PlayerControl.PreparedListener preparedListener;
    /**
     * Records what showControls or hideControls last did; toggleToolbarAndController reads it to
     * choose between them.
     */
    private boolean controlsShowing = false;
    /**
     * While true the hide timer still fires but does nothing, so the controls stay up until this
     * is set false.
     */
    private boolean keepControlsShown = false;
    /**
     * Starts false, so the seek areas ignore taps until setSeekBtnEnable(true).
     */
    private boolean seekButtonsEnabled = false;
    /**
     * Position to apply at the next prepare; 0 or less means no seek, and it is reset to 0 once
     * applied.
     */
    private long pendingSeekMs = 0;
    /**
     * -1 means none recorded; any value of 0 or more replaces the player's own position in
     * getLastPosition.
     */
    private long pausePosition = -1;

    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!keepControlsShown) {
                hideControls();
            }
        }
    };

    public LitvPlayerVideoView(Context context) {
        super(context);
    }

    public LitvPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LitvPlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void attachWindow(Window window) {
        this.window = window;
    }

    public void setLitvPlayerMediaController(LitvPlayerMediaController controller) {
        mediaController = controller;
        // With a max of 1000 the progress is per mille of the duration: progress 250 on a 600000
        // ms video maps to 600000 * 250 / 1000 = 150000 ms.
        mediaController.setSeekBarMax(1000);
        mediaController.setPlayOrPauseClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // the button asks for the other state than the player's (the controller's flag
                // is set from it before the screen's listeners read it)
                boolean play = !isPlayingNow();
                mediaController.setPlayOrPauseButton(play);
                if (play) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
            }
        });
        mediaController.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags relabel the start time, which previews the target before any
                // seek happens.
                if (fromUser) {
                    mediaController.setStartTime(TimeFormatter.formatMillis(getDuration() * progress / seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the hide timer so the controls stay up during the drag; showControls in
                // onStopTrackingTouch starts it again.
                removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long target = getDuration() * seekBar.getProgress() / seekBar.getMax();
                // The listener hears the target position before the seek starts.
                if (seekAdjustListener != null) {
                    seekAdjustListener.onSeekAdjust(target);
                }
                seekTo(target);
                showControls();
            }
        });
    }

    public void setLitvPlayerToolbar(LitvPlayerToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void setIvLock(ImageView lockImage) {
        this.lockImage = lockImage;
    }

    public void setVideoViewInterceptTouchEventListener(InterceptTouchListener listener) {
        interceptTouchListener = listener;
    }

    public void setOnMediaControllerSeekBarUserAdjustListener(SeekAdjustListener listener) {
        seekAdjustListener = listener;
    }

    public void setOnToolbarAndControllerDisplayListener(ControllerDisplayListener listener) {
        displayListener = listener;
    }

    public void setSeekBtnEnable(boolean enable) {
        seekButtonsEnabled = enable;
    }

    public void setHardSpeed(boolean enable) {
        setMediaCodecEnabled(enable);
    }

    public void setFocusShowToolbarAndController(boolean keepShown) {
        keepControlsShown = keepShown;
        if (keepShown) {
            showControls();
        } else {
            // Releasing the hold schedules a hide after the usual timeout.
            postDelayed(hideControlsRunnable, HIDE_TIMEOUT_MS);
        }
    }

    public void setAlwaysFullScreenMode(boolean fullScreen) {
        // Reapplies the current aspect ratio with the new full-screen flag.
        updateAspectRatio(getCurrentAspectRatio(), fullScreen);
    }

    /**
     * Rewind and forward areas: each tap seeks one step back or forth.
     */
    public void bindSeekViews(View rewindView, View forwardView, final SeekControlListener listener) {
        rewindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!seekButtonsEnabled) {
                    return;
                }
                // A tap is one whole gesture: start, one fixed 10000 ms step, then commit with the
                // same step; nothing here seeks, the listener does.
                listener.onRewindStart();
                listener.onRewindStep(SEEK_STEP_MS);
                listener.onRewindCommit(SEEK_STEP_MS);
            }
        });
        forwardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!seekButtonsEnabled) {
                    return;
                }
                listener.onForwardStart();
                listener.onForwardStep(SEEK_STEP_MS);
                listener.onForwardCommit(SEEK_STEP_MS);
            }
        });
    }

    /**
     * Plays url from positionMs (0 or less: from the start) once it is prepared.
     */
    public void setVideoPathAndSeek(String url, long positionMs) {
        // Stored before setVideoPath so that it is in place when the prepared callback runs.
        pendingSeekMs = positionMs;
        setVideoPath(url);
    }

    @Override
    public void setOnPreparedListener(PlayerControl.PreparedListener listener) {
        preparedListener = listener;
        // Wraps the caller's listener so each prepare first applies any pending seek and refreshes
        // the end time and play button, then forwards.
        super.setOnPreparedListener(new PlayerControl.PreparedListener() {
            @Override
            public void onPrepared(MultiPlayer player, int sourceId) {
                if (pendingSeekMs > 0) {
                    seekToPosition(pendingSeekMs);
                    // Cleared so that a later prepare does not seek again.
                    pendingSeekMs = 0;
                }
                if (mediaController != null) {
                    mediaController.setEndTime(TimeFormatter.formatTime(getDuration()));
                    mediaController.setPlayOrPauseButton(isPlayingNow());
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(player, sourceId);
                }
            }
        });
    }

    public void seekTo(long positionMs) {
        seekToPosition(positionMs);
    }

    public void pauseAtPosition(long positionMs) {
        pausePosition = positionMs;
        pausePlayback();
    }

    public void pauseForReload(boolean reload) {
        if (reload) {
            // Records where playback stood, so getLastPosition reports it until
            // resetPausePosition; with false this only pauses.
            pausePosition = getCurrentPosition();
        }
        pausePlayback();
    }

    public void resetPausePosition() {
        pausePosition = -1;
    }

    @Override
    public long getLastPosition() {
        // With no position recorded (-1), the player's own last position is used.
        return pausePosition >= 0 ? pausePosition : super.getLastPosition();
    }

    public void hideErrorView() {
        updateStatusUi();
    }

    public void release() {
        // Cancels any pending hide so it cannot run after release, then drops the touch, seek and
        // display listeners so they are not called afterwards.
        removeCallbacks(hideControlsRunnable);
        releaseDebugResources();
        interceptTouchListener = null;
        seekAdjustListener = null;
        displayListener = null;
    }

    public void toggleToolbarAndController() {
        if (controlsShowing) {
            hideControls();
        } else {
            showControls();
        }
    }

    public void showControlsIfUnlocked() {
        // A selected lock icon means locked; with no lock icon the view counts as unlocked.
        if (lockImage == null || !lockImage.isSelected()) {
            showControls();
        }
    }

    private void showControls() {
        controlsShowing = true;
        setSystemUiVisible(true);
        if (mediaController != null) {
            mediaController.showControlsWithTimeout(HIDE_TIMEOUT_MS);
        }
        if (toolBar != null) {
            toolBar.showFor(HIDE_TIMEOUT_MS);
        }
        if (lockImage != null) {
            lockImage.setVisibility(VISIBLE);
        }
        if (displayListener != null) {
            displayListener.onShow();
        }
        // Removing first leaves a single pending hide, so the timeout counts from this latest
        // show.
        removeCallbacks(hideControlsRunnable);
        postDelayed(hideControlsRunnable, HIDE_TIMEOUT_MS);
    }

    public void hideControls() {
        controlsShowing = false;
        setSystemUiVisible(false);
        if (mediaController != null) {
            mediaController.hideControls();
        }
        if (toolBar != null) {
            toolBar.hide();
        }
        if (lockImage != null) {
            lockImage.setVisibility(GONE);
        }
        if (displayListener != null) {
            displayListener.onHide();
        }
    }

    private void setSystemUiVisible(boolean visible) {
        // Without attachWindow the system bars are left as they are.
        if (window == null) {
            return;
        }
        // The layout flags stay set in both states, so content keeps its full-screen layout while
        // the bars come and go.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!visible) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * A tap goes first to the screen (which may close a panel and consume it), then toggles the
     * controls; while locked only the lock icon shows.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled here; moves and ups go straight to the normal handling.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean locked = lockImage != null && lockImage.isSelected();
        // The listener gets the lock state as its second argument and can consume the tap before
        // anything toggles.
        if (interceptTouchListener != null && interceptTouchListener.onIntercept(ev, locked)) {
            return true;
        }
        if (locked) {
            // While locked, a tap only flips the lock icon and is consumed, so the controls are
            // not toggled.
            lockImage.setVisibility(lockImage.getVisibility() == VISIBLE ? GONE : VISIBLE);
            return true;
        }
        toggleToolbarAndController();
        // Returns the parent's decision after toggling, so the tap can still reach child views.
        return super.onInterceptTouchEvent(ev);
    }
}
