/*
 * Runs a campaign page that shows a title, a description, banner images and an embedded video
 * player, and acts as the PageView that a PlayerPresenter drives. onCreate inflates the layout,
 * looks up and wires the views, applies the inline layout and then starts the presenter. After
 * that the presenter calls back into the PageView methods to set texts and images, start or stop
 * playback, show ads and errors, and send Firebase and comScore analytics. A tap on the inline
 * video switches to full screen through setLoading2. Phones then rotate, and
 * onConfigurationChanged applies the layout; tablets re-lay out directly. In full screen, drags on
 * the video become brightness, volume or control-visibility requests that are sent to the
 * presenter, and back returns to the inline page before it closes the activity.
 */
package com.normedex.mobile.gp.litv.campaign;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import analytics.ComScoreMetadataFactory;
import analytics.GoogleTracker;

import mellefen.MelleFenItem;

import com.bumptech.glide.Glide;
import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.StreamingAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.player.MultiPlayer;
import com.normedex.lib.player.PlayerControl;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.BaseActivity;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerAdContainerView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerEffectView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerInfoView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerLiadLogoView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerMediaController;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerToolBar;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerVideoView;
import com.normedex.mobile.gp.litv.widget.VerticalSeekBar;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import epg.ProgramItem;
import lineup.EpgLineupDTO;
import model.EpisodeInfo;
import app.model3.ProgramDetail;
import model.SeasonInfo;
import model.SeriesInfo;
import app.player2.PagePresenter;
import app.player2.PageView;
import app.player2.PlayerPresenter;
import player.control.LogoPosition;
import player.control.PlayerStatus;
import player.control.TimeFormatter;
import player.control.VolumeController;
import app.schedule.ProductTypeMapper;
import app.uri.chain.LoginUriChain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Each view reference is a field that findViews fills once in onCreate. Most PageView callbacks
 * below dereference these fields without null checks, so they rely on onCreate having run before
 * the presenter calls them.
 */
public class CampaignActivity extends BaseActivity implements PageView {

    /**
     * The simple class name, used as the tag for every Log call in this activity.
     */
    private final String tag = CampaignActivity.class.getSimpleName();

    private StreamingAnalytics analytics;

    /**
     * Creates one StreamingAnalytics on first use and then reuses it. This is why sendAdPlayTag,
     * setDetailInfo and sendProgramMetadata all report into the same streaming session; each of
     * them swaps in new metadata and then calls notifyPlay.
     */
    private StreamingAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = new StreamingAnalytics();
        }
        return analytics;
    }

    /**
     * Stays null until the end of onCreate, because the layout is first set up before the
     * presenter exists. That is why the listeners and updateVideoLayout check it before every use.
     */
    private PagePresenter presenter;

    /**
     * Returns true only when the info panel was visible and this call hid it. It returns false
     * when the view is missing or already hidden, so callers can tell whether the touch was spent
     * closing the panel.
     */
    private boolean hideInfoView() {
        if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
            infoView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Routes toolbar clicks by view id. Every click is ignored while the presenter is still null,
     * and ids other than exit and info do nothing.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            int i = v.getId();
            if (i == R.id.player_exit) {
                // Exit player
                GoogleTracker.getInstance().sendEvent("2019Live", "exit", "player/exit");
                presenter.hideVolumeBar();

            } else if (i == R.id.player_info) {
                presenter.pausePlayback();

            }
        }
    };

    /**
     * On every intercepted touch, this first pushes the video view's current lock flag into the
     * presenter. It then reports whether the touch closed the info panel.
     */
    private final LitvPlayerVideoView.InterceptTouchListener interceptTouchListener = new LitvPlayerVideoView.InterceptTouchListener() {
        @Override
        public boolean onIntercept(MotionEvent event, boolean isLock) {
            if(presenter != null) {
                presenter.setLocked(isLock);
            }
            return hideInfoView();
        }
    };

    /**
     * Needs findViews to have run, since it touches mediaController, toolBar and adContainer. It
     * puts the controller in live-channel mode and leaves only the info button visible among the
     * toolbar buttons it sets. It makes any touch on the ad close the info panel and blocks the
     * more and skip buttons inside the ad container.
     */
    private void setupPlayerControls() {
        mediaController.setLiveChannelMode(true);
        toolBar.setPlayerSkipThemeTooltipsVisible(false);
        toolBar.setBtnLockVisible(false);
        toolBar.setBtnBackAndForthVisible(false);
        toolBar.setBtnRemoteVisible(false);
        toolBar.setBtnAlbumVisible(false);
        toolBar.setBtnInfoVisible(true);
        toolBar.setBtnSettingVisible(false);
        toolBar.setBtnQualityVisible(false);
        adContainer.setOnAdTouchClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoView();
            }
        });
        adContainer.setIsBlockBtnMoreAndSkip(true);
    }

    private TextView title;
    private TextView videoTitle;
    private TextView videoSubTitle;
    private TextView descriptionTitle;
    private TextView description;
    private TextView errorMsg;
    private TextView retryButton;
    private ImageView emptyImage;
    private ImageView playerButton;
    private ImageView closeButton;
    private ScrollView descriptionScroll;
    private ProgressBar loadingBar;
    private ImageView bottomBanner;
    private LinearLayout header;

    /**
     * Player widgets from the layout. onCreate links the video view to the media controller,
     * toolbar and lock button so that the video view can drive them.
     */
    private LitvPlayerVideoView videoView;
    private LitvPlayerLiadLogoView logoView;
    private LitvPlayerEffectView effectView;
    private LitvPlayerInfoView infoView;
    private LitvPlayerAdContainerView adContainer;
    private LitvPlayerMediaController mediaController;
    private LitvPlayerToolBar toolBar;
    private ImageView lockButton;
    private VerticalSeekBar volumeSeekBar;
    private VerticalSeekBar brightnessSeekBar;

    /**
     * The left and right margins of these guidelines frame the inline player: they are set to
     * center a fixed-width player, and both are set to zero in full screen.
     */
    private Guideline guidelineLeft;
    private Guideline guidelineRight;
    /**
     * Display size in pixels and density in dpi, refreshed on every setFullScreenLayout call. The
     * gesture math and updateVideoLayout read them, and deviceDpi is a divisor in the drag
     * formulas, so it must be set (onCreate does this) before any drag is handled.
     */
    private int screenWidth;
    private int screenHeight;
    private float deviceDpi;
    /**
     * Width of the inline player in dp. setFullScreenLayout converts it with dpToPx to work out
     * the side margins.
     */
    private final int playerWidth = 376;

    private final String empty = "";
    /**
     * Touch coordinates written by videoTouchListener. The down values anchor the current gesture
     * and the move values hold the latest finger position.
     */
    private int downX = 0;
    private int moveX = 0;
    private int upX = 0;
    private int downY = 0;
    private int moveY = 0;
    private int upY = 0;
    private long downTime = 0;
    private long startPosition = 0;
    private final Rect bounds = new Rect();
    private boolean alwaysFullScreen = false;

    /**
     * Handles touches on the video area. Inline, it only turns a tap into full screen. In full
     * screen, it sorts each drag into one kind of gesture and acts on it. The same instance is
     * attached to the video view and the ad container, so both share one gesture state.
     */
    private final View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
        private final boolean click = false;
        // Gesture kind for the current touch sequence: 0x00 not yet decided, 0x01 vertical drag
        // that started on the right edge (volume), 0x02 vertical drag on the left edge
        // (brightness), 0x03 horizontal drag (only logged), 0x04 vertical swipe that started in
        // the middle band.
        private int gestureState = 0x00;
        // Scaled vertical offset seen at the previous MOVE. Because each MOVE applies only the
        // change since then, the seek bar values are not counted twice. It is reset on every DOWN.
        private float lastDelta = 0;
        private float minStep = 0.0f;
        private float edgeWidth = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Inline, every touch is consumed, and only the UP event acts: setLoading2(true) marks
            // full screen and changes the layout or orientation.
            if (!isFullScreen) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setLoading2(true);
                }
                return true;
            }
            switch (event.getAction()) {

                // Stores where and when the finger went down. Later MOVE and UP events measure
                // distance, direction and duration from this anchor.
                case MotionEvent.ACTION_DOWN:
                    Log.debug(tag, " videoViewTouchListener onTouch Down");
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    downTime = event.getEventTime();
                    lastDelta = 0;
                    startPosition = videoView.getCurrentPosition();
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();

                    float length;
                    boolean vetical, horizon;

                    // The edge bands are each about a third of the screen width. For example, at
                    // 1080 px wide edgeWidth is 359.64, so a drag counts as left edge below
                    // 359.64, right edge above 720.36, and middle band in between.
                    minStep = screenWidth / 20.0F;
                    edgeWidth = screenWidth * 3.33F / 10.0F;

                    // The gesture kind is chosen only once per touch sequence and is kept until
                    // UP. If the move is shorter than 10 dp, or its angle falls between the
                    // vertical and horizontal ranges, the state stays 0x00 and the next MOVE tries
                    // again.
                    if (gestureState == 0x00) {

                        length = (float) Math.sqrt(Math.pow(moveY - downY, 2) + Math.pow(moveX - downX, 2));

                        if (length < dpToPx(10)) {
                            break;
                        }

                        // The y difference is negated because screen y grows downward, so an
                        // upward drag gives a positive angle. For example, dx = 5 and dy = -100
                        // gives atan2 of about -87.1 degrees, negated to 87.1, which is within 60
                        // to 120 and so counts as vertical.
                        double degree = -Math.atan2(moveY - downY, moveX - downX) / Math.PI * 180d;

                        vetical = (Math.abs(degree) >= 60 && Math.abs(degree) <= 120);
                        horizon = (Math.abs(degree) >= 0 && Math.abs(degree) <= 20)
                                || (Math.abs(degree) >= 160 && Math.abs(degree) <= 180);

                        // True when the drag started inside the middle band, with both band edges
                        // included. A vertical drag outside this band starts in one of the two
                        // edge bands.
                        boolean capture = (downX >= edgeWidth && downX <= screenWidth - edgeWidth);

                        if (vetical) {
                            if (capture) {
                                gestureState = 0x04;
                            } else {
                                if (downX < edgeWidth) {
                                    gestureState = 0x02;
                                } else if (downX > screenWidth - edgeWidth) {
                                    gestureState = 0x01;
                                }
                            }

                        } else if (horizon) {
                            // A horizontal drag is classified the same way wherever it starts, but
                            // its case below only writes a log line.
                            gestureState = 0x03;
                        }

                    }


                    switch (gestureState) {
                        case 0x03:
                            Log.debug(tag, "GESTURE_STATUS_SEEK value = " + (moveX - downX));
                            break;
                        case 0x01:
                            // Worked example: at 480 dpi, a finger 96 px below the anchor gives
                            // delta = 96*50/480 = 10. With lastDelta 0, adjust = -10, so a bar at
                            // 60 of 100 becomes 60 - 30 = 30, value 0.3 and p = 30. Dragging down
                            // lowers the volume and dragging up raises it.
                            float delta = (moveY - downY) * 50 / deviceDpi;
                            float adjust = lastDelta - delta;

                            float volumeStep = (float) volumeSeekBar.getProgress() + adjust * 3;
                            float value = (float) (volumeStep / (float) volumeSeekBar.getMax());

                            // Clamps to 0..1 so the percentage sent to the presenter always stays
                            // within 0..100, even when the drag runs past the bar's limits.
                            value = Math.max(0f, Math.min(1f, value));
                            lastDelta = delta;
                            Log.debug(tag, " videoViewTouchListener GESTURE_STATUS_VOLUME value = " + value + " METRICS_DENSITYDPI = " + deviceDpi);
                            final int p = (int) (value * 100);
                            if (presenter != null) {
                                presenter.dragVolumeProgress(p);
                            }
                            break;
                        case 0x02:
                            // Same formula as volume, but based on the brightness seek bar. The
                            // clamped fraction becomes a 0..100 percentage that is passed to
                            // presenter.dragBrightness.
                            float ddelta = (moveY - downY) * 50 / deviceDpi;
                            float btStep = brightnessSeekBar.getProgress() + (lastDelta - ddelta) * 3;

                            float range = (float) (btStep / (float) brightnessSeekBar.getMax());

                            float dBrightness = Math.max(0f, Math.min(1f, range));
                            lastDelta = ddelta;
                            Log.debug(tag, " videoViewTouchListener GESTURE_STATUS_BRIGHTNESS value = " + dBrightness);
                            final int percent = (int) (dBrightness * 100);
                            if (presenter != null) {
                                presenter.dragBrightness(percent);
                            }
                            break;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    Log.debug(tag, " videoViewTouchListener onTouch Up");
                    upX = (int) event.getX();
                    upY = (int) event.getY();

                    // A middle-band swipe takes effect only on release, and only if it lasted at
                    // most 300 ms and covered at least 50 dp vertically. A downward swipe asks the
                    // presenter to show the controls and an upward swipe asks it to hide them.
                    if (gestureState == 0x04) {
                        long duration = event.getEventTime() - downTime;
                        if (duration <= 300) {
                            int distanceY = Math.abs(upY - downY);
                            if (distanceY >= dpToPx(50)) {//threshold 50dp
                                boolean isSlideDown = (upY - downY) > 0;
                                Log.info(tag, " isSlideDown = " + isSlideDown);

                                if (presenter != null) {
                                    boolean visible = isSlideDown;
                                    presenter.setControlsVisible(visible, true);
                                }
                            }
                        }
                    }

                    // The state resets only on UP, so the next DOWN starts a new classification.
                    gestureState = 0x00;
                    break;
            }
            return true;
        }
    };

    /**
     * Must run after setContentView, since every lookup depends on the inflated activity_campaign
     * layout. It also attaches all the click and touch listeners, which reach the presenter only
     * if it exists at click time.
     */
    private void findViews() {
        header = (LinearLayout) findViewById(R.id.campaign_herder);
        title = (TextView) findViewById(R.id.campaign_title);
        videoTitle = (TextView) findViewById(R.id.tv_campaign_video_title);
        videoSubTitle = (TextView) findViewById(R.id.tv_campaign_video_sub_title);
        descriptionTitle = (TextView) findViewById(R.id.tv_campaign_video_description_title);
        description = (TextView) findViewById(R.id.tv_campaign_video_description);
        descriptionScroll = (ScrollView) findViewById(R.id.scrollview_campaign_video_description);
        playerButton = (ImageView) findViewById(R.id.iv_campaign_player_button);
        emptyImage = (ImageView) findViewById(R.id.iv_campaign_empty);
        errorMsg = (TextView) findViewById(R.id.tv_campaign_error_msg);
        retryButton = (TextView) findViewById(R.id.tv_btn_campaign_error_retry);
        // Retry reloads the page through the presenter, using the campaign path taken from the
        // intent.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onPageSelected(campaignPath);
                }
            }
        });
        closeButton = (ImageView) findViewById(R.id.campaign_close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance().sendEvent("2019Live", "click", "close");
                finish();
            }
        });
        loadingBar = (ProgressBar) findViewById(R.id.player_loading);

        // The video view gets both the intercept listener, which sets the lock flag and closes the
        // info panel, and the gesture listener.
        videoView = findViewById(R.id.campaign_player);
        videoView.setVideoViewInterceptTouchEventListener(interceptTouchListener);
        videoView.setOnTouchListener(videoTouchListener);
        adContainer = findViewById(R.id.player_ad_container_view);
        // Giving the ad container the same gesture listener keeps taps and drags working while an
        // ad covers the video.
        adContainer.setOnTouchListener(videoTouchListener);
        logoView = findViewById(R.id.player_liad_logo_view);
        brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.player_brightness_seekbar);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.player_volume_seekbar);
        effectView = (LitvPlayerEffectView) findViewById(R.id.player_state_effect_view);
        infoView = (LitvPlayerInfoView) findViewById(R.id.player_info_view);
        mediaController = (LitvPlayerMediaController) findViewById(R.id.player_media_controller);
        mediaController.setGoBack8sClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Reads the controller's mute state at click time and hands it to the presenter.
        mediaController.setVolumeClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.setMuted(mediaController.isMuted());
                        }
                    }
                });
        mediaController.addPlayOrPauseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        toolBar = (LitvPlayerToolBar) findViewById(R.id.player_toolbar);
        toolBar.setOnToolbarClickListener(toolbarClickListener);
        lockButton = (ImageView) findViewById(R.id.player_lock);
        playerButton = (ImageView) findViewById(R.id.iv_campaign_player_button);
        // The player button logs an analytics event and then calls presenter.onResume3.
        playerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    GoogleTracker.getInstance().sendEvent("2019Live", "click", "fullscreenBN");
                    presenter.onResume3();
                }
            }
        });
        bottomBanner = (ImageView) findViewById(R.id.iv_campaign_bottom_banner);
        // A tap on the bottom banner calls presenter.onStart2.
        bottomBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onStart2();
                }
            }
        });

        guidelineLeft = (Guideline) findViewById(R.id.guideline_left);
        guidelineRight = (Guideline) findViewById(R.id.guideline_right);

    }

    /**
     * Shows the dialog only while the activity is not destroyed, because its window is no longer
     * valid after that.
     */
    private void showAlert(AlertDialog dialog) {
        if (!isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Taken from the key_campaign_path intent extra, and null if the extra is absent. It is passed
     * to the presenter in onStart and on retry.
     */
    private String campaignPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Tablets stay in landscape (either direction, following the sensor). Phones start in
        // portrait and move to landscape only for full screen.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        campaignPath = intent.getStringExtra("key_campaign_path");

        // The order matters: the layout must be inflated before findViews, findViews before the
        // video view is linked to its controls, and both before setupPlayerControls.
        setContentView(R.layout.activity_campaign);
        findViews();
        videoView.setWindow(getWindow());
        videoView.setLitvPlayerMediaController(mediaController);
        videoView.setLitvPlayerToolbar(toolBar);
        videoView.setIvLock(lockButton);

        setupPlayerControls();

        // Applies the inline layout. The presenter is still null here, so the updateVideoLayout
        // call at the end of setFullScreenLayout returns without doing anything.
        setFullScreenLayout(false);

        // The presenter is created only once, with this activity as its view, and is started after
        // all views are ready.
        if (presenter == null) {
            presenter = new PlayerPresenter(this);
        }
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter first and then releases the player, both before the platform
        // teardown in super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (videoView != null) {
            videoView.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reopens the campaign page every time the activity becomes visible. This pairs with
        // onStop, which stops playback.
        if (presenter != null) {
            presenter.openPage(campaignPath);
        }

        // Inline, the system bars are shown again, because a previous full-screen session may have
        // hidden them.
        if (!isFullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback whenever the activity leaves the screen. The page is loaded again through
        // openPage in the next onStart.
        videoView.stopPlayback();
    }

    @Override
    public void setPlaybackState(boolean empty, String info, boolean showRetryBtn) {
        // empty set to true switches the player area to the error state. INVISIBLE rather than
        // GONE keeps the video view's space in the layout, so the page does not collapse. The
        // retry button is shown only on request, and the page title is set to a fixed text.
        if (empty) {
            videoView.setVisibility(View.INVISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.VISIBLE);
            errorMsg.setText(info);
            retryButton.setVisibility(showRetryBtn ? View.VISIBLE : View.GONE);
            title.setText("Vistream 活動頁");

        } else {
            videoView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            errorMsg.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            title.setText("");
        }
    }

    /**
     * The current display mode. It is set by setLoading2 and cleared by onBackPressed, and it is
     * read by the touch listener, onStart, setAlwaysFullScreen and updateVideoLayout.
     */
    private boolean isFullScreen = false;

    @Override
    public void setLoading2(boolean isLoading) {
        // Stores the flag as the full-screen state. Tablets are already in landscape, so they
        // change the layout directly. Phones only request a rotation, and onConfigurationChanged
        // applies the layout once the rotation happens.
        isFullScreen = isLoading;
        if (getResources().getBoolean(R.bool.isTablet)) {
            setFullScreenLayout(isLoading);
        } else {
            setRequestedOrientation(isLoading ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back returns to the inline page the same way setLoading2(false) would,
        // and only a second back press closes the activity.
        if (isFullScreen) {
            isFullScreen = false;
            if (getResources().getBoolean(R.bool.isTablet)) {
                setFullScreenLayout(false);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getBoolean(R.bool.isTablet)) {
            updateVideoLayout();
        } else {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    setFullScreenLayout(true);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    setFullScreenLayout(false);
                    break;
            }

        }

    }

    /**
     * The parameter hides the field of the same name, so this method never changes the field.
     * updateVideoLayout, called at the end, reads the field and not this argument.
     */
    private void setFullScreenLayout(final boolean isFullScreen) {
        if (isFullScreen) {
            header.setVisibility(View.GONE);
            videoTitle.setVisibility(View.GONE);
            videoSubTitle.setVisibility(View.GONE);

            playerButton.setVisibility(View.GONE);

            descriptionTitle.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            descriptionScroll.setVisibility(View.GONE);

            bottomBanner.setVisibility(View.GONE);
            videoView.hideControls();

            // Zero guideline margins let the video span the full width.
            ConstraintLayout.LayoutParams paramLeft = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
            ConstraintLayout.LayoutParams paramRight = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();

            paramLeft.a = 0;
            paramRight.b = 0;

            guidelineLeft.setLayoutParams(paramLeft);
            guidelineRight.setLayoutParams(paramRight);

            // Reads the display size again on each call. On phones this runs after the rotation,
            // so the width is the landscape width that the gesture bands and logo placement need.
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            deviceDpi = getResources().getDisplayMetrics().densityDpi;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            Log.info(tag, "screenWidth = " + screenWidth + " deviceDpi = " + deviceDpi + " screenHeight = " + screenHeight);

            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            param.I = null;
            param.l = 0;

            videoView.setLayoutParams(param);

            // Posted to the video view's queue so that the current aspect ratio is applied again
            // after the layout change requested above, not in the middle of it.
            videoView.post(new Runnable() {
                @Override
                public void run() {

                    videoView.setAspectRatio(videoView.getCurrentAspectRatio());

                }
            });

        } else {
            header.setVisibility(View.VISIBLE);
            videoTitle.setVisibility(View.VISIBLE);
            videoSubTitle.setVisibility(View.VISIBLE);

            playerButton.setVisibility(View.VISIBLE);

            descriptionTitle.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            descriptionScroll.setVisibility(View.VISIBLE);

            bottomBanner.setVisibility(View.VISIBLE);
            // Leaving full screen always unlocks the player, so the inline player can never be
            // left locked.
            videoView.setLock(false);
            videoView.hideControls();

            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);

            screenWidth = getResources().getDisplayMetrics().widthPixels;
            deviceDpi = getResources().getDisplayMetrics().densityDpi;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            Log.info(tag, "screenWidth = " + screenWidth + " deviceDpi = " + deviceDpi + " screenHeight = " + screenHeight);

            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
            param.I = "h,16:9";
            param.l = -1;

            videoView.setLayoutParams(param);

            ConstraintLayout.LayoutParams paramLeft = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
            ConstraintLayout.LayoutParams paramRight = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();

            // Centers a 376 dp player. For example, a 2560 px wide screen at density 2.0 gives a
            // 752 px player and margins of (2560 - 752) / 2 = 904 px on each side. The result is
            // negative when the screen is narrower than 376 dp.
            int marginPx = Math.round((screenWidth - dpToPx(playerWidth)) / 2f);

            Log.info(tag, "marginPx = " + marginPx + " player width = " + dpToPx(playerWidth));
            paramLeft.a = marginPx;
            paramRight.b = marginPx;

            guidelineLeft.setLayoutParams(paramLeft);
            guidelineRight.setLayoutParams(paramRight);

            videoView.post(new Runnable() {
                @Override
                public void run() {

                    videoView.setAspectRatio(videoView.getCurrentAspectRatio());

                }
            });
        }

        // Both branches end here, so the logos are placed again after every change of mode.
        updateVideoLayout();
    }

    /**
     * Returns early while the presenter, the video view or the logo view is missing, or while an
     * ad is playing. When the presenter is missing (as during the first layout in onCreate),
     * nothing is placed.
     */
    private void updateVideoLayout() {
        if (presenter == null) {
            return;
        }

        if (videoView == null) {
            return;
        }

        if (logoView == null) {
            return;
        }

        if (presenter.isPlayingAd()) {
            return;
        }

        videoView.requestLayout();

        // The listener removes itself on its first callback, so it runs once after the requested
        // layout and not on every later layout pass.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int videoWidth = videoView.getVideoWidth();
                int videoHeight = videoView.getVideoHeight();

                // In full screen the logos are placed against the whole screen size rather than
                // the video size that the view reports.
                if (isFullScreen) {
                    videoWidth = screenWidth;
                    videoHeight = screenHeight;
                }

                int videoNativeWidth = videoWidth;
                int videoNativeHeight = videoHeight;
                logoView.fixLogoPosition(videoNativeWidth, videoNativeHeight);
            }
        });
    }

    @Override
    public void setMuted(boolean isMute) {
        // Releases the player whether or not mute is true; when it is true, the video view is also
        // hidden.
        if (isMute) {
            videoView.setVisibility(View.INVISIBLE);
        }
        videoView.releasePlayer();
    }

    @Override
    public void hideAndReleaseVideo() {
        videoView.setVisibility(View.INVISIBLE);
        videoView.releasePlayer();
    }

    @Override
    public void logVipSkipClick(String title, String uid, String type, AdObjectDTO adObjectDTO) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content_id", uid);
        bundle.putString("content_type", type);
        bundle.putString("creative_name", adObjectDTO.getTitle());
        bundle.putString("event_type", "VIPskip_click");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
    }

    @Override
    public void showProgramInfo(boolean visible, String top, String middle, String bottom, int font) {
        // Sets visibility first and then fills all fields, so the panel's content is updated even
        // when it is hidden. The font value is turned into a rating icon through
        // ProductTypeMapper.
        infoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        infoView.setTitle(top);
        infoView.setSubtitle(middle);
        infoView.setContent(bottom);
        infoView.setRateIcon(ProductTypeMapper.mapToProductType(font));
    }

    @Override
    public void logVideoEvent(String title, String uid, String type, int lastPos, int duration) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content_id", uid);
        bundle.putString("content_type", type);
        bundle.putInt("view_time", lastPos);
        bundle.putInt("group_id", duration);
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Video_event", bundle);
    }

    @Override
    public void setAlwaysFullScreen(boolean isPaddingContent) {
        alwaysFullScreen = isPaddingContent;
        videoView.setAlwaysFullScreenMode(isPaddingContent);

        if (!isFullScreen) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void logPlayCardClick(String title, String contentType, String contentId, String channel) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content_id", contentId);
        bundle.putString("content_type", contentType);
        bundle.putString("item_name", channel);
        bundle.putString("event_type", "playcard_click");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
    }

    @Override
    public void hideTitle() {
        videoView.hideControls();
    }

    @Override
    public void setAdContainerVisible(boolean isPlaying) {
        if (isPurchaseNoticeVisible()) {
            adContainer.setVisibility(View.GONE);
            adContainer.setAdContainerListener(null);
            return;
        }
        adContainer.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        if (isPlaying) {
            // Both a finished ad and a failed image load hand the ad back to the presenter through
            // setAdData. Skip asks the presenter to end the ad, and more asks it to set an ad
            // cover.
            adContainer.setAdContainerListener(new LitvPlayerAdContainerView.AdContainerListener() {
                @Override
                public void onAdFinished(AdObjectDTO adObjectDTO) {
                    if (presenter != null) {
                        presenter.setAdData(adObjectDTO);
                    }
                }

                @Override
                public void onAdLoadFailed(AdObjectDTO adObjectDTO) {
                    Log.error(tag, " onAdImageLoadingFail ");
                    if (presenter != null) {
                        presenter.setAdData(adObjectDTO);
                    }
                }

                @Override
                public void onSkipClicked(AdObjectDTO adObjectDTO) {
                    if (presenter != null) {
                        presenter.showAdEnd(adObjectDTO);
                    }
                }

                @Override
                public void onMoreClicked(AdObjectDTO adObjectDTO) {
                    if (presenter != null) {
                        presenter.setAdCover(adObjectDTO);
                    }
                }
            });
        } else {
            // Removing the listener when the container is hidden stops any late ad callbacks from
            // reaching the presenter.
            adContainer.setAdContainerListener(null);
        }
    }

    @Override
    public void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        videoView.startPlayback();
    }

    @Override
    public void setAdButtonsVisible(boolean isBlockBtnSkip, boolean isBlockBtnMore, boolean isBlockNoAdText) {
        adContainer.setBtnSkipVisible(isBlockBtnSkip);
        adContainer.setBtnMoreVisible(isBlockBtnMore);
        adContainer.setNoAdTextVisible(!isBlockNoAdText);
    }

    @Override
    public void hideSubtitleText() {

    }

    @Override
    public void showUsePromoDialog() {
        if (!isFinishing()) {

            AlertDialog alert = new AlertDialog.Builder(CampaignActivity.this).
                    setTitle("Error Code:" + "ERR0x0000815")
                    .setMessage("頻道訊號異常，請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100")
                    .setNegativeButton(R.string.error_dialog_button_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create();
            showAlert(alert);
        }
    }

    @Override
    public void showErrorAlert(String code, String msg) {
        if (!isFinishing()) {

            String title = "Error Code:" + code;
            AlertDialog alert;
            // Compares strings, so only the exact texts 81 and 82 get the restart dialog. Any
            // other code, including null, gets the close dialog. Both dialogs are non-cancelable,
            // so the user must press the button.
            if (String.valueOf(81).equals(code) || String.valueOf(82).equals(code)) {
                alert = new AlertDialog.Builder(CampaignActivity.this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setNegativeButton(R.string.error_dialog_button_text_restart, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                exitAndRestartApp();
                            }
                        }).create();
                alert.setCancelable(false);
                showAlert(alert);

            } else {

                alert = new AlertDialog.Builder(CampaignActivity.this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setNegativeButton(R.string.error_dialog_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
                alert.setCancelable(false);
                showAlert(alert);
            }
        }
    }

    @Override
    public void showErrorAlert(String code, String msg, boolean hasOtherBtn) {
        // Without a second button, or for codes 81/82, this falls back to the single-button
        // dialogs of showErrorAlert. Otherwise it offers a retry button as well as a close button.
        if (!hasOtherBtn || String.valueOf(81).equals(code) || String.valueOf(82).equals(code)) {
            showErrorAlert(code, msg);
            return;
        }
        String title = "Error Code:" + code;

        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignActivity.this);

        // Retry asks the presenter to hide the pause button and then just dismisses the dialog,
        // leaving the activity open. Close finishes the activity.
        builder.setPositiveButton(R.string.error_dialog_button_text_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (presenter != null) {
                    presenter.hidePauseButton();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.error_dialog_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setTitle(title);
        builder.setMessage(msg);

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        showAlert(alert);
    }

    @Override
    public void selectChannel(String s) {

    }

    @Override
    public void showHighQualityWarning() {

    }

    /**
     * Converts dp to pixels with the current display metrics and keeps the sign, so negative
     * inputs give negative pixels and 0 gives 0. For example, 10 dp at density 3.0 is 30 px.
     */
    public float dpToPx(float dp) {
        if (dp > 0) {
            return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
        } else if (dp < 0) {
            return -applyDimension(TypedValue.COMPLEX_UNIT_DIP, -dp);
        }
        return 0;
    }

    @Override
    public void showControls() {
        videoView.showControls();
    }

    @Override
    public void pausePlayback() {
        videoView.pausePlayback();
        Log.error(tag, " videoPause, isPlayerPause " + isVideoPaused());
    }

    @Override
    public void showLoggedInElsewhereDialog() {

    }

    @Override
    public void hideControls() {

    }

    @Override
    public void showVolumeBar(boolean visibility, int progress, boolean isMax) {
        volumeSeekBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        volumeSeekBar.setProgress(progress);
        if (visibility) {
            volumeSeekBar.onShown();
        }
    }

    /**
     * Falls back to returning the input unchanged when resources are unavailable, so dpToPx then
     * treats dp as pixels.
     */
    public float applyDimension(int unit, float value) {
        if (getResources() == null) {
            return value;
        }
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public void navigate(MelleFenItem melleFenItem) {

    }

    @Override
    public void logMelleFenClick(MelleFenItem melleFenItem, String player) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "player");
        bundle.putString("content_type", player);
        bundle.putString("content", melleFenItem.getContent());
        bundle.putString("campaign", melleFenItem.getCampaign());
        FirebaseAnalytics.getInstance(this).logEvent("mellefen_click", bundle);
    }

    @Override
    public void setAdContainerAd(AdObjectDTO adObjectDTO) {
        // Does not pass the ad to the container while the purchase notice is visible, matching the
        // check in setAdContainerVisible.
        if (isPurchaseNoticeVisible()) {
            return;
        }
        adContainer.setAdObject(adObjectDTO);
    }

    @Override
    public void showEndAd(String s, String s1, AdObjectDTO adObjectDTO) {

    }

    @Override
    public void showVolumeBar(boolean visibility, int progress) {
        volumeSeekBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        volumeSeekBar.setProgress(progress);
        if (visibility) {
            volumeSeekBar.onShown();
        }
    }

    @Override
    public void showPreviewAd2() {
        videoView.stopPlayback();
    }

    @Override
    public void showChannelToast(String s) {

    }

    @Override
    public void logPlayCardImpression(String title, String contentType, String contentId, String venderId) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content_id", contentId);
        bundle.putString("content_type", contentType);
        bundle.putString("item_name", venderId);
        bundle.putString("event_type", "playcard_impression");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
    }

    @Override
    public void showVodGuide() {

    }

    @Override
    public void sendAdPlayTag(long position, int duration) {
        if (position < 0) {
            position = 0;
        }
        AdvertisementMetadata metaData = ComScoreMetadataFactory.createAdMetadata(position, duration);
        Log.info(tag, " sendComScoreStreamingTag Ad : " + metaData + ", duration : " + position);
        Log.info(tag, " sendComScoreStreamingTag notifyPlay()");
        getAnalytics().setMetadata(metaData);
        getAnalytics().notifyPlay();
    }

    @Override
    public void showAdList(ArrayList<AdObjectDTO> adList) {
        logoView.setLogoLiadObjectList(adList);
        logoView.setItemClickListener(new LitvPlayerLiadLogoView.ItemClickListener() {
            @Override
            public void onLogoClick(LogoPosition position, AdObjectDTO adObjectDTO) {
                Log.info(tag, " onLogoClick schema = " + adObjectDTO.getSchema() + ", media_type = " + adObjectDTO.getMediaType() + ", space_id = " + adObjectDTO.getSpaceId() + ", unit_id = " + adObjectDTO.getUnitId());
                if (presenter != null) {
                    presenter.playAd(position, adObjectDTO);
                }
            }
        });
        logoView.refreshLogos();
    }

    @Override
    public void showAdByKey(String s, String s1, AdObjectDTO adObjectDTO) {

    }

    @Override
    public void hideQualityPanel() {

    }

    @Override
    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(int mode) {
        VolumeController volumeController = new VolumeController(this);
        volumeController.setVolumePercent(mode);
    }

    @Override
    public void setBrightness(int mode) {
        int newMode = Math.max(1, mode);
        if (newMode <= 100) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            float rawValue = (float) newMode / 100 * 255;
            lp.screenBrightness = (float) Math.ceil(rawValue) / 255;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void showCredit(String contentId, String contentType, AdObjectDTO adObjectDTO) {
        Bundle bundle = new Bundle();
        bundle.putString("title", contentId);
        bundle.putString("content_type", contentType);
        bundle.putString("creative_name", adObjectDTO.getTitle());
        bundle.putString("event_type", "PauseBN_click");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
    }

    @Override
    public void logEvent(String contentId, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        FirebaseAnalytics.getInstance(this).logEvent(contentId, bundle);
    }

    @Override
    public void setDecoder(int position) {

    }

    @Override
    public boolean isVideoPaused() {
        boolean isPlayerPause = videoView.isPaused();

        Log.error(tag, "isPlayerPause = " + isPlayerPause);

        return isPlayerPause;
    }

    @Override
    public void seekTo(long duration) {

    }

    @Override
    public void setVolumeLevels(float x, float y) {

    }

    @Override
    public void setChannelScheduleVisible(boolean enabled) {

    }

    @Override
    public void setInfoVisible(boolean fullscreen) {

    }

    @Override
    public void setScheduleEmptyMessageVisible(boolean liveMode) {

    }

    @Override
    public void setChannelListVisible(boolean enabled) {

    }

    @Override
    public void setReportDebugButtonVisible(boolean enabled) {

    }

    @Override
    public void setControllerEnabled(boolean enabled) {
        mediaController.setEnableNextEpisode(enabled);
    }

    @Override
    public void setDetailInfo(String contentId, String contentType, String ccc, String singer, String channel, String lyricist) {
        Log.info(tag, " sendComScoreStreamingTag notifyPlay(), ( " + contentId + ", " + contentType + ", " + ccc + ", " + singer + ", " + channel + ", " + lyricist + " )");
        ContentMetadata metaData = ComScoreMetadataFactory.createContentMetadata(contentId, contentType, ccc, singer, channel, lyricist);
        getAnalytics().setMetadata(metaData);
        getAnalytics().notifyPlay();
    }

    @Override
    public void setVideoPathAndStart(String uri, long startSeconds) {

        Log.error(tag, " PlayerActivityVu setVideoURL " + uri + ", position = " + startSeconds);
        // Each change in video size places the logos again.
        videoView.setOnVideoSizeChangedListener(new PlayerControl.VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen, int mVideoRotate) {
                updateVideoLayout();
            }
        });


        videoView.setVideoPath(uri);
        videoView.setOnPreparedListener(new PlayerControl.PreparedListener() {
            @Override
            public void onPrepared(MultiPlayer p, int duration) {
                // Once the player is prepared, the view is made visible. The ad image is cleared
                // only when the main content is playing, so an ad that is still showing keeps its
                // image.
                videoView.setVisibility(View.VISIBLE);
                if (presenter != null) {
                    presenter.stopPlayback();
                }
                if (presenter != null && !presenter.isPlayingAd() && adContainer != null) {
                    adContainer.clearAdImage();
                }
            }
        });

        videoView.startPlayback();
        videoView.setOnPositionChangeListener(new MultiPlayer.PositionChangeListener() {
            @Override
            public void onPositionChanged(MultiPlayer player, Long position) {
                if (adContainer != null) {
                    adContainer.updateSkipCountDown(position, videoView.getDuration());
                }

                if (presenter != null) {
                    presenter.seekTo(position);
                }
            }
        });

        videoView.setOnSeekToPositionListener(new MultiPlayer.SeekToPositionListener() {
            @Override
            public void onSeekToPosition(Long position) {
                Log.info(tag, "onSeekToPosition = " + position);
                Log.info(tag, "onSeekToPosition = " + TimeFormatter.formatTime(position));

                if (presenter != null) {
                    presenter.setDuration(position);
                }
            }
        });

        videoView.setOnSeekCompleteListener(new PlayerControl.SeekCompleteListener() {
            @Override
            public void onSeekComplete(int what) {
                // When a seek completes, presenter.playNext is called.
                if (presenter != null) {
                    presenter.playNext();
                }
            }
        });

        videoView.setOnCompletionListener(new PlayerControl.CompletionListener() {
            @Override
            public void onCompletion(MultiPlayer mp, int what) {
                // The ad container is told first, so its ad state is settled before the presenter
                // handles completion.
                if (adContainer != null) {
                    adContainer.notifyPlayerCompleted();
                }
                if (presenter != null) {
                    presenter.onVideoComplete();
                }
            }
        });

        videoView.setOnErrorListener(new PlayerControl.ErrorListener() {
            @Override
            public boolean onError(int what, int extra, int action) {
                Log.error(tag, " player onError what = " + extra + ", extra = " + action + ", " + what);

                // The three error codes are passed to presenter.setTimeDisplay.
                if (presenter != null) {
                    presenter.setTimeDisplay(what, extra, action);
                }
                return true;
            }
        });

        videoView.setOnInfoListener(new PlayerControl.InfoListener() {
            @Override
            public boolean onInfo(int what, int extra, int code) {
                Log.debug(tag, " player onInfo what = " + extra + ", extra = " + code);

                // The switch is on extra. 701 and 702, which the logs label as buffering start and
                // end, show and hide the spinner. 3, logged as rendering start, also hides it, in
                // case no buffering-end event arrives.
                switch (extra) {
                    case 701:
                        showBuffering();
                        Log.info(tag, "MEDIA_INFO_BUFFERING_START");
                        break;
                    case 702:
                        Log.info(tag, "MEDIA_INFO_BUFFERING_END");
                        hideBuffering();
                        break;
                    case 3:
                        Log.info(tag, "MEDIA_INFO_VIDEO_RENDERING_START");
                        hideBuffering();
                        break;
                }

                // Always returns false from this info callback.
                return false;
            }
        });
    }

    @Override
    public void setVolumeProgress(boolean visibility, int progress) {
        brightnessSeekBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        brightnessSeekBar.setProgress(progress);
        if (visibility) {
            brightnessSeekBar.onShown();
        }
    }

    @Override
    public int getVolume() {
        VolumeController volumeController = new VolumeController(this);
        double maxVolume = volumeController.getMaxVolume();
        double currentVolume = volumeController.getVolume();

        if (maxVolume <= 0) {
            return 0;
        }
        return (int) ((currentVolume / maxVolume) * 100);
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void logPlayerLogoClick(String contentId, String contentType, AdObjectDTO adObjectDTO) {
        Bundle bundle = new Bundle();
        bundle.putString("title", contentId);
        bundle.putString("content_type", contentType);
        bundle.putString("creative_name", adObjectDTO.getTitle());
        bundle.putString("event_type", "Playerlogo_click");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
    }

    @Override
    public void logPauseBannerPromotionImpression(String s, String s1, AdObjectDTO adObjectDTO) {

    }

    @Override
    public void logSelectContent(String videoId, String title, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, videoId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, channelId);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public boolean isPlayingContent() {
        return false;
    }

    @Override
    public void reportFriendlyObstructions() {
        if (presenter != null) {
            presenter.setOverlayViews(brightnessSeekBar, volumeSeekBar, effectView);
        }
    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public void setQualityList(ArrayList<String> categories) {

    }

    @Override
    public void showChannelSchedule(ArrayList<String> locales, LinkedHashMap<Integer, ArrayList<ProgramItem>> tracks) {

    }

    @Override
    public void setControlsVisible(boolean visible, boolean fullscreen) {

    }

    @Override
    public void setVodListVisible(boolean mode) {

    }

    @Override
    public void setQualityPanelVisible(boolean landscape, int angle) {

    }

    @Override
    public boolean isPlaybackBlocked() {
        return false;
    }

    @Override
    public void logVipSkipImpression(String title, String contentId, String contentType, AdObjectDTO adObjectDTO) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content_id", contentId);
        bundle.putString("content_type", contentType);
        bundle.putString("creative_name", adObjectDTO.getTitle());
        bundle.putString("event_type", "VIPskip_impression");
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
    }

    @Override
    public void setTitles(String pageTitleText, String videoTitleText, String subTitleText) {
        title.setText(pageTitleText);
        videoTitle.setText(videoTitleText);
        videoSubTitle.setText(subTitleText);
    }

    @Override
    public void setDescription(String titleText, String descriptionText) {
        descriptionTitle.setText(titleText);
        description.setText(descriptionText);
    }

    @Override
    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getLastPosition() {
        if (videoView != null) {
            return videoView.getLastPosition();
        }
        return 0;
    }

    @Override
    public void sendProgramMetadata(ProgramDetail programDetail, long position) {
        ContentMetadata metaData = ComScoreMetadataFactory.createProgramMetadata(programDetail, position < 0 ? 0 : position);
        Log.info(tag, " sendComScoreStreamingTag Content : " + metaData);
        Log.info(tag, " sendComScoreStreamingTag notifyPlay()");
        getAnalytics().setMetadata(metaData);
        getAnalytics().notifyPlay();
    }

    @Override
    public void setEffect(PlayerStatus status, String top, String middle, String bottom) {
        effectView.setTopText(top);
        effectView.setMiddleText(middle);
        effectView.setBottomText(bottom);
        effectView.setPlayerStatus(status);
    }

    @Override
    public void exitPage() {
        if (presenter.consumeExit()) {
            return;
        }
        finish();
    }

    @Override
    public void hideBuffering() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showBuffering() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void logChannelTrialActivated() {
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("ChannelTrial_activated", null);
    }

    @Override
    public boolean isPurchaseNoticeVisible() {
        return false;
    }

    @Override
    public void setLockVisible(boolean visible) {

    }

    @Override
    public void hidePosterImage() {

    }

    @Override
    public void setAlbumVisible(boolean visible) {

    }

    @Override
    public void startLogin() {
        runUriChain(new LoginUriChain());
    }

    @Override
    public void logChannelTrialPageView() {
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("ChannelTrial_pageview", null);
    }

    @Override
    public boolean isVideoVisible() {
        return videoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showServerError87(String code) {
        showErrorAlert(code, getResources().getString(R.string.error_server_42000087));
    }

    @Override
    public void setLineup(String channelId, ArrayList<EpgLineupDTO> lineups, String date) {

    }

    @Override
    public void setRemoteVisible(boolean visible) {

    }

    @Override
    public String getLabel(int index) {
        return null;
    }

    @Override
    public void setContentTitle(String contentTitle) {
        toolBar.setContentTitle(contentTitle);
    }

    @Override
    public void setEpisodes(String contentId, ProgramDetail programDetail, ArrayList<EpisodeInfo> episodes) {

    }

    @Override
    public void setHeaderText(String s, String s1) {

    }

    @Override
    public void showMessage(boolean visible, String message, boolean showButton) {

    }

    @Override
    public void setSettingVisible(boolean visible) {

    }

    @Override
    public void setProgramInfo(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void prepareVideo(String uri, long position) {

    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public void setChannelName(String channelName) {

    }

    @Override
    public void setQualityVisible(boolean visible) {

    }

    @Override
    public void clearPlayer() {

    }

    @Override
    public void resetControls() {

    }

    @Override
    public void setDebugModeVisible(boolean visible) {
        toolBar.setBtnDebugModeVisible(visible);
    }

    @Override
    public void setButtonsVisible(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6, boolean b7, boolean b8) {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void loadPlayerButtonImage(String url) {
        Glide.with(LitvApplication.getInstance()).load(url).into(playerButton);
    }

    @Override
    public void showCastDialog() {

    }

    @Override
    public void showNextHint() {

    }

    @Override
    public void playVideo(String url, long position) {
        setVideoPathAndStart(url, position);
    }

    @Override
    public void onAdShown(AdObjectDTO adObjectDTO) {

    }

    @Override
    public void setSkipVisible(boolean visible) {

    }

    @Override
    public void showPostRollAd(String s, String s1, AdObjectDTO adObjectDTO) {

    }

    @Override
    public void setLinkInfo(String s, String s1) {

    }

    @Override
    public void setFavoriteVisible(boolean visible) {

    }

    @Override
    public void setQualityText(String text) {

    }

    @Override
    public void setShareVisible(boolean visible) {

    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void onAdClosed(AdObjectDTO adObjectDTO) {

    }

    @Override
    public void setCastConnected(boolean connected) {

    }

    @Override
    public Context getVuContext() {
        return getApplicationContext();
    }

    @Override
    public void setPrograms(ArrayList<ProgramItem> programs, boolean b, int index) {

    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public String getDeviceId() {
        return LitvApplication.getInstance().getDeviceId();
    }

    @Override
    public void setCastDeviceName(String name) {

    }

    @Override
    public void relayInfo(String s, String s1) {
        presenter.handleInfo(s, s1);
    }

    @Override
    public void setProgramTitles(String s, String s1, String s2) {

    }

    @Override
    public void setPosterUrl(String url) {

    }

    @Override
    public void setVideoVisible(boolean visible) {
        videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSeekRange(int start, int end, boolean b, boolean b1) {

    }

    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void showServerError76(String code) {
        showErrorAlert(code, getResources().getString(R.string.error_server_42000076));
    }

    @Override
    public void loadBottomBannerImage(String url) {
        Glide.with(LitvApplication.getInstance()).load(url).into(bottomBanner);
    }

    @Override
    public boolean isSupported(int value) {
        return false;
    }

    @Override
    public void setAudioTracks(ArrayList<String> locales, LinkedHashMap<Integer, ArrayList<ProgramItem>> tracks, boolean b, int index) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void setChannelInfo(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void setSeasons(String contentId, ProgramDetail programDetail, ArrayList<SeasonInfo> seasons) {

    }

    @Override
    public void setLogoVisible(boolean visible) {
        logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSeries(String contentId, ProgramDetail programDetail, SeriesInfo seriesInfo, boolean b, int index) {

    }

}
