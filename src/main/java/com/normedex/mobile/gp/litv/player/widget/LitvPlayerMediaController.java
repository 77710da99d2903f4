/*
 * Player control bar that inflates its buttons, time labels and seek bar and keeps its own
 * playing, muted and shown flags. Play/pause and volume clicks flip the local flag and update the
 * icon before forwarding to registered listeners, so those listeners read the new state.
 * Visibility goes through an overridden setVisibility that also drives an optional external
 * background image and floating play/pause image. showControlsWithTimeout hides the bar again
 * through a posted runnable, and live mode swaps the time widgets for a live sign.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import com.normedex.lib.utils.Log;

@Deprecated
public class LitvPlayerMediaController extends LinearLayout {

    private static final String TAG = LitvPlayerMediaController.class.getSimpleName();

    private ImageView goBack8sButton;
    private ImageView bgImageView;
    private ProgressBar outerProgressBar;

    private ImageView playOrPauseButton;
    private ImageView floatingPlayPauseImage;
    private ImageView volumeButton;
    private ImageView zoomButton;
    private ImageView nextEpisodeButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView liveSignView;
    private SeekBar timeBar;
    private LinearLayout controllerLayout;

    /**
     * Starts true, so the first play/pause click flips it to false and shows the play icon.
     */
    private boolean playing = true;
    private boolean muted;
    private boolean controlsVisible = true;
    private boolean nextEpisodeEnabled = false;
    private boolean liveChannelMode;

    private View.OnClickListener playOrPauseClickListener;
    private View.OnClickListener goBack8sClickListener;
    private View.OnClickListener volumeClickListener;
    private View.OnClickListener nextEpisodeClickListener;

    /**
     * Created on first add; these run after the single playOrPauseClickListener on every
     * play/pause click.
     */
    private ArrayList<View.OnClickListener> extraClickListeners;

    public LitvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public LitvPlayerMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.player_widget_media_controller, this);
        controllerLayout = findViewById(R.id.player_controller_layout);

        playOrPauseButton = findViewById(R.id.player_play_or_pause);
        goBack8sButton = findViewById(R.id.player_go_back8s);
        nextEpisodeButton = findViewById(R.id.player_next_episode);
        zoomButton = findViewById(R.id.player_zoom);
        volumeButton = findViewById(R.id.player_volume);
        startTimeText = findViewById(R.id.player_start_time);
        endTimeText = findViewById(R.id.player_end_time);
        liveSignView = findViewById(R.id.player_live_sign);
        timeBar = findViewById(R.id.player_time_bar);

        playOrPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // State and icon change before any listener runs, so a listener calling isPlaying
                // sees the new value.
                playing = !playing;
                setPlayOrPauseButton(playing);

                if (playOrPauseClickListener != null) {
                    playOrPauseClickListener.onClick(view);
                }

                if (extraClickListeners != null) {
                    // Iterating a copy lets a listener add listeners or call clearClickListeners
                    // during dispatch without disturbing this loop.
                    for (View.OnClickListener listener : (ArrayList<View.OnClickListener>) extraClickListeners.clone()) {
                        listener.onClick(view);
                    }
                }
            }
        });
        goBack8sButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (goBack8sClickListener != null) {
                    goBack8sClickListener.onClick(view);
                }
            }
        });
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mute flag is flipped and the icon swapped before the listener, which can
                // read isMuted for the new state.
                muted = !muted;
                setMuteOrVolumeButton(muted);

                if (volumeClickListener != null) {
                    volumeClickListener.onClick(view);
                }
            }
        });
        volumeButton.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        nextEpisodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (nextEpisodeClickListener != null) {
                    nextEpisodeClickListener.onClick(view);
                }
            }
        });

        // nextEpisodeEnabled is still false during construction, so the next-episode button starts
        // hidden; setEnableNextEpisode shows it later.
        goBack8sButton.setVisibility(GONE);
        if (nextEpisodeEnabled) {
            nextEpisodeButton.setVisibility(VISIBLE);
        } else {
            nextEpisodeButton.setVisibility(GONE);
        }
    }

    public void addPlayOrPauseClickListener(View.OnClickListener callback) {
        if (extraClickListeners == null) {
            extraClickListeners = new ArrayList<>();
        }
        // The same callback is registered at most once, as judged by equals.
        if (!extraClickListeners.contains(callback)) {
            extraClickListeners.add(callback);
        }
    }

    /**
     * Goes through the overridden setVisibility, so the background and floating images are hidden
     * as well.
     */
    public void hideControls() {
        controlsVisible = false;
        setVisibility(GONE);
    }

    public void clearClickListeners() {
        // The list is created lazily, so it may still be null when no extra listener was added.
        if (extraClickListeners != null) {
            extraClickListeners.clear();
        }
        // After this the list is null again, and the next addPlayOrPauseClickListener recreates
        // it.
        extraClickListeners = null;
    }

    /**
     * The floating image takes priority when set; both paths run the same toggle and listeners.
     * Returns false only when neither view exists or the clicked view has no click listener.
     */
    public boolean performPlayPauseClick() {
        if (floatingPlayPauseImage != null) {
            return floatingPlayPauseImage.performClick();
        }
        if (playOrPauseButton == null) {
            return false;
        }
        return playOrPauseButton.performClick();
    }

    /**
     * The next-episode and zoom buttons are not affected.
     */
    public void setEnable(boolean enable) {
        playOrPauseButton.setEnabled(enable);
        goBack8sButton.setEnabled(enable);
        volumeButton.setEnabled(enable);
        timeBar.setEnabled(enable);
    }

    public void setEnableNextEpisode(boolean enable) {
        this.nextEpisodeEnabled = enable;
        if (enable) {
            nextEpisodeButton.setVisibility(VISIBLE);
        } else {
            nextEpisodeButton.setVisibility(GONE);
        }
    }

    /**
     * The floating image gets the same toggle-and-forward handler as the main button; passing null
     * only drops the reference, so later icon and visibility updates skip it.
     */
    public void setFloatingPlayPauseImageOnlyReference(ImageView floatingPlayPauseImage) {
        this.floatingPlayPauseImage = floatingPlayPauseImage;
        if (this.floatingPlayPauseImage != null) {
            this.floatingPlayPauseImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    playing = !playing;
                    setPlayOrPauseButton(playing);

                    if (playOrPauseClickListener != null) {
                        playOrPauseClickListener.onClick(view);
                    }

                    if (extraClickListeners != null) {
                        for (View.OnClickListener listener : (ArrayList<View.OnClickListener>) extraClickListeners.clone()) {
                            listener.onClick(view);
                        }
                    }
                }
            });
        }
    }

    /**
     * Play/pause stays GONE in both modes. Live mode uses INVISIBLE for the time widgets, which
     * keeps their layout space, while non-live mode hides go-back and shows next-episode according
     * to nextEpisodeEnabled.
     */
    public void setLiveChannelMode(boolean liveChannelMode) {
        this.liveChannelMode = liveChannelMode;
        if (this.liveChannelMode) { // live mode
            setLiveSign(true);
            playOrPauseButton.setVisibility(GONE);
            startTimeText.setVisibility(INVISIBLE);
            endTimeText.setVisibility(INVISIBLE);
            timeBar.setVisibility(INVISIBLE);
            goBack8sButton.setVisibility(INVISIBLE);
            nextEpisodeButton.setVisibility(INVISIBLE);
        } else {                    // non-live mode
            setLiveSign(false);
            playOrPauseButton.setVisibility(GONE);
            startTimeText.setVisibility(VISIBLE);
            endTimeText.setVisibility(VISIBLE);
            timeBar.setVisibility(VISIBLE);
            goBack8sButton.setVisibility(GONE);
            if (nextEpisodeEnabled) {
                nextEpisodeButton.setVisibility(VISIBLE);
            } else {
                nextEpisodeButton.setVisibility(GONE);
            }
        }
    }

    public void setMediaControllerBgImageView(ImageView bgImageView) {
        this.bgImageView = bgImageView;
        if (this.bgImageView != null) {
            // Once an external background image is supplied, the bar's own background is removed
            // and that image follows the bar's visibility instead.
            controllerLayout.setBackground(null);
        }
    }

    /**
     * Sets state and icon without notifying any listener, for syncing from outside.
     */
    public void setMuteOrVolumeButton(boolean muted) {
        this.muted = muted;
        if (muted) {
            volumeButton.setImageResource(R.drawable.btn_player_mute);
        } else {
            volumeButton.setImageResource(R.drawable.btn_player_volume);
        }
    }

    /**
     * Sets state and both icons without notifying any listener; setPlaying, by contrast, changes
     * only the flag.
     */
    public void setPlayOrPauseButton(boolean playing) {
        this.playing = playing;
        if (playing) {
            playOrPauseButton.setImageResource(R.drawable.btn_player_pause);
        } else {
            playOrPauseButton.setImageResource(R.drawable.btn_player_play);
        }
        if (floatingPlayPauseImage != null) {
            if (playing) {
                floatingPlayPauseImage.setImageResource(R.drawable.btn_player_pause);
            } else {
                floatingPlayPauseImage.setImageResource(R.drawable.btn_player_play);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (bgImageView != null) {
            // Anything other than VISIBLE, including INVISIBLE, makes the background image GONE.
            if (visibility == VISIBLE) {
                bgImageView.setVisibility(VISIBLE);
            } else {
                bgImageView.setVisibility(GONE);
            }
        }
        if (floatingPlayPauseImage != null) {
            if (visibility == VISIBLE) {
                // The floating image is shown with the bar only while the outer progress bar is
                // not visible.
                if (outerProgressBar != null && outerProgressBar.getVisibility() == VISIBLE) {
                    floatingPlayPauseImage.setVisibility(GONE);
                } else {
                    floatingPlayPauseImage.setVisibility(VISIBLE);
                }
            } else {
                floatingPlayPauseImage.setVisibility(GONE);
            }
        }
    }

    public void showControls() {
        controlsVisible = true;
        setVisibility(VISIBLE);
    }

    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the controls were already hidden through hideControls.
            if (controlsVisible) {
                hideControls();
            }
        }
    };

    public void showControlsWithTimeout(long timeoutMs) {
        Log.log(TAG, "show " + timeoutMs);
        showControls();
        // Removing the pending task first restarts the countdown: showing at 2 s with a 5000 ms
        // timeout and again at 4 s hides at 9 s, not 7 s.
        removeCallbacks(hideControlsRunnable);
        postDelayed(hideControlsRunnable, timeoutMs);
    }

    public int getSeekBarMax() {
        return timeBar.getMax();
    }

    public void cancelHideControls() {
        // Leaves the controls shown until hideControls or a new timeout.
        removeCallbacks(hideControlsRunnable);
    }

    // getter

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Reflects only showControls and hideControls; a direct setVisibility call does not change
     * this flag.
     */
    public boolean isControlsVisible() {
        return controlsVisible;
    }

    // view I/O ex: button, listener...

    public void setEndTime(String timeText) {
        endTimeText.setText(timeText);
    }

    public void setGoBack8sClickListener(View.OnClickListener goBack8sClickListener) {
        this.goBack8sClickListener = goBack8sClickListener;
    }

    public void setLiveSign(boolean live) {
        liveSignView.setVisibility((live) ? VISIBLE : GONE);
    }

    public void setOnNextEpisodeClickListener(View.OnClickListener nextEpisodeClickListener) {
        this.nextEpisodeClickListener = nextEpisodeClickListener;
    }

    public void setOutterProgressBarReference(ProgressBar outerProgressBar) {
        this.outerProgressBar = outerProgressBar;
    }

    @Deprecated
    public void setPlayOrPauseClickListener(View.OnClickListener playOrPauseClickListener) {
        this.playOrPauseClickListener = playOrPauseClickListener;
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        timeBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public void setSeekBarMax(int max) {
        timeBar.setMax(max);
    }

    public void setSeekBarProgress(int progress) {
        timeBar.setProgress(progress);
    }

    public void setStartTime(String timeText) {
        startTimeText.setText(timeText);
    }

    public void setVolumeClickListener(View.OnClickListener volumeClickListener) {
        this.volumeClickListener = volumeClickListener;
    }

    public void setPlaying(boolean playing) {
        // Updates the flag only; the icons keep their previous image until setPlayOrPauseButton is
        // called.
        this.playing = playing;
    }
}
