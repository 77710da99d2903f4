/*
 * Runs the full-screen player screen: it inflates the player layout, wires every overlay widget to
 * a presenter, and implements PlayerView so that the presenter can drive playback, panels, dialogs
 * and analytics back through it. onCreate reads the content type and ids from the launching
 * intent. It creates a LiveChannelPresenter for the four channel types and a PlayerVodPresenter
 * for everything else, then calls initialize, loadContent and loadData in that order. User input
 * flows from toolbar, media controller, gesture and list listeners into presenter calls, while the
 * player callbacks registered in setVideoPathAndStart report prepare, position, buffering, seek,
 * completion and errors back to the presenter. Shared flags tie the lifecycle together:
 * playbackBlocked stops onResume and onStart from restarting the presenter, saveStatePending keeps
 * dialog fragments from being shown after state is saved, and needsChannelRestore carries a
 * stopped channel from onStop to onStart.
 */
package com.normedex.mobile.gp.litv.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import account.AccountManager;

import analytics.AnalyticsInitializer;
import analytics.ComScoreMetadataFactory;
import analytics.GoogleTracker;

import bottombar.BtmBarItem;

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
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerChangeQualityView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerChannelListView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerChannelScheduleView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerDecoderSettingView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerEffectView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerInfoView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerLiadLogoView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerMediaController;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerNavigationGuideView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerNumberControlView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerPauseBannerView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerPurchaseNavigationView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerRatioSettingView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerSettingView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerToolBar;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerVideoView;
import com.normedex.mobile.gp.litv.player.widget.LitvPlayerVodListView;
import com.normedex.mobile.gp.litv.widget.MelleFenViewForPlayer;
import com.normedex.mobile.gp.litv.widget.PinnedHeaderListView;
import com.normedex.mobile.gp.litv.widget.VerticalSeekBar;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import app.util.VersionInfo;
import device.DeviceInfo;

import player.control.LogoPosition;
import player.control.PlayerStatus;
import player.control.TimeFormatter;
import player.control.VolumeController;

import app.detail.HomeListAdapter;
import app.detail.SeriesEpisodeAdapter;
import app.detail.SeriesItemAdapter;

import app.dialog2.BookmarkDialog;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;
import app.dialog2.FourHoursSleepDialog;
import app.dialog2.UsePromoDialog;

import epg.ProgramItem;
import epg.ScheduleAdapter2;

import epg.EpgLineupDTO;


import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;

import ads.ima.ViewObstruction;

import app.livetv.LiveChannelPresenter;
import app.livetv.PlayerView;
import app.livetv.PlayerVodPresenter;

import app.ui.PlayerPresenter;

import app.schedule.ProductTypeMapper;

import app.widget.SeriesImageAdapter;
import app.widget.SeriesTextAdapter;

import session.PlayerSessionTracker;

import app.settings2.SettingManager;

import text.validation.StringUtils;

import app.uri.chain.LoginUriChain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Acts as the PlayerView for whichever presenter onCreate creates. Nearly every view method here
 * is called by that presenter, and nearly every listener here calls back into it, so the presenter
 * field is the hub that ties this class together.
 */
@Deprecated
public class PlayerActivity extends BaseActivity implements PlayerView {
    private static final String TAG = "PlayerActivity";

    /**
     * States of the touch state machine in videoViewTouchListener. It stays IDLE until a move
     * passes 10 dp, then locks into one state chosen from the drag angle and the start position,
     * and returns to IDLE on ACTION_UP.
     */
    private static final int GESTURE_STATUS_IDLE = 0;
    private static final int GESTURE_STATUS_VOLUME = 1;
    private static final int GESTURE_STATUS_BRIGHTNESS = 2;
    private static final int GESTURE_STATUS_SEEK = 3;
    private static final int GESTURE_STATUS_VIDEO = 4;

    private MelleFenViewForPlayer melleFenView;
    private LitvPlayerVideoView videoView;
    private LitvPlayerMediaController mediaController;
    private ImageView mediaControllerBg;
    private LitvPlayerToolBar toolBar;
    private LitvPlayerEffectView effectView;
    private LitvPlayerInfoView infoView;
    private LitvPlayerSettingView settingView;
    private LitvPlayerAdContainerView adContainerView;
    private LitvPlayerLiadLogoView liadLogoView;
    private ImageView lockImage;
    /**
     * Shared by three lists: recommendations, series episodes and episode trailers. Each show
     * method swaps in its own data and click listener before making it visible.
     */
    private LitvPlayerVodListView VodListView;
    private LitvPlayerChannelListView channelListView;
    private LitvPlayerChannelScheduleView channelScheduleView;
    private LitvPlayerNumberControlView numberControlView;
    private LitvPlayerRatioSettingView ratioSettingView;
    private LitvPlayerDecoderSettingView decoderSettingView;

    private LitvPlayerChangeQualityView changeQualityView;
    private LitvPlayerPauseBannerView pauseBannerView;
    private LitvPlayerNavigationGuideView navigationGuideView;
    private LitvPlayerPurchaseNavigationView purchaseNavigationView;

    private VerticalSeekBar brightnessSeekBar;
    private VerticalSeekBar volumeSeekBar;

    /**
     * Kept as a field so that the continue button can dismiss it and onDestroy can dismiss it with
     * state loss; it is set back to null there.
     */
    private BookmarkDialog confirmDialog;

    /**
     * authDialogShown and resumeDialogShown both make onStop release the presenter and finish the
     * activity, so leaving the screen while either dialog is up closes the player instead of
     * keeping it in the background.
     */
    private boolean authDialogShown;
    private boolean resumeDialogShown;
    /**
     * Set while the four-hour sleep dialog is showing; onWindowFocusChanged then skips the
     * pause-for-reload of a playing VOD, because the dialog itself takes focus.
     */
    private boolean endDialogShown;
    /**
     * Set in onPause only when a presenter exists, and consumed by the next unblocked onResume so
     * that onLifecycleResume runs at most once per onLifecyclePause.
     */
    private boolean pausedByLifecycle;
    /**
     * Set by onStop for the channel types it stops or pauses, and cleared by onStart after it
     * reloads or restarts that channel.
     */
    private boolean needsChannelRestore;
    private ProgressBar loadingProgress;
    private ImageView floatingPlayPauseButton;

    /**
     * Stays null when the intent carries no content type; onCreate then shows an error instead of
     * creating one. This is why most listeners check it before use.
     */
    private PlayerPresenter presenter;

    /**
     * Must run after setContentView and after screenHeight is computed in onCreate, because the
     * three list views take that height here. Every view field used elsewhere is filled by this
     * method.
     */
    private void initViews() {
        melleFenView = findViewById(R.id.btm_bar_view);
        // Its click asks the presenter for the report; whether it is shown is decided later by
        // setReportDebugButtonVisible and the debug-mode setting.
        norviLiaButton = (Button) findViewById(R.id.report_debug_button);
        norviLiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.norviLiaInfo();
            }
        });
        loadingProgress = findViewById(R.id.player_loading);
        floatingPlayPauseButton = findViewById(R.id.player_floating_play_pause_btn);
        videoView = findViewById(R.id.player_video_view);
        // On each intercepted touch, the presenter learns whether the toolbar is showing, and the
        // top panel is closed (see hideTopPanel).
        videoView.setVideoViewInterceptTouchEventListener(videoInterceptTouchListener);
        String projectNum = VersionInfo.getInstance().getProjectCode();
        Log.d(TAG, " projectNum = " + projectNum);
        videoView.setProjectNum(projectNum);
        // Gestures on the video area go through vodProgressController with vodProgressListener.
        // The ad container gets its own controller further down, whose listener ignores seeking.
        vodProgressController.attach(videoView, vodProgressListener);

        ConstraintLayout forwardContainer = findViewById(R.id.forward_view_container);
        ConstraintLayout rewindContainer = findViewById(R.id.rewind_view_container);
        // Seek commits are relative to the position at the moment of the commit. For example, at
        // 60000 with a step of 10000, a rewind commit asks the presenter to seek to 50000 and a
        // forward commit to 70000. Start callbacks hide both side bars before the presenter
        // reacts.
        videoView.bindSeekViews(rewindContainer, forwardContainer, new LitvPlayerVideoView.SeekControlListener() {
            @Override
            public void onRewindStart() {
                brightnessSeekBar.setVisibility(View.GONE);
                volumeSeekBar.setVisibility(View.GONE);
                presenter.onRewindStart();
            }

            @Override
            public void onRewindCommit(long step) {
                long position = videoView.getCurrentPosition();
                presenter.seekTo(position - step);
            }

            @Override
            public void onForwardCommit(long step) {
                long position = videoView.getCurrentPosition();
                presenter.seekTo(position + step);
            }

            @Override
            public void onForwardStart() {
                brightnessSeekBar.setVisibility(View.GONE);
                volumeSeekBar.setVisibility(View.GONE);
                presenter.onForwardStart();
            }

            @Override
            public void onRewindStep(long step) {
                // Step callbacks only switch the effect view to the seek-button state; no seek
                // happens until the matching commit callback arrives.
                effectView.setPlayerStatus(PlayerStatus.STATUS_SEEK_BTN_CLICKING);
            }

            @Override
            public void onForwardStep(long step) {
                effectView.setPlayerStatus(PlayerStatus.STATUS_SEEK_BTN_CLICKING);
            }
        });

        mediaController = findViewById(R.id.player_media_controller);
        mediaControllerBg = findViewById(R.id.player_media_controller_bg);
        mediaController.setGoBack8sClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.goBack8Seconds();
                }
            }
        });
        mediaController.setVolumeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Passes the controller's current mute state straight to the presenter, so the
                    // presenter follows the button rather than keeping its own toggle.
                    presenter.setMuted(mediaController.isMuted());
                }
            }
        });
        mediaController.setOnNextEpisodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onNextEpisodeClick();
                }
            }
        });
        mediaController.addPlayOrPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The presenter is paused when the controller no longer reports playing.
                    // controllerLocked mirrors that paused state, and onWindowFocusChanged reads
                    // it so that a video the user paused is not restarted when focus returns.
                    presenter.setPaused(!mediaController.isPlaying());
                    controllerLocked = !mediaController.isPlaying();
                }
            }
        });

        // Player Toolbar click event listener
        toolBar = findViewById(R.id.player_toolbar);
        // The same listener also serves the lock image further down, so one switch on the view id
        // handles every toolbar button plus the lock.
        toolBar.setOnToolbarClickListener(toolbarClickListener);

        effectView = findViewById(R.id.player_state_effect_view);
        infoView = findViewById(R.id.player_info_view);
        settingView = findViewById(R.id.player_setting_view);
        // Both the brightness bar and the volume bar of the setting panel report here;
        // settingSeekBarListener tells them apart by view id.
        settingView.setOnSeekBarChangeListener(settingSeekBarListener);
        settingView.setEnableChoicePlayer(true);
        adContainerView = findViewById(R.id.player_ad_container_view);
        adProgressController.attach(adContainerView, adProgressListener);
        liadLogoView = findViewById(R.id.player_liad_logo_view);
        changeQualityView = findViewById(R.id.player_change_quality_view);

        VodListView = findViewById(R.id.player_album_vod_list_view);
        // The album, channel list and schedule panels are sized to the full screen height measured
        // in onCreate.
        VodListView.setHeight(screenHeight);
        channelListView = findViewById(R.id.player_album_channel_list_view);
        channelListView.setHeight(screenHeight);
        channelScheduleView = findViewById(R.id.player_album_channel_schedule_view);
        channelScheduleView.setHeight(screenHeight);
        numberControlView = findViewById(R.id.player_number_control_view);
        ratioSettingView = findViewById(R.id.player_ratio_setting_view);
        decoderSettingView = findViewById(R.id.player_decoder_setting_view);

        brightnessSeekBar = findViewById(R.id.player_brightness_seekbar);
        volumeSeekBar = findViewById(R.id.player_volume_seekbar);
        // Both side bars are disabled, so they only display values. Brightness and volume change
        // through gestures, keys and presenter calls, never by dragging these bars.
        volumeSeekBar.setPadding(0, 0, 0, 0);
        brightnessSeekBar.setPadding(0, 0, 0, 0);
        volumeSeekBar.setEnabled(false);
        brightnessSeekBar.setEnabled(false);

        pauseBannerView = findViewById(R.id.player_pause_banner_view);

        navigationGuideView = findViewById(R.id.player_navigation_guide_view);
        purchaseNavigationView = findViewById(R.id.player_purchase_navigation_view);
        backCheckToast = findViewById(R.id.player_tv_back_check_toast);
        channelToast = findViewById(R.id.player_tv_channel_toast);
        lockImage = findViewById(R.id.player_lock);
        lockImage.setOnClickListener(toolbarClickListener);
        debugDisplay = findViewById(R.id.player_tv_debug_display);
        fakeM3u8Display = findViewById(R.id.player_fake_m3u8_display);
    }

    /**
     * Answers true when the ConnectivityManager service is unavailable. Otherwise it answers true
     * only when an active network exists and reports itself connected. networkErrorRunnable uses
     * the answer to pick between the retry dialog and the close-only dialog.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = true;

        if (null != cm) {
            NetworkInfo activeNetwork = cm
                    .getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        return isConnected;
    }

    /**
     * Decoder codes 1, 2 and 4 select hardware, ijk and exo. These are the same codes that
     * getDecoderName and isExoDecoder use. Any other code clears all three marks, so the panel can
     * show nothing selected.
     */
    private void updateDecoderSelection() {
        int decoder = videoView.getDecoder();
        switch (decoder) {
            case 1:
                decoderSettingView.setExoSelected(false);
                decoderSettingView.setIjkSelected(false);
                decoderSettingView.setHardwareSelected(true);
                break;
            case 2:
                decoderSettingView.setExoSelected(false);
                decoderSettingView.setIjkSelected(true);
                decoderSettingView.setHardwareSelected(false);
                break;
            case 4:
                decoderSettingView.setExoSelected(true);
                decoderSettingView.setIjkSelected(false);
                decoderSettingView.setHardwareSelected(false);
                break;
            default:
                decoderSettingView.setExoSelected(false);
                decoderSettingView.setIjkSelected(false);
                decoderSettingView.setHardwareSelected(false);
                break;
        }
    }

    /**
     * Clears all three marks first, so at most one is set afterwards. Ratio codes 0, 1 and 3 mark
     * fit, fill and match parent. Any other code, including 2, leaves nothing marked.
     */
    private void updateRatioSelection() {
        int currentRatio = videoView.getCurrentAspectRatio();
        ratioSettingView.setRatioAspectFitParentSelected(false);
        ratioSettingView.setRatioAspectFillParentSelected(false);
        ratioSettingView.setRatioMatchParentSelected(false);
        switch (currentRatio) {
            case 0:
                ratioSettingView.setRatioAspectFitParentSelected(true);
                break;
            case 1:
                ratioSettingView.setRatioAspectFillParentSelected(true);
                break;
            case 3:
                ratioSettingView.setRatioMatchParentSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate only when a content type was given. A failure is printed and otherwise
     * ignored, so the activity still runs without screen on and off events.
     */
    private void registerScreenReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOnReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show a dialog
     *
     * @param dialog dialog
     */
    private void showDialog(AlertDialog dialog) {
        // Skips dialogs once the activity is destroyed, because showing a window for a destroyed
        // activity fails. Both error alerts go through here.
        if (!isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, which happens when
     * onCreate stopped at the missing-content-type error; the catch covers that case.
     */
    private void unregisterScreenReceiver() {
        try {
            unregisterReceiver(screenOnReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when focus is lost and the video is not playing, or when the sleep dialog is up. Only
     * an ad in VOD playback is paused for reload; every other case is just logged.
     */
    private void checkImaPauseReload() {
        // An ad paused this way is kept for reload only in VOD playback.
        if (presenter.isPlayingAd() && presenter.isVod()) {
            try {
                videoView.pauseForReload(true);
                Log.d(TAG, " checkImaPauseReload success ");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, " checkImaPauseReload fail, e : " + e.getMessage());
            }
        } else {
            Log.i(TAG, " onWindowFocusChange = false, checkImaPauseReload = false ");
        }

    }

    /**
     * With hideVideoView false the surface stays visible while the player is released, so the last
     * frame area keeps its place in the layout.
     */
    @Override
    public void releaseVideo(boolean hideVideoView) {
        if (hideVideoView) {
            videoView.setVisibility(View.INVISIBLE);
        }
        videoView.releasePlayer();
    }

    @Override
    public void hideAndReleaseVideo() {
        videoView.setVisibility(View.INVISIBLE);
        videoView.releasePlayer();
    }

    /**
     * The presenter is told whether exo is selected by reading the saved decoder setting through
     * isExoDecoderSelected, not by comparing the position passed in here.
     */
    @Override
    public void setDecoder(int position) {
        videoView.setDecoder(position);
        presenter.onDecoderChanged(isExoDecoderSelected());
    }

    /**
     * The exit listener exists only while the schedule is shown. Hiding it also detaches the
     * listener, so a hidden panel cannot close the schedule a second time.
     */
    @Override
    public void setChannelScheduleVisible(boolean show) {
        channelScheduleView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            channelScheduleView.setBtnExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.closeSchedule();
                    }
                }
            });
        } else {
            channelScheduleView.setBtnExitClickListener(null);
        }
    }

    /**
     * Sends a Firebase MKT_event whose event_type marks a VIP-skip click. The second argument goes
     * under content_id, and adObject must not be null because its title becomes creative_name.
     */
    @Override
    public void logVipSkipClick(String message, String adTitle, String contentType, AdObjectDTO adObject) {
        Log.i(TAG, " send firebase MKT_event VIPskip_click (" + message + ", " + adTitle + ", " + contentType + ", " + adObject + ")");
        Bundle args = new Bundle();
        args.putString("title", message);
        args.putString("content_id", adTitle);
        args.putString("content_type", contentType);
        args.putString("creative_name", adObject.getTitle());
        args.putString("event_type", "VIPskip_click");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("MKT_event", args);
    }

    /**
     * Same bundle layout as logVipSkipClick; only event_type differs, so reports can split clicks
     * from impressions by that one key.
     */
    @Override
    public void logVipSkipImpression(String message, String adTitle, String contentType, AdObjectDTO adObject) {
        Log.i(TAG, " send firebase MKT_event VIPskip_impression (" + message + ", " + adTitle + ", " + contentType + ", " + adObject + ")");
        Bundle args = new Bundle();
        args.putString("title", message);
        args.putString("content_id", adTitle);
        args.putString("content_type", contentType);
        args.putString("creative_name", adObject.getTitle());
        args.putString("event_type", "VIPskip_impression");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("MKT_event", args);
    }

    /**
     * Only visibility depends on isPlaying; the texts and the rating icon are set either way, so
     * the panel already holds current data when it is shown later.
     */
    @Override
    public void showProgramInfo(boolean isPlaying, String title, String episode, String program, int ratingCode) {
        infoView.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        infoView.setTitle(title);
        infoView.setSubtitle(episode);
        infoView.setContent(program);
        infoView.setRateIcon(ProductTypeMapper.mapToProductType(ratingCode));
    }


    /**
     * Returns early with nothing shown for a null item, or for a guest-only item while an account
     * is logged in; userType must not be null. A period of zero or less keeps the banner up until
     * hideMelleFenBanner; a positive period hides it after that many milliseconds.
     */
    @Override
    public void showMelleFenBanner(BtmBarItem melleFenItem) {
        if (melleFenItem == null) {
            return;
        }

        final String btnText = melleFenItem.getButtonText();
        String slogan = melleFenItem.getCampaign();
        String urlLink = melleFenItem.getUri();
        String userType = melleFenItem.getUserType();
        long periodTime = melleFenItem.getDisplayDuration();

        // Only banners targeted at guests are filtered by login state; items for any other user
        // type are shown to everyone.
        boolean isTypeGuest = userType.equalsIgnoreCase(BtmBarItem.UserType.GUEST.toString());
        if (isTypeGuest && AccountManager.getInstance().isLoggedIn()) {
            Log.e(TAG, " isLogin");
            return;
        }

        // The button appears only for non-empty text; otherwise its text is also cleared, so a
        // reused view keeps no old label.
        if (btnText != null && !btnText.equalsIgnoreCase("")) {
            melleFenView.setBtnVisibility(true);
            melleFenView.setBtnText(btnText);
        } else {
            melleFenView.setBtnVisibility(false);
            melleFenView.setBtnText("");
        }
        melleFenView.setText(slogan);
        melleFenView.setUri(urlLink);
        melleFenView.setVisibility(View.VISIBLE);
        melleFenView.setClickable(true);
        melleFenView.setTag(melleFenItem);
        melleFenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMelleFenClick(melleFenItem);
            }
        });

        if (videoView != null) {
            videoView.showControlsIfUnlocked();
        }

        // The pending hide is removed first, so each call restarts the timer. For example, shown
        // at 0 with 5000 and again at 3000 with 5000, the banner hides at 8000, not at 5000.
        handler.removeCallbacks(hideBannerRunnable);
        if (periodTime <= 0) {
            return;
        }

        handler.postDelayed(hideBannerRunnable, periodTime);
    }

    /**
     * Sends one Firebase Video_event per call; watch time and group id go in as integers, and all
     * other values as strings.
     */
    @Override
    public void logVideoEvent(String title, String contentId, String contentType, int watchTime, int id) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("content_id", contentId);
        params.putString("content_type", contentType);
        params.putInt("view_time", watchTime);
        params.putInt("group_id", id);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("Video_event", params);
    }

    /**
     * Ads give way to the purchase notice: setAdContainerAd and setAdContainerVisible both check
     * this before touching the ad container.
     */
    @Override
    public boolean isPurchaseNoticeVisible() {
        return purchaseNavigationView != null && purchaseNavigationView.getVisibility() == View.VISIBLE;
    }

    /**
     * vod-channel, channel and TW00100 take the channel stream path; every other type,
     * playout-channel included, takes the VOD path with the doNotGetBookmark flag. playbackBlocked
     * is cleared afterwards so lifecycle callbacks drive the presenter again.
     */
    @Override
    public void playCurrentContent() {
        if (contentType.equalsIgnoreCase("vod-channel") || contentType.equalsIgnoreCase("channel") || contentType.equalsIgnoreCase("TW00100")) {
            presenter.loadChannelStream(contentType, vodContentId);
        } else {
            presenter.loadVodStream(contentType, vodContentId, doNotGetBookmark);
        }
        playbackBlocked = false;
    }

    /**
     * Same branching as playCurrentContent, but for a type and id given by the caller instead of
     * the ones read from the intent.
     */
    @Override
    public void playContent(String type, String contentId) {
        if (type.equalsIgnoreCase("vod-channel") || type.equalsIgnoreCase("channel") || type.equalsIgnoreCase("TW00100")) {
            presenter.loadChannelStream(type, contentId);
        } else {
            presenter.loadVodStream(type, contentId, doNotGetBookmark);
        }
        playbackBlocked = false;
    }

    /**
     * Looks the button up again if the field is empty. The button is forced hidden unless the
     * debug-mode setting is on, so isVisibility only matters in debug mode. Any failure is printed
     * and ignored.
     */
    @Override
    public void setReportDebugButtonVisible(final boolean isVisibility) {
        try {
            if (norviLiaButton == null) {
                norviLiaButton = (Button) findViewById(R.id.report_debug_button);
            }
            boolean debugMode = SettingManager.getInstance().isDebugMode();
            if (debugMode == false) {
                norviLiaButton.setVisibility(View.GONE);
                return;
            }
            norviLiaButton.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions below 1000 ms are dropped, so buffering right at the start is not reported. For
     * example, 500 sends nothing and 1500 sends a start-from-position followed by a buffer start.
     */
    public void sendBufferStartTag(long position) {
        if (position < 1000L) {
            return;
        }
        Log.i(TAG, " sendComScoreStreamingTag notifyBufferStart(), position = " + position);
        getStreamingAnalytics().startFromPosition(position);
        getStreamingAnalytics().notifyBufferStart();
    }


    /**
     * The field is also read by the seek gesture paths, which ignore horizontal seeking while it
     * is true.
     */
    @Override
    public void setAlwaysFullScreen(boolean isEnabled) {
        this.alwaysFullScreen = isEnabled;
        videoView.setAlwaysFullScreenMode(isEnabled);
    }


    /**
     * Mirrors sendBufferStartTag with the same 1000 ms floor, so a stop is only sent for positions
     * where a start could also have been sent.
     */
    public void sendBufferStopTag(long position) {
        if (position < 1000L) {
            return;
        }
        Log.i(TAG, " sendComScoreStreamingTag notifyBufferStop(), position = " + position);
        getStreamingAnalytics().startFromPosition(position);
        getStreamingAnalytics().notifyBufferStop();
    }

    /**
     * Debug overlay that shows the stream address in use; hideFakeM3u8Url clears the text and
     * hides it again.
     */
    @Override
    public void showFakeM3u8Url(String url) {
        fakeM3u8Display.setText("目前使用測試用的 m3u8 : " + url);
        fakeM3u8Display.setVisibility(View.VISIBLE);
    }

    /**
     * Firebase MKT_event for a play-card click; the episode argument is stored as item_name.
     */
    @Override
    public void logPlayCardClick(String title, String contentType, String contentId, String episode) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content_id", contentId);
        args.putString("content_type", contentType);
        args.putString("item_name", episode);
        args.putString("event_type", "playcard_click");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("MKT_event", args);
    }

    /**
     * Called by stopPlayback and by onStop, so the streaming session ends both on an explicit stop
     * and when the screen leaves the foreground.
     */
    public void sendEndTag() {
        Log.i(TAG, " sendComScoreStreamingTag notifyEnd()");
        getStreamingAnalytics().notifyEnd();
    }

    public void sendPauseTag() {
        Log.i(TAG, " sendComScoreStreamingTag notifyPause()");
        getStreamingAnalytics().notifyPause();
    }

    @Override
    public void showChannelGuide() {
        navigationGuideView.setVisibility(View.VISIBLE);
        navigationGuideView.showChannelGuide();
    }

    /**
     * Shows the list with the given channel selected, attaches listeners that play or remove a
     * channel through the presenter, and scrolls so that the selection is in view.
     */
    @Override
    public void showChannelList(String title, ArrayList<EpgLineupDTO> data, String contentId) {
        channelListView.setVisibility(View.VISIBLE);
        channelListView.setPlayerChannelListTitle(title);
        channelListView.setChannelData(data);
        channelListView.setSelectChannelId(contentId);
        channelListView.setChannelListItemClickListener(new HomeListAdapter.OnItemActionListener() {
            @Override
            public void onItemSelected(EpgLineupDTO episode, int position) {
                if (presenter != null) {
                    presenter.playChannel(episode);
                }
            }

            @Override
            public void onItemRemoved(EpgLineupDTO episode, int position) {
                if (presenter != null) {
                    presenter.onChannelRemoved(episode);
                }
            }
        });
        channelListView.scrollByOffset(0);
    }

    /**
     * Runs once, on the first prepare. For VOD, the floating play button stays hidden while the
     * loading spinner is visible so that the two do not overlap; onLoadEnd shows the button again.
     */
    public void showControllerAfterPrepare() {
        videoView.showControlsIfUnlocked();
        if (presenter instanceof PlayerVodPresenter && loadingProgress.getVisibility() == View.VISIBLE) {
            floatingPlayPauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every panel first, so the decoder panel is the only one open. The listener is attached
     * even when hiding. Each choice is ignored if that decoder is already current; otherwise the
     * presenter switches it, the marks are refreshed from the video view and all panels close.
     */
    @Override
    public void setDecoderSettingVisible(boolean show) {
        hideAllPanelsWithResult();
        decoderSettingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            updateDecoderSelection();
        }

        decoderSettingView.setOnDecoderSettingEventListener(new LitvPlayerDecoderSettingView.OnDecoderSettingListener() {
            @Override
            public void onBackClicked() {
                hideAllPanelsWithResult();
                presenter.backToSetting();
            }

            @Override
            public void onIjkSelected(String key, String title) {
                if (videoView.getDecoder() == 2) {
                    return;
                }
                presenter.setDecoder(2);
                updateDecoderSelection();
                hideAllPanelsWithResult();
            }

            @Override
            public void onExoSelected(String key, String title) {
                if (videoView.getDecoder() == 4) {
                    return;
                }
                presenter.setDecoder(4);
                updateDecoderSelection();
                hideAllPanelsWithResult();
            }

            @Override
            public void onHardwareSelected(String key, String title) {
                if (videoView.getDecoder() == 1) {
                    return;
                }
                presenter.setDecoder(1);
                updateDecoderSelection();
                hideAllPanelsWithResult();
            }

            @Override
            public void onCloseClicked() {
                hideAllPanelsWithResult();
            }
        });
    }

    /**
     * The view is made visible before start, because releaseVideo and hideAndReleaseVideo may have
     * left it invisible.
     */
    @Override
    public void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        videoView.startPlayback();
    }

    /**
     * Skipped once onSaveInstanceState has run, because showing a dialog fragment after state is
     * saved throws. The dialog cannot be cancelled; decline closes the player, while confirm and
     * link dismiss the dialog first and then call the presenter.
     */
    @Override
    public void showUsePromoDialog() {
        if (!saveStatePending) {
            UsePromoDialog dialog = UsePromoDialog.newInstance().setNegativeListener(new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment dialog, View v) {
                    if (presenter != null) {
                        presenter.closePlayer();
                    }
                }
            }).setPositiveListener(new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment dialog, View v) {
                    dialog.dismiss();
                    if (presenter != null) {
                        presenter.onUsePromoConfirm();
                    }
                }
            }).setLinkListener(new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment dialog, View v) {
                    dialog.dismiss();
                    if (presenter != null) {
                        presenter.onUsePromoLinkClick();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Uses the same codes as updateDecoderSelection: 4 exo, 2 ijk, 1 hardware; any other code gets
     * the fixed fallback label.
     */
    @Override
    public String getDecoderName(int decoderType) {
        switch (decoderType) {
            case 4:
                return getResources().getString(R.string.player_decoder_setting_exo);
            case 2:
                return getResources().getString(R.string.player_decoder_setting_ijk);
            case 1:
                return getResources().getString(R.string.player_decoder_setting_hardware);
            default:
                return "播放器";
        }
    }

    @Override
    public void showToolbarTitle(String contentType) {
        Log.d("PlayerChannelPresenterImpl", " showToolbarTitle ( " + contentType);
        toolBar.setContentTitle(contentType);
    }

    @Override
    public void logPlayCardPromotionImpression(String title, String subtitle) {
        // Google tagging
        GoogleTracker.getInstance().sendPromotionImpression(subtitle, "PlayCard", title, "", "promotion", "impression", "PlayCard", false);
    }

    /**
     * Finds the index of the playing content by content id and selects it, falling back to 0 when
     * it is absent. For example, ids A, B, C with B playing select index 1. Both arguments must be
     * non-null.
     */
    @Override
    public void showRecommendList(String title, ProgramDetail playerVideoDetailDto, ArrayList<ProgramInfo> contentDtoList) {
        int currentPosition = 0;
        for (int i = 0; i < contentDtoList.size(); i++) {
            if (playerVideoDetailDto.getContentId().equals(contentDtoList.get(i).getContentId())) {
                currentPosition = i;
                break;
            }
        }
        VodListView.setVisibility(View.VISIBLE);
        VodListView.setVodListTitle(title);
        VodListView.setProgramList(contentDtoList);
        VodListView.setTargetContentId(playerVideoDetailDto.getContentId());
        VodListView.setOnProgramItemClickListener(new SeriesItemAdapter.OnSeriesItemClickListener() {
            @Override
            public void onItemClick(ProgramInfo program) {
                if (presenter != null) {
                    presenter.playProgram(program);
                }
            }
        });
        VodListView.setSelectPosition(currentPosition);
    }

    /**
     * Firebase MKT_event for a player-logo click, with no content_id; adObject must not be null.
     */
    @Override
    public void logPlayerLogoClick(String message, String ovpCategory, AdObjectDTO adObject) {
        Bundle args = new Bundle();
        args.putString("title", message);
        args.putString("content_type", ovpCategory);
        args.putString("creative_name", adObject.getTitle());
        args.putString("event_type", "Playerlogo_click");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("MKT_event", args);
    }

    /**
     * Same layout as logPlayerLogoClick, but with the pause-banner event_type.
     */
    @Override
    public void logPauseBannerClick(String message, String ovpCategory, AdObjectDTO adObject) {
        Bundle args = new Bundle();
        args.putString("title", message);
        args.putString("content_type", ovpCategory);
        args.putString("creative_name", adObject.getTitle());
        args.putString("event_type", "PauseBN_click");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("MKT_event", args);
    }

    /**
     * Only fatal errors with codes other than 81 and 82 reach the dialog below. It blocks playback
     * until retry: retry clears the block and asks the presenter to start again, while the other
     * button closes the activity.
     */
    @Override
    public void showErrorAlert(String errorCode, String message, boolean isFinishing) {
        // Codes 81 and 82, and any error that is not fatal, go to the two-argument showErrorAlert,
        // which offers only restart or close with no retry.
        if (!isFinishing || String.valueOf(81).equals(errorCode) || String.valueOf(82).equals(errorCode)) {
            showErrorAlert(errorCode, message);
            return;
        }
        playbackBlocked = true;
        String title = "Error Code:" + errorCode;

        AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
        builder.setPositiveButton(R.string.error_dialog_button_text_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presenter != null) {
                    presenter.retryStart();
                }
                playbackBlocked = false;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.error_dialog_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        showDialog(dialog);
    }

    /**
     * The purchase button and its listener exist only for VIP; otherwise the listener is removed
     * so a stale click cannot reach the presenter.
     */
    @Override
    public void showPurchaseNotice(boolean isShow, String msg, boolean isVIP) {
        purchaseNavigationView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        purchaseNavigationView.setBtnGotoPurchaseVisible(isVIP);
        purchaseNavigationView.setMessage(msg);
        if (isVIP) {
            purchaseNavigationView.setBtnGotoPurchaseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onGoToPurchaseClick();
                    }
                }
            });
        } else {
            purchaseNavigationView.setBtnGotoPurchaseClickListener(null);
        }
    }

    /**
     * The comScore pause tag is sent after the player pauses, so the tag follows the real state
     * change.
     */
    @Override
    public void pausePlayback() {
        videoView.pausePlayback();

        // Comscore Pause Tag
        sendPauseTag();
        Log.e(TAG, " videoPause, isPlayerPause " + isVideoPaused());
    }

    /**
     * Skipped once state is saved. resumeDialogShown stays true while the dialog is up, so onStop
     * finishes the activity if the user leaves. Restart plays from the start without an explicit
     * dismiss; continue dismisses only while state is not saved.
     */
    @Override
    public void showBookmarkDialog(String contentId, long seconds) {
        if (!saveStatePending) {
            confirmDialog = BookmarkDialog.newInstance(contentId, seconds)
                    .setRestartListener(new ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogFragment dialog, View v) {
                            if (presenter != null) {
                                presenter.playFromStart();
                            }
                            resumeDialogShown = false;
                        }
                    })
                    .setContinueListener(new ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogFragment dialog, View v) {
                            if (presenter != null) {
                                presenter.playFromBookmark();
                            }

                            if (!saveStatePending) {
                                confirmDialog.dismiss();
                            }
                            resumeDialogShown = false;
                        }
                    });

            confirmDialog.setCancelable(false);
            confirmDialog.show(getSupportFragmentManager(), TAG);
            resumeDialogShown = true;
        }
    }

    /**
     * The third flag hides the controls when true. Progress is written even when the bar is
     * hidden, and showing volume hides the brightness bar, so at most one side bar is visible.
     */
    @Override
    public void showVolumeBar(boolean visible, int quality, boolean showControls) {
        if (showControls) {
            videoView.hideControls();
        }
        volumeSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        volumeSeekBar.setProgress(quality);
        if (visible) {
            brightnessSeekBar.setVisibility(View.GONE);
            volumeSeekBar.showTemporarily();
        }
    }

    /**
     * Ends the comScore session and cancels the network watchdog and the tip timer before
     * stopping, so neither fires after the stop.
     */
    @Override
    public void stopPlayback() {
        sendEndTag();

        handler.removeCallbacks(networkErrorRunnable);
        handler.removeCallbacks(randomTipRunnable);

        videoView.stopPlayback();
    }

    /**
     * Each choice is ignored if it is already current or if nothing is playing. Otherwise the code
     * goes to three places: the aspectRatio field, applied again on every prepare; the video view;
     * and the saved setting, which onCreate reads next time.
     */
    @Override
    public void setRatioSettingVisible(boolean show) {
        hideAllPanelsWithResult();
        ratioSettingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            updateRatioSelection();
        }

        ratioSettingView.setOnRatioSettingEventListener(new LitvPlayerRatioSettingView.RatioSettingEventListener() {
            @Override
            public void onBackClicked() {
                hideAllPanelsWithResult();
                presenter.backToSetting();
            }

            @Override
            public void onMatchParentSelected(String key, String title) {
                if (videoView.getCurrentAspectRatio() == 3) {
                    return;
                }
                if (!videoView.isPlayingNow()) {
                    return;
                }
                aspectRatio = 3;
                videoView.setAspectRatio(3);
                SettingManager.getInstance().setPlayerRatio(3);
                updateRatioSelection();
            }

            @Override
            public void onAspectFitSelected(String key, String title) {
                if (videoView.getCurrentAspectRatio() == 0) {
                    return;
                }
                if (!videoView.isPlayingNow()) {
                    return;
                }
                aspectRatio = 0;
                videoView.setAspectRatio(0);
                SettingManager.getInstance().setPlayerRatio(0);
                updateRatioSelection();
            }

            @Override
            public void onAspectFillSelected(String key, String title) {
                if (videoView.getCurrentAspectRatio() == 1) {
                    return;
                }
                if (!videoView.isPlayingNow()) {
                    return;
                }
                aspectRatio = 1;
                videoView.setAspectRatio(1);
                SettingManager.getInstance().setPlayerRatio(1);
                updateRatioSelection();
            }

            @Override
            public void onCloseClicked() {
                hideAllPanelsWithResult();
            }
        });
    }

    /**
     * Clearing the paused status makes fillPauseBanner reject any ad that arrives after this.
     */
    @Override
    public void hidePauseBanner() {
        pauseBannerView.setPlayerStatus(false);
        pauseBannerView.resetBanner();
        pauseBannerView.setVisibility(View.GONE);
    }

    /**
     * Cancels a timed hide and posts an immediate one instead, so the banner is cleared on the
     * main thread after the current work.
     */
    @Override
    public void hideMelleFenBanner() {
        handler.removeCallbacks(hideBannerRunnable);
        handler.post(hideBannerRunnable);
    }

    @Override
    public void setToolbarButtonsVisible(boolean singlePlayer, boolean multiPlayer, boolean advancePlayer, boolean timeShift, boolean timeShiftEpisode, boolean timeShiftSeries, boolean notification, boolean playlist) {
        toolBar.setBtnLockVisible(timeShift);
        toolBar.setBtnBackAndForthVisible(multiPlayer);
        toolBar.setBtnRemoteVisible(advancePlayer);
        toolBar.setBtnAlbumVisible(timeShift);
        toolBar.setBtnInfoVisible(timeShiftEpisode);
        toolBar.setBtnSettingVisible(timeShiftSeries);
        toolBar.setBtnQualityVisible(notification);
        toolBar.setBtnShareVisible(playlist);
    }

    /**
     * Does nothing while the purchase notice is up. Otherwise it clears playbackBlocked and hands
     * the ad to the container.
     */
    @Override
    public void setAdContainerAd(AdObjectDTO adObject) {
        if (isPurchaseNoticeVisible()) {
            return;
        }

        Log.e(TAG, " setAdContainerLayout : " + adObject.getTitle());
        playbackBlocked = false;
        adContainerView.setAdObject(adObject);
    }

    /**
     * Skipped once state is saved. It sets authDialogShown and playbackBlocked, so onResume and
     * onStart stop driving the presenter and onStop finishes the activity; confirm leaves through
     * exitPage.
     */
    @Override
    public void showLoggedInElsewhereDialog() {
        if (!saveStatePending) {
            DefaultDialog dialog = DefaultDialog
                    .newInstance("系統提醒您", "因您目前已登入其他裝置播放影片，系統將自動關閉此裝置影片之播放。", "確認", "")
                    .setPositiveListener(new ButtonClickListener() {
                        @Override
                        public void onButtonClick(DialogFragment dialog, View v) {
                            exitPage();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), TAG);
            authDialogShown = true;
            playbackBlocked = true;
        }
    }

    /**
     * With doNotGetBookmark set, the given position is replaced by 0. For example, a bookmark of
     * 120000 starts at 0 instead.
     */
    @Override
    public void playVideo(String url, long position) {
        setVideoPathAndStart(url, doNotGetBookmark ? 0 : position);
    }

    /**
     * Read from the intent in onCreate and cleared on the first prepare, so only the first load
     * ignores the bookmark.
     */
    private boolean doNotGetBookmark = false;

    /**
     * Hides the controls and marks the banner as paused before loading, which lets a later
     * fillPauseBanner be accepted. Tapping outside the banner performs a play/pause click, which
     * resumes playback through the media controller path.
     */
    @Override
    public void showPauseBanner(AdObjectDTO adObject) {
        hideControls();
        pauseBannerView.setPlayerStatus(true);
        pauseBannerView.showPauseBanner(adObject, new LitvPlayerPauseBannerView.OnPauseBannerAdListener() {
            @Override
            public void onAdError(String errCode, String errMsg) {
                presenter.onPauseBannerError(errCode, errMsg);
            }

            @Override
            public void onAdShown(AdObjectDTO adObject) {
                presenter.onPauseBannerShown(adObject);
            }

            @Override
            public void onAdLoaded(AdObjectDTO adObject) {
            }
        });
        pauseBannerView.setPauseBannerClickListener(new LitvPlayerPauseBannerView.OnPauseBannerClickListener() {
            @Override
            public void onCloseClick(View v) {
                if (videoView != null) {
                    videoView.showControlsIfUnlocked();
                }
            }

            @Override
            public void onBannerClick(View v, AdObjectDTO adObject) {
                if (presenter != null) {
                    presenter.onPauseBannerClick(adObject);
                }
            }

            @Override
            public void onBannerDismiss(View v) {
                Log.e(TAG, " onOtherAreaClick (" + v);
                mediaController.performPlayPauseClick();
            }
        });
    }

    /**
     * Unlike the three-argument form, this one always hides the controls first.
     */
    @Override
    public void showVolumeBar(boolean isAuto, int bitrateMode) {
        videoView.hideControls();
        volumeSeekBar.setVisibility(isAuto ? View.VISIBLE : View.GONE);
        volumeSeekBar.setProgress(bitrateMode);
        if (isAuto) {
            brightnessSeekBar.setVisibility(View.GONE);
            volumeSeekBar.showTemporarily();
        }
    }

    @Override
    public void logPlayCardImpression(String title, String contentType, String contentId, String assetType) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content_id", contentId);
        args.putString("content_type", contentType);
        args.putString("item_name", assetType);
        args.putString("event_type", "playcard_impression");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("MKT_event", args);
    }

    @Override
    public void logPauseBannerPromotionClick(String value, String title, AdObjectDTO adObject) {
        GoogleTracker.getInstance().sendPromotionClick(adObject.getData(), title + "_PauseBN", adObject.getTitle(), "", "promotion", "click", title + "_PauseBN");
    }

    /**
     * Live channel schedules open with no scroll target (-1), disabled items and no item click
     * listener, so they are read-only.
     */
    @Override
    public void showChannelSchedule(ArrayList<String> dateList, LinkedHashMap<Integer, ArrayList<ProgramItem>> programList) {
        channelScheduleView.setChannelHeaderDateData(dateList);
        channelScheduleView.showSchedule(programList, "channel", -1, false);
        channelScheduleView.setPinnedHeaderListViewOnItemClickListener(null);
        channelScheduleView.refreshAdapters();
    }

    /**
     * A negative duration is clamped to 0 before the ad metadata is built.
     */
    @Override
    public void sendAdPlayTag(long duration, int contentLength) {
        if (duration < 0) {
            duration = 0;
        }
        AdvertisementMetadata adInfo = ComScoreMetadataFactory.createAdMetadata(duration, contentLength);
        Log.i(TAG, " sendComScoreStreamingTag Ad : " + adInfo + ", duration : " + duration);
        Log.i(TAG, " sendComScoreStreamingTag notifyPlay()");
        getStreamingAnalytics().setMetadata(adInfo);
        getStreamingAnalytics().notifyPlay();
    }

    /**
     * The click listener is replaced on each call, and the logos are refreshed after the new list
     * is set.
     */
    @Override
    public void showAdList(ArrayList<AdObjectDTO> adObjectList) {
        liadLogoView.setLogoLiadObjectList(adObjectList);
        liadLogoView.setItemClickListener(new LitvPlayerLiadLogoView.ItemClickListener() {
            @Override
            public void onLogoClick(LogoPosition logoPosition, AdObjectDTO adObject) {
                Log.i(TAG, " onLogoClick schema = " + adObject.getSchema() + ", media_type = " + adObject.getMediaType() + ", space_id = " + adObject.getSpaceId() + ", unit_id = " + adObject.getUnitId());
                if (presenter != null) {
                    presenter.onLogoClick(logoPosition, adObject);
                }
            }
        });
        liadLogoView.refreshLogos();
    }

    @Override
    public long getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public void logPauseBannerPromotionImpression(String value, String title, AdObjectDTO adObject) {
        GoogleTracker.getInstance().sendPromotionImpression(adObject.getData(), title + "_PauseBN", adObject.getTitle(), "", "promotion", "impression", title + "_PauseBN", false);
    }

    /**
     * The volume is taken as a percent; VolumeController turns it into a stream level.
     */
    @Override
    public void setVolume(int volume) {
        VolumeController controller = new VolumeController(this);
        controller.setVolumePercent(volume);
    }

    @Override
    public void logEvent(String event, String contentType) {
        Bundle params = new Bundle();
        params.putString("content_type", contentType);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(event, params);
        Log.d(TAG, " send firebase event " + event + ", bundle = " + params);
    }

    /**
     * Reads the pause state straight from the video view and logs it on each call.
     */
    @Override
    public boolean isVideoPaused() {
        boolean isPlayerPause = videoView.isPaused();
        Log.e(TAG, "isPlayerPause = " + isPlayerPause);
        return isPlayerPause;
    }

    /**
     * The purchase notice wins and forces the container hidden with no listener. Both a finished
     * ad and a failed load clear the ad object and report completion, so playback moves on either
     * way.
     */
    @Override
    public void setAdContainerVisible(boolean visible) {
        if (isPurchaseNoticeVisible()) {
            adContainerView.setVisibility(View.GONE);
            adContainerView.setAdContainerListener(null);
            return;
        }

        adContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            adContainerView.setAdContainerListener(new LitvPlayerAdContainerView.AdContainerListener() {
                @Override
                public void onAdFinished(AdObjectDTO adObject) {
                    adContainerView.clearAdObject();
                    if (presenter != null) {
                        presenter.onImageAdComplete(adObject);
                    }
                }

                @Override
                public void onAdLoadFailed(AdObjectDTO adObject) {
                    adContainerView.clearAdObject();
                    // 說明: 廣告下載失敗(例如，廣告連結失效)的時候直接離開廣告撥放
                    Log.e(TAG, " onAdImageLoadingFail ");
                    if (presenter != null) {
                        presenter.onImageAdComplete(adObject);
                    }
                }

                @Override
                public void onSkipClicked(AdObjectDTO adObject) {
                    if (presenter != null) {
                        presenter.skipAd(adObject);
                    }
                }

                @Override
                public void onMoreClicked(AdObjectDTO adObject) {
                    if (presenter != null) {
                        presenter.onAdMoreClick(adObject);
                    }
                }
            });
        } else {
            adContainerView.setAdContainerListener(null);
        }
    }

    @Override
    public void showVodGuide() {
        navigationGuideView.setVisibility(View.VISIBLE);
        navigationGuideView.showVodGuide();
    }

    /**
     * Showing the skip button first clears any old countdown text. The no-ad text is shown exactly
     * when there is no image.
     */
    @Override
    public void setAdButtonsVisible(boolean show, boolean isVip, boolean hasImage) {
        Log.e(TAG, " changeAdContainerLayoutVisible ( " + show + ", " + isVip + ", " + hasImage + ")");
        if (show) {
            adContainerView.clearSkipText();
        }
        adContainerView.setBtnSkipVisible(show);
        adContainerView.setBtnMoreVisible(isVip);
        adContainerView.setNoAdTextVisible(!hasImage);
    }

    /**
     * Only updates the list while it is visible; a hidden list gets its selection set when
     * showChannelList runs.
     */
    @Override
    public void showSelectedChannel(String title) {
        if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
            channelListView.setSelectChannelId(title);
            channelListView.scrollByOffset(0);
        }
    }

    /**
     * Rejects the ad unless showPauseBanner marked the player paused and hidePauseBanner has not
     * cleared it since, so an ad that arrives after resume is dropped.
     */
    @Override
    public void fillPauseBanner(AdObjectDTO adObject) {
        if (!pauseBannerView.isPlayerPaused()) {
            Log.e(TAG, " fillPauseBanner fail , isPauseStatus is false");
            return;
        }

        Log.i(TAG, " fillPauseBanner (" + adObject + ")");
        pauseBannerView.showPauseBanner(adObject, new LitvPlayerPauseBannerView.OnPauseBannerAdListener() {
            @Override
            public void onAdError(String errCode, String errMsg) {
                presenter.onPauseBannerError(errCode, errMsg);
            }

            @Override
            public void onAdShown(AdObjectDTO adObject) {
                presenter.onPauseBannerShown(adObject);
            }

            @Override
            public void onAdLoaded(AdObjectDTO adObject) {
            }
        });
    }

    /**
     * Gives the volume as a whole percent, truncated. For example, 7 of 15 gives 46.66, which
     * becomes 46. A maximum of 0 or less gives 0.
     */
    @Override
    public int getVolume() {
        VolumeController controller = new VolumeController(this);
        double max = controller.getMaxVolume();
        double volume = controller.getVolume();
        Log.i(TAG, " getVolume max = " + max + ", volume = " + volume);
        int value = 0;
        if (max > 0) {
            value = (int) ((volume / max) * 100.0);
            Log.i(TAG, " (int) ((volume {" + volume + "} / max {" + max + "}) * 100.0f) = " + value);
        } else {
            Log.e(TAG, " max = " + max);
        }

        return value;
    }

    /**
     * Ticking the box stores the opposite value as the warn setting, so a ticked box means do not
     * warn again.
     */
    @Override
    public void showHighQualityWarning() {
        DefaultDialog.newInstance(getResources().getString(R.string.hqw_remind_title), getResources().getString(R.string.hqw_warn_msg), "", getResources().getString(R.string.button_i_know)).setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setQualityHighWarn(!isChecked);
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Clicks are honoured only when isEnabled; the item tap and the play button both go to the
     * same presenter call. data must not be null, because its size is logged.
     */
    @Override
    public void showVodChannelSchedule(ArrayList<ProgramItem> data, boolean isEnabled, int scrollTo) {
        Log.i(TAG, "showAlbumForVodChannelSchedule size = " + data.size());
        channelScheduleView.showItemList(data, isEnabled);
        channelScheduleView.setOnItemClickListener(new ScheduleAdapter2.ScheduleItemListener() {
            @Override
            public void onItemClick(ProgramItem program) {
                if (presenter != null && isEnabled) {
                    presenter.playScheduleItem(program);
                }
            }

            @Override
            public void onPlayClick(ProgramItem program) {
                if (presenter != null && isEnabled) {
                    presenter.playScheduleItem(program);
                }
            }
        });
        channelScheduleView.refreshAdapters();
        channelScheduleView.scrollToItem(scrollTo);
    }

    /**
     * Cancels the tip timer. If the saved decoder differs from the current one, it stops and
     * switches decoder before loading. It then registers every player callback, loads the address
     * at the given position and starts.
     */
    @Override
    public void setVideoPathAndStart(String url, long elapsedTime) {
        Log.e(TAG, " PlayerActivityVu setVideoURL " + url + ", position = " + elapsedTime);
        if (handler != null)
            handler.removeCallbacks(randomTipRunnable);

        int decoderType = SettingManager.getInstance().getPlayerDecoder();
        if (decoderType != videoView.getDecoder()) {
            videoView.stopPlayback();
            videoView.setDecoder(decoderType);
        }
        videoView.setOnVideoSizeChangedListener(new PlayerControl.VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int decoderType, int aspect, int ver) {
                presenter.isPlayingAd();
            }
        });
        videoView.setOnPlayerSizeChangedListener(new PlayerControl.ExtendedListener() {
            @Override
            public void onExtendedEvent(int what, int playerWidth, int playerHeight, int videoWidth, int videoHeight, int windowsWidth, int windowsHeight, int decoder) {
                if (presenter.isPlayingAd()) {
                    return;
                }
                Log.i(TAG, " onPlayerSizeChanged  playerWidth = " + playerWidth + ", playerHeight = " + playerHeight);
                Log.i(TAG, " onPlayerSizeChanged  videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);
                Log.i(TAG, " onPlayerSizeChanged  windowsWidth = " + windowsWidth + ", windowsHeight = " + windowsHeight);
            }
        });
        videoView.setVideoPathAndSeek(url, elapsedTime);
        videoView.setOnPreparedListener(new PlayerControl.PreparedListener() {
            @Override
            public void onPrepared(MultiPlayer player, int sourceId) {
                // The prepare path clears buffering, unblocks playback, resets doNotGetBookmark,
                // and applies aspectRatio again so the saved ratio survives each new stream.
                buffering = false;
                if (presenter != null) {
                    presenter.onPrepared();
                }

                playbackBlocked = false;
                doNotGetBookmark = false;
                videoView.setVisibility(View.VISIBLE);
                videoView.setAspectRatio(aspectRatio);

                // Image ads return here, before the ad container is cleared and before the
                // first-play controls are shown.
                if (presenter.isPlayingImageAd()) {
                    Log.e(TAG, " onPrepared but now is playying view base ad, do not start player");
                    return;
                }

                if (!presenter.isPlayingAd()) {
                    if (adContainerView != null) {
                        adContainerView.clearAdImage();
                        adContainerView.clearAdObject();
                    }

                    // firstPlay makes the controls appear only on the first prepare of this
                    // activity, not on every later stream.
                    if (firstPlay) {
                        firstPlay = false;
                        showControllerAfterPrepare();
                    }
                }

                if (adContainerView != null) {
                    adContainerView.clearSkipText();
                }
            }
        });
        videoView.startPlayback();

        videoView.setOnPositionChangeListener(new MultiPlayer.PositionChangeListener() {
            @Override
            public void onPositionChanged(MultiPlayer player, Long msec) {
                // The spinner is hidden on a position tick only when no buffering is in progress,
                // so a stall keeps it up until BUFFERING_END.
                if (loadingProgress.getVisibility() == View.VISIBLE && !buffering) {
                    onLoadEnd();
                }
                if (!presenter.isPlayingAd()) {
                    videoView.getDuration();
                }
                if (adContainerView != null) {
                    adContainerView.updateSkipCountDown(msec, videoView.getDuration());
                }
                if (presenter != null) {
                    presenter.onPositionChanged(msec);
                }
            }
        });
        videoView.setOnMediaControllerSeekBarUserAdjustListener(new LitvPlayerVideoView.SeekAdjustListener() {
            @Override
            public void onSeekAdjust(long targetPositionMs) {
                if (presenter != null) {
                    // The offset is the target minus the current position, cast to int. For
                    // example, a target of 90000 at 60000 gives 30000.
                    int offset = (int) (targetPositionMs - videoView.getCurrentPosition());
                    presenter.showSeekStatus(offset, targetPositionMs);
                }
            }
        });
        // When the controls appear, both side bars are hidden and the effect view returns to the
        // play state.
        videoView.setOnToolbarAndControllerDisplayListener(new LitvPlayerVideoView.ControllerDisplayListener() {
            @Override
            public void onShow() {
                brightnessSeekBar.setVisibility(View.GONE);
                volumeSeekBar.setVisibility(View.GONE);
                effectView.setPlayerStatus(PlayerStatus.STATUS_PLAY);
            }

            @Override
            public void onHide() {
            }
        });
        videoView.setOnSeekToPositionListener(new MultiPlayer.SeekToPositionListener() {
            @Override
            public void onSeekToPosition(Long targetPositionMs) {
                Log.i(TAG, "onSeekToPosition = " + targetPositionMs);
                Log.i(TAG, "onSeekToPosition = " + TimeFormatter.formatTime(targetPositionMs));
                if (presenter != null) {
                    int offset = (int) (targetPositionMs - videoView.getCurrentPosition());
                    presenter.showSeekStatus(offset, targetPositionMs);
                    presenter.seekTo(targetPositionMs.longValue());
                }
            }
        });
        videoView.setOnSeekCompleteListener(new PlayerControl.SeekCompleteListener() {
            @Override
            public void onSeekComplete(int eventCode) {
                if (presenter != null) {
                    presenter.onSeekComplete();
                }
            }
        });
        videoView.setOnCompletionListener(new PlayerControl.CompletionListener() {
            @Override
            public void onCompletion(MultiPlayer player, int videoRatio) {
                if (adContainerView != null) {
                    adContainerView.notifyPlayerCompleted();
                }

                if (presenter != null) {
                    presenter.onVideoComplete();
                }
            }
        });
        // Returning true marks every player error as handled, so the presenter alone decides what
        // happens next.
        videoView.setOnErrorListener(new PlayerControl.ErrorListener() {
            @Override
            public boolean onError(int playMode, int what, int extra) {
                Log.e(TAG, " player onError what = " + what + ", extra = " + extra + ", " + playMode);
                if (presenter != null) {
                    presenter.onPlayerError(playMode, what, extra);
                }
                return true;
            }
        });
        videoView.setOnInfoListener(new PlayerControl.InfoListener() {
            @Override
            public boolean onInfo(int playMode, int what, int extra) {
                Log.d(TAG, " player onInfo what = " + what + ", extra = " + extra);

                // BUFFERING_START arms a 30000 ms watchdog and a 10000 ms tip. RENDERING_START and
                // BUFFERING_END cancel the watchdog, and BUFFERING_END also cancels the tip. A
                // stall of 30 seconds therefore stops playback and shows a network error.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        handler.removeCallbacks(networkErrorRunnable);
                        buffering = false;
                        Log.i(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                        onLoadEnd();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        buffering = true;
                        handler.removeCallbacks(networkErrorRunnable);
                        handler.postDelayed(networkErrorRunnable, 30000);

                        onLoadStart();
                        Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
                        sendBufferStartTag(videoView.getCurrentPosition());
                        if (handler != null) {
                            handler.removeCallbacks(randomTipRunnable);
                            handler.postDelayed(randomTipRunnable, 10000L);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
                        handler.removeCallbacks(networkErrorRunnable);
                        buffering = false;
                        onLoadEnd();
                        sendBufferStopTag(videoView.getCurrentPosition());
                        if (handler != null) {
                            handler.removeCallbacks(randomTipRunnable);
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Mirrors showVolumeBar: it always hides the controls, and showing brightness hides the volume
     * bar.
     */
    @Override
    public void showBrightnessBar(boolean visible, int brightness) {
        videoView.hideControls();
        brightnessSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        brightnessSeekBar.setProgress(brightness);
        if (visible) {
            volumeSeekBar.setVisibility(View.GONE);
            brightnessSeekBar.showTemporarily();
        }
    }

    /**
     * Listeners are set on every call. OK and auto-select only log analytics when switchToChannel
     * returns true, so failed switches leave no event.
     */
    @Override
    public void setNumberControlVisible(boolean visible) {
        numberControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
        numberControlView.setOnOtherButtonClickListener(new LitvPlayerNumberControlView.OnOtherButtonClickListener() {
            @Override
            public void onBackClick(View v) {
                if (presenter != null) {
                    presenter.onNumberControlBack();
                }
            }

            @Override
            public void onUpClick(View v) {
                if (presenter != null) {
                    presenter.showSlideStatus(false, false);
                    GoogleTracker.getInstance().sendUxEvent("click", "player/remoteUp");
                }
            }

            @Override
            public void onOkClick(View v) {
                if (presenter != null && presenter.switchToChannel(numberControlView.getNumber())) {
                    GoogleTracker.getInstance().sendUxEvent("click", "player/ok");
                }
            }

            @Override
            public void onDownClick(View v) {
                if (presenter != null) {
                    presenter.showSlideStatus(true, false);
                    GoogleTracker.getInstance().sendUxEvent("click", "player/remoteDown");
                }
            }

            @Override
            public void onReturnClick(View v) {
                if (presenter != null) {
                    presenter.switchToLastChannel();
                    GoogleTracker.getInstance().sendUxEvent("click", "player/remoteReturn");
                }
            }
        });
        numberControlView.setOnSelectChannelListener(new LitvPlayerNumberControlView.OnSelectChannelListener() {
            @Override
            public void onSelectChannel(String number) {
                if (presenter != null && presenter.switchToChannel(number)) {
                    GoogleTracker.getInstance().sendUxEvent("click", "player/autosend");
                }
            }
        });
    }

    /**
     * Builds channel metadata and starts a comScore play, always in that order, because notifyPlay
     * uses the metadata set just before it.
     */
    @Override
    public void sendChannelPlayTag(String station, String publisher, String program, String contentId, String genre, String channelName) {
        Log.i(TAG, " sendComScoreStreamingTag notifyPlay(), ( " + station + ", " + publisher + ", " + program + ", " + contentId + ", " + genre + ", " + channelName + " )");
        ContentMetadata contentInfo = ComScoreMetadataFactory.createChannelMetadata(station, publisher, program, contentId, genre, channelName);
        getStreamingAnalytics().setMetadata(contentInfo);
        getStreamingAnalytics().notifyPlay();
    }

    /**
     * An empty chooser title falls back to the share_title resource.
     */
    @Override
    public void share(String chooserTitle, String subject, String text) {
        String title = StringUtils.isEmpty(chooserTitle) ? getResources().getString(R.string.share_title) : chooserTitle;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, title));
    }

    @Override
    public void setSettingValues(int brightness, int volume, boolean skipTheme, boolean hardSpeed) {
        settingView.setBrightnessBar(brightness);
        settingView.setVolumeBar(volume);
        settingView.setSkipThemeValue(skipTheme);
        settingView.setHardSpeedValue(hardSpeed);
    }

    @Override
    public long getLastPosition() {
        if (videoView != null) {
            return videoView.getLastPosition();
        }
        return 0L;
    }

    @Override
    public void logLogoClick(String value, String title, AdObjectDTO adObject) {
        GoogleTracker.getInstance().sendPromotionClick(adObject.getData(), title + "_Logo", adObject.getTitle(), "", "promotion", "click", title + "_Logo");
    }

    @Override
    public void logLogoImpression(String value, String title, AdObjectDTO adObject) {
        GoogleTracker.getInstance().sendPromotionImpression(adObject.getData(), title + "_Logo", adObject.getTitle(), "", "promotion", "impression", title + "_Logo", false);
    }

    /**
     * Back does nothing while the presenter reports paused; without a presenter the default back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (presenter == null) {
            super.onBackPressed();
            return;
        }
        if (presenter.isPaused()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Order matters here. Intent extras and screen metrics are read before setContentView and
     * initViews, the login receiver is registered, the video view is linked to window and
     * controls, and only then is the presenter chosen and started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerSessionTracker.getInstance().onPlayerStart();
        videoM3u8Url = getIntent().getStringExtra("key_video_m3u8_video");
        contentType = getIntent().getStringExtra("key_content_type");
        vodContentId = getIntent().getStringExtra("key_vod_content_id");
        seriesId = getIntent().getStringExtra("key_vod_series_id");
        assetId = getIntent().getStringExtra("key_get_urls_asset_id");
        scheduleId = getIntent().getIntExtra("key_schedule_id", 0);
        doNotGetBookmark = getIntent().getBooleanExtra("key_do_not_get_bookmark", false);
        // -1 is the default and is passed to the VOD presenter when the intent has no focus time.
        focusTime = getIntent().getLongExtra("key_focus_time", -1L);
        categoryId = getIntent().getStringExtra("key_channel_category_id");
        // A saved content id overrides the intent, so a recreated activity resumes the content
        // that was playing, which may differ from the one it was launched with.
        if (savedInstanceState != null) {
            String savedContentId = savedInstanceState.getString("key_vod_content_id", "");
            if (!StringUtils.isEmpty(savedContentId)) {
                vodContentId = savedContentId;
            }
        }
        // Clears any old screen-off time so that onStart does not apply the two-hour rule from an
        // earlier session.
        SettingManager.getInstance().setPlayerLastedScreenOffTime(0L);
        Log.i(TAG, "videoUrl = " + videoM3u8Url);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        deviceDensity = getResources().getDisplayMetrics().densityDpi;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Log.i(TAG, "screenWidth = " + screenWidth + " deviceDpi = " + deviceDensity + " screenHeight = " + screenHeight);
        setContentView(R.layout.activity_player);
        playbackBlocked = false;
        initViews();
        onLoadStart();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.normedex.action.LOGIN_SUCCESS");
        loginFilter.addAction("com.normedex.action.LOGIN_CANCEL");
        // From API 33, a receiver registered at runtime must declare whether it is exported; this
        // one only takes broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, loginFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, loginFilter);
        }
        videoView.attachWindow(getWindow());
        videoView.setLitvPlayerMediaController(mediaController);
        videoView.setLitvPlayerToolbar(toolBar);
        videoView.setIvLock(lockImage);
        new AnalyticsInitializer().init();
        // Set before any stream is loaded, because every prepare applies this value.
        aspectRatio = SettingManager.getInstance().getPlayerRatio();
        if (contentType != null) {
            // These four types create the channel presenter; every other non-null type, however
            // unknown, is treated as VOD.
            if (!contentType.equalsIgnoreCase("vod-channel") && !contentType.equalsIgnoreCase("channel")
                    && !contentType.equalsIgnoreCase("playout-channel") && !contentType.equalsIgnoreCase("TW00100")) {
                android.util.Log.e(TAG, TAG + " DevTrace PlayerActivityVu create PlayerVodPresenterImpl ");
                presenter = new PlayerVodPresenter(this);
                presenter.setFocusTime(focusTime);
                mediaController.setMediaControllerBgImageView(mediaControllerBg);
                mediaController.setFloatingPlayPauseImageOnlyReference(floatingPlayPauseButton);
                mediaController.setOutterProgressBarReference(loadingProgress);
                videoView.setSeekBtnEnable(true);
                // a VOD has no lock
                videoView.setIvLock(null);
            } else {
                android.util.Log.e(TAG, TAG + " DevTrace PlayerActivityVu create PlayerChannelPresenterImpl ");
                // TW00100 is rewritten to channel here, so later checks on contentType only need
                // the three channel names.
                if (contentType.equalsIgnoreCase("TW00100")) {
                    contentType = "channel";
                }
                presenter = new LiveChannelPresenter(this);
                // On channels, tapping the ad toggles the controls and closes the top panel, and
                // the more and skip buttons are blocked.
                adContainerView.setOnAdTouchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoView.toggleToolbarAndController();
                        hideTopPanel();
                    }
                });
                adContainerView.setIsBlockBtnMoreAndSkip(true);
            }
            // Edge zones take a quarter of the width, and both side bars are placed a quarter of
            // the way down; this applies to every content type.
            vodProgressController.setEdgeRatio(0.25F);
            ConstraintLayout.LayoutParams brightnessParams = (ConstraintLayout.LayoutParams) brightnessSeekBar.getLayoutParams();
            ConstraintLayout.LayoutParams volumeParams = (ConstraintLayout.LayoutParams) volumeSeekBar.getLayoutParams();
            brightnessParams.verticalBias = 0.25F;
            volumeParams.verticalBias = 0.25F;
            registerScreenReceiver();
            presenter.initialize();
            Log.i(TAG, "init contentType = " + contentType + " contentId = " + vodContentId + " categoryId = " + categoryId + " assetId = " + assetId);
            presenter.loadContent(contentType, vodContentId, categoryId, assetId, scheduleId);
            playbackBlocked = false;
            presenter.loadData();
            return;
        }
        // Reached only when the intent had no content type. No presenter exists, so the many null
        // checks elsewhere keep the screen inert behind the error.
        showErrorAlert("ERR0x0005528", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
    }

    /**
     * Detaches the gesture controllers, dismisses the bookmark dialog, cancels timers, destroys
     * the presenter before the player is released, and unregisters both receivers. The login
     * receiver is registered in onCreate regardless of content type.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        adProgressController.detach();
        vodProgressController.detach();
        if (confirmDialog != null) {
            confirmDialog.dismissAllowingStateLoss();
            confirmDialog = null;
        }
        handler.removeCallbacks(randomTipRunnable);
        handler.removeCallbacks(networkErrorRunnable);
        unregisterScreenReceiver();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (videoView != null) {
            videoView.releasePlayer();
            videoView.release();
        }
        if (mediaController != null) {
            mediaController.clearClickListeners();
        }
        handler.removeCallbacksAndMessages(this);
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    /**
     * Back goes through onBackPressed. Volume keys change the stream through VolumeController and
     * report the new level and the maximum to the presenter; returning true keeps the system from
     * adjusting the volume a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VolumeController controller = new VolumeController(this);
        int max = controller.getMaxVolume();
        Log.v(TAG, "onKeyDown keyCode = " + keyCode);
        event.getAction();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                controller.volumeUp();
                Log.v(TAG, "onKeyDown UP volume = " + controller.getVolume() + "max = " + max);
                if (presenter != null) {
                    presenter.onVolumeUp(controller.getVolume(), max);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                controller.volumeDown();
                Log.v(TAG, "onKeyDown DOWN volume = " + controller.getVolume() + "max = " + max);
                if (presenter != null) {
                    presenter.onVolumeDown(controller.getVolume(), max);
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * presenter.onPause runs before super and onLifecyclePause after it. The position saved here
     * is what onStop uses to pause a user-chosen channel item.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
        if (presenter != null) {
            pausedByLifecycle = true;
            presenter.onLifecyclePause();
        }
        pausedPosition = videoView.getCurrentPosition();
        if (isFinishing()) {
            PlayerSessionTracker.getInstance().onPlayerFinish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * When playback is blocked, nothing is called on the presenter, and pausedByLifecycle stays
     * set until a resume that is not blocked.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (playbackBlocked) {
            return;
        }
        if (presenter != null) {
            presenter.onResume();
        }
        if (presenter != null && pausedByLifecycle) {
            pausedByLifecycle = false;
            presenter.onLifecycleResume();
        }
    }

    /**
     * The content id stored here is read back in onCreate. saveStatePending blocks dialog
     * fragments until onStart clears it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        if (presenter != null) {
            outState.putString("key_vod_content_id", presenter.getContentId());
        }
        saveStatePending = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * If the screen was off for 7200000 ms (two hours) or more, the activity finishes. For
     * example, a screen off for 7260000 ms finishes; one off for 3600000 ms continues.
     */
    @Override
    protected void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        saveStatePending = false;
        long screenOffTime = SettingManager.getInstance().getPlayerLastedScreenOffTime();
        Log.v(TAG, " onStart getPlayerScreenOffTime = " + screenOffTime);
        if (screenOffTime > 0L) {
            long screenOffTotalTime = System.currentTimeMillis() - screenOffTime;
            Log.v(TAG, " screenOffTotalTime = " + screenOffTotalTime);
            if (screenOffTotalTime >= 7200000L) {
                Log.e(TAG, " screenOffTotalTime is " + screenOffTotalTime + ", finish activity");
                SettingManager.getInstance().setPlayerLastedScreenOffTime(0L);
                finish();
                return;
            }
        }
        SettingManager.getInstance().setPlayerLastedScreenOffTime(0L);
        if (videoView != null && presenter != null) {
            if (playbackBlocked) {
                return;
            }
            presenter.onStart();
            // contentType is not null here, because a presenter only exists when it was given. The
            // three branches undo what onStop did for each channel case.
            if (needsChannelRestore && (contentType.equals("channel") || contentType.equals("vod-channel") || contentType.equals("playout-channel"))) {
                needsChannelRestore = false;
                onLoadStart();
                boolean isVodOrPlayout = contentType.equals("vod-channel") || contentType.equals("playout-channel");
                // Live mode and plain channels reload the content with no asset and schedule -1,
                // which starts a fresh stream instead of resuming the stopped one.
                if (isVodOrPlayout && presenter.getChannelMode().equals("channel_live_mode")) {
                    playbackBlocked = false;
                    presenter.loadContent(presenter.getContentType(), presenter.getContentId(), presenter.getCategoryId(), "", -1);
                } else if (isVodOrPlayout && presenter.getChannelMode().equals("channel_user_choose_mode")) {
                    if (!videoView.isPlayingNow()) {
                        hideControls();
                        videoView.startPlayback();
                    }
                } else if (contentType.equals("channel")) {
                    playbackBlocked = false;
                    presenter.loadContent(presenter.getContentType(), presenter.getContentId(), presenter.getCategoryId(), "", -1);
                }
            }
            pausedPosition = 0L;
        }
    }

    /**
     * Leaving while the login or bookmark dialog is up releases the presenter and finishes. Live
     * channels are stopped, a user-chosen channel item is paused at the position saved in onPause,
     * and a playing VOD is paused for reload.
     */
    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
        if (videoView != null && presenter != null) {
            if (authDialogShown || resumeDialogShown) {
                presenter.releaseOnExit();
                finish();
            }
            presenter.onStop();
            String definition = presenter.getContentType();
            Log.i(TAG, "contentType:" + definition + " PlayerChannelMode() = " + presenter.getChannelMode());
            boolean isVodOrPlayout = definition.equals("vod-channel") || definition.equals("playout-channel");
            if (definition.equals("channel")) {
                videoView.stopPlayback();
                needsChannelRestore = true;
            } else if (isVodOrPlayout && presenter.getChannelMode().equals("channel_live_mode")) {
                videoView.stopPlayback();
                needsChannelRestore = true;
            } else if (isVodOrPlayout && presenter.getChannelMode().equals("channel_user_choose_mode")) {
                Log.i(TAG, "使用者選集 isPlaying():" + videoView.isPlayingNow());
                videoView.pauseAtPosition(pausedPosition);
                needsChannelRestore = true;
            }
            if (presenter instanceof PlayerVodPresenter) {
                if (isPlaying()) {
                    videoView.pauseForReload(true);
                    Log.e(TAG, " onStop isPlaying = " + isPlaying() + ", pause isReload = true");
                } else {
                    Log.e(TAG, " onStop isPlaying = " + isPlaying() + ", do not thing");
                }
            }
            sendEndTag();
        }
    }

    @Override
    public void seekTo(long duration) {
        videoView.seekTo(duration);
    }

    /**
     * Values below 1 become 1, and values above 100 are ignored. The percent is scaled to 0-255
     * with ceil, then back to 0-1. For example, 50 gives ceil(127.5) = 128, or about 0.502.
     */
    @Override
    public void setBrightness(int brightness) {
        int wBrightness = Math.max(1, brightness);
        if (wBrightness <= 100) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            float setBrightness = (float) Math.ceil((wBrightness / 100f) * 255);
            float lpBrightness = setBrightness / 255;
            lp.screenBrightness = lpBrightness;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Searches every season for the playing content id. The break only leaves the inner loop, so a
     * match in a later season replaces an earlier one; with no match both indices stay 0. The
     * seasonIndex argument selects the group, while the found indices decide the scroll.
     */
    @Override
    public void showSeriesEpisodes(String previousContentId, ProgramDetail playerVideoDetailDto, Series2 episodeData, boolean isListMode, int seasonIndex) {
        int currentSeasonIndex = 0;
        int currentEpisodeIndex = 0;
        for (int i = 0; i < episodeData.getSeasons().size(); i++) {
            ArrayList<EpisodeInfo> episodeDtoList = episodeData.getSeasons().get(i).getEpisodes();

            for (int j = 0; j < episodeDtoList.size(); j++) {
                if (playerVideoDetailDto.getContentId().equals(episodeDtoList.get(j).getContentId())) {
                    currentSeasonIndex = i;
                    currentEpisodeIndex = j;
                    break;
                }
            }
        }

        Log.i(TAG, "showAlbum groupPos = " + currentSeasonIndex + " childPos = " + currentEpisodeIndex);

        VodListView.setVisibility(View.VISIBLE);
        VodListView.setVodListTitle(previousContentId);
        // List mode uses style 0 with the text adapter's listener, and grid mode style 1 with the
        // image adapter's; both play the clicked episode.
        if (isListMode) {
            VodListView.setVodListStyle(0);
            VodListView.setOnEpisodeItemClickListener(new SeriesTextAdapter.EpisodeClickListener() {
                @Override
                public void onEpisodeClick(EpisodeInfo childInfo) {
                    if (presenter != null) {
                        presenter.playEpisode(childInfo);
                    }
                }
            });
        } else {
            VodListView.setVodListStyle(1);
            VodListView.setOnEpisodeItemClickListener(new SeriesImageAdapter.EpisodeClickListener() {
                @Override
                public void onEpisodeClick(EpisodeInfo childInfo) {
                    if (presenter != null) {
                        presenter.playEpisode(childInfo);
                    }
                }
            });
        }
        VodListView.updateList(episodeData.getSeasons(), episodeData.getHasSeasons());
        VodListView.setSelectGroup(seasonIndex);
        VodListView.setTargetContentId(playerVideoDetailDto.getContentId());
        VodListView.scrollToItem(currentSeasonIndex, currentEpisodeIndex);
    }

    // Seek step grows with the fourth power of the drag distance, plus a fixed base step.
    private int seekStepForOffset(int offset) {
        // The offset is in pixels. With dpToPx(44) at 132, an offset of 132 gives 1 + 27 = 28, and
        // 264 gives 16 + 27 = 43. The fourth power drops the sign, so -264 also gives 43 before
        // the sign is put back as -43.
        float step = (float) (Math.pow(offset / dpToPx(44), 4) * 2.774 / 2.774) + 27f;
        return (int) (offset < 0 ? (-1f * step) : step);
    }

    /**
     * Posted to the UI thread because player callbacks call it. For VOD, the floating play button
     * reappears only while the controller is visible.
     */
    @Override
    public void onLoadEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter instanceof PlayerVodPresenter && mediaController.getVisibility() == View.VISIBLE) {
                    floatingPlayPauseButton.setVisibility(View.VISIBLE);
                }
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean isPlaybackBlocked() {
        return playbackBlocked;
    }

    @Override
    public void setVolumeLevels(float leftVolume, float rightVolume) {
        videoView.setVolumeLevels(leftVolume, rightVolume);
    }

    @Override
    public void setInfoVisible(boolean isFullscreen) {
        infoView.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextEpisodeEnabled(boolean isLocked) {
        mediaController.setEnableNextEpisode(isLocked);
    }

    @Override
    public void logChannelTrialActivated() {
        // Google tagging
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("ChannelTrial_activated", null);
    }

    /**
     * Reads the saved decoder, not the one the video view is using now.
     */
    @Override
    public boolean isExoDecoderSelected() {
        int decoderType = SettingManager.getInstance().getPlayerDecoder();
        return isExoDecoder(decoderType);
    }

    @Override
    public void setScheduleEmptyMessageVisible(boolean enabled) {
        channelScheduleView.setEmptyMessageVisible(enabled);
    }

    @Override
    public void setChannelListVisible(boolean show) {
        channelListView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControllerEnabled(boolean enabled) {
        mediaController.setEnable(enabled);
    }

    @Override
    public void startLogin() {
        navigate(new LoginUriChain());
    }

    @Override
    public void logChannelTrialPageView() {
        // Google tagging
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        mFirebaseAnalytics.logEvent("ChannelTrial_pageview", null);
    }

    @Override
    public void showReplayButton() {

    }

    @Override
    public boolean isVideoVisible() {
        return videoView.getVisibility() == View.VISIBLE;
    }

    /**
     * Acts only while the window has focus. Screen off records the time that onStart compares with
     * the two-hour limit, and both events pass the focus change on to the activity, the visible ad
     * container and the presenter.
     */
    public class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                Log.d(TAG, " ACTION_SCREEN_ON hasWindowFocus() = " + hasWindowFocus());
                if (hasWindowFocus()) {
                    onWindowFocusChanged(true);
                    if (adContainerView != null && adContainerView.getVisibility() == View.VISIBLE) {
                        adContainerView.onWindowFocusChanged(true);
                    }
                    presenter.onScreenOn();
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                Log.d(TAG, " ACTION_SCREEN_OFF hasWindowFocus() = " + hasWindowFocus());

                if (hasWindowFocus()) {
                    SettingManager.getInstance().setPlayerLastedScreenOffTime(System.currentTimeMillis());
                    onWindowFocusChanged(false);
                    if (adContainerView != null && adContainerView.getVisibility() == View.VISIBLE) {
                        adContainerView.onWindowFocusChanged(false);
                    }
                    presenter.onScreenOff();
                }
            }
        }
    }

    /**
     * Code 4 is exo, the same code that getDecoderName and updateDecoderSelection use.
     */
    @Override
    public boolean isExoDecoder(int decoderType) {
        return 4 == decoderType;
    }

    @Override
    public void clearChannelNumber() {
        numberControlView.clearNumber();
    }

    @Override
    public void setLogoVisible(boolean isVisible) {
        liadLogoView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Posted to the UI thread like onLoadEnd; the floating play button is always hidden while the
     * spinner shows.
     */
    @Override
    public void onLoadStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.VISIBLE);
                floatingPlayPauseButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The title argument becomes the error code shown in the two-argument alert, which offers only
     * close.
     */
    @Override
    public void showUnplayableError(String title) {
        showErrorAlert(title, getResources().getString(R.string.error_server_42000087));
    }

    @Override
    public void setLiveChannelMode(boolean enabled) {
        mediaController.setLiveChannelMode(enabled);
    }

    @Override
    public void logVodImpression(String title, String playSources, String channelName, String trialInfo, String series, String key) {
        // Google tagging
        GoogleTracker.getInstance().sendEvent("vod-impression", key, title + "|" + playSources + "|" + channelName + "|" + trialInfo + "|" + series);
    }

    @Override
    public ViewGroup getAdContainer() {
        return this.adContainerView;
    }

    @Override
    public void setChannelScheduleTitle(String title) {
        channelScheduleView.setPlayerChannelScheduleTitle(title);
    }

    @Override
    public void hideQualityPanel() {
        changeQualityView.setVisibility(View.GONE);
    }

    @Override
    public void setDebugModeVisible(boolean debugMode) {
        toolBar.setBtnDebugModeVisible(debugMode);
    }

    @Override
    public boolean isNumberControlVisible() {
        return numberControlView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideControls() {
        videoView.hideControls();
    }

    /**
     * Leaving is ignored while the presenter reports paused, which also affects the dialogs and
     * login cancel that call this method.
     */
    @Override
    public void exitPage() {
        if (presenter.isPaused()) {
            return;
        }

        finish();
    }

    @Override
    public void setVodListVisible(boolean enabled) {
        VodListView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSkipThemeTooltipVisible(boolean enabled) {
        toolBar.setPlayerSkipThemeTooltipsVisible(enabled);
    }

    @Override
    public void selectChannel(String event) {
        channelListView.selectChannel(event);
    }

    /**
     * Blocks playback and never unblocks it, because neither button resumes. Nothing is shown once
     * the activity is finishing. Codes 81 and 82 offer a full app restart; every other code offers
     * only close.
     */
    @Override
    public void showErrorAlert(String name, String template) {
        playbackBlocked = true;
        if (!isFinishing()) {
            String title = "Error Code:" + name;
            if (String.valueOf(81).equals(name) || String.valueOf(82).equals(name)) {
                AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).setTitle(title).setMessage(template).setNegativeButton(R.string.error_dialog_button_text_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitAndRestartApp();
                    }
                }).create();

                dialog.setCancelable(false);
                showDialog(dialog);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).setTitle(title).setMessage(template).setNegativeButton(R.string.error_dialog_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();

                dialog.setCancelable(false);
                showDialog(dialog);
            }
        }
    }

    @Override
    public void logPlayCardPromotionClick(String event, String title) {
        GoogleTracker.getInstance().sendPromotionClick(title, "PlayCard", event, "", "promotion", "click", "PlayCard");
    }

    @Override
    public void logMelleFenClick(BtmBarItem melleFenItem, String contentType) {
        Bundle params = new Bundle();
        params.putString("source", "player");
        params.putString("content_type", contentType);
        params.putString("content", melleFenItem.getUri());
        params.putString("campaign", melleFenItem.getCampaign());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("mellefen_click", params);
        Log.d(TAG, " send firebase event mellefen_click, bundle = " + params);
    }

    @Override
    public void showPlayoutSchedule(ArrayList<String> dateList, LinkedHashMap<Integer, ArrayList<ProgramItem>> programList, boolean isEnabled, int scrollTo) {
        channelScheduleView.setChannelHeaderDateData(dateList);
        channelScheduleView.showSchedule(programList, "playout-channel", scrollTo, isEnabled);
        channelScheduleView.setPinnedHeaderListViewOnItemClickListener(new PinnedHeaderListView.OnPinnedHeaderClickListener() {
            @Override
            public void onPinnedItemClick(AdapterView<?> adapterView, View view, int viewType, int position, long itemPosition, Object item) {
                if (item instanceof ProgramItem) {
                    ProgramItem program = (ProgramItem) item;
                    if (presenter != null && isEnabled) {
                        presenter.playScheduleItem(program);
                    }
                }
            }
        });
        channelScheduleView.refreshAdapters();
    }

    @Override
    public void logSelectContent(String subtitle, String point, String title) {
        // Google tagging
        Bundle params = new Bundle();
        params.putString("item_id", subtitle);
        params.putString("item_name", point);
        params.putString("content_type", title);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mFirebaseAnalytics.logEvent("select_content", params);
    }

    /**
     * The broadcast is limited to this app's own package before it is sent, and then the player
     * closes.
     */
    @Override
    public void handleIntent(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    /**
     * Keeps the sign. For example, at density 2, 10 dp gives 20 and -10 dp gives -20; 0 stays 0.
     */
    public float dpToPx(float dp) {
        if (dp > 0.0F) {
            return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
        }
        if (dp < 0.0F) {
            return -applyDimension(TypedValue.COMPLEX_UNIT_DIP, -dp);
        }
        return 0.0F;
    }

    /**
     * Falls back to the raw value when no resources are available.
     */
    public float applyDimension(int unit, float value) {
        if (getResources() == null) {
            return value;
        }

        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public void hideFakeM3u8Url() {
        fakeM3u8Display.setText("");
        fakeM3u8Display.setVisibility(View.GONE);
    }

    /**
     * Same index lookup as showRecommendList, defaulting to 0, but it fills the list with episode
     * trailers.
     */
    @Override
    public void showEpisodeTrailerList(String event, ProgramDetail playerVideoDetailDto, ArrayList<EpisodeInfo> contentDtoList) {
        int currentPosition = 0;
        for (int i = 0; i < contentDtoList.size(); i++) {
            if (playerVideoDetailDto.getContentId().equals(contentDtoList.get(i).getContentId())) {
                currentPosition = i;
                break;
            }
        }
        VodListView.setVisibility(View.VISIBLE);
        VodListView.setVodListTitle(event);
        VodListView.setEpisodeTrailerList(contentDtoList);
        VodListView.setTargetContentId(playerVideoDetailDto.getContentId());
        VodListView.setOnEpisodeItemClickListener(new SeriesEpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(EpisodeInfo episodeDto) {
                if (presenter != null) {
                    presenter.playEpisode(episodeDto);
                }
            }
        });
        VodListView.setSelectPosition(currentPosition);

    }

    /**
     * Hands the ad container's overlay descriptions to the presenter, which registers them as
     * obstructions for the ad player.
     */
    @Override
    public void reportFriendlyObstructions() {
        if (presenter != null) {
            ViewObstruction[] obstruction = adContainerView.getAllOverlayInfo();
            presenter.addFriendlyObstructions(obstruction);
        }
    }

    /**
     * For VOD, losing focus pauses a playing video for reload unless the sleep dialog is up.
     * Regaining focus restarts playback unless an image ad, the pause banner or a user pause is in
     * the way. Channel types only hide the controls on regaining focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.v(TAG, "onWindowFocusChanged hasFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        if (videoView != null && presenter != null) {
            String episode = presenter.getContentType();
            if (!episode.equals("channel") && !episode.equals("vod-channel") && !episode.equals("playout-channel")) {
                if (!hasFocus) {
                    if (videoView.isPlayingNow() && !endDialogShown) {
                        Log.e(TAG, " onWindowFocusChange (" + hasFocus + ") is playing, pause and save ");
                        videoView.pauseForReload(true);
                    } else {
                        checkImaPauseReload();
                    }
                } else if (!videoView.isPlayingNow()) {
                    hideControls();

                    if (!presenter.isPlayingImageAd()) {
                        if (pauseBannerView.getVisibility() == View.VISIBLE) {
                            Log.d(TAG, " onWindowFocusChanged (true) but pause banner is VISBILE, block stop");
                            return;
                        }

                        if (!controllerLocked) {
                            videoView.startPlayback();
                        }
                    }
                }
                return;
            }
            if (hasFocus) {
                if (presenter.isPlayingImageAd()) {
                    return;
                }
                hideControls();
            }
        }
    }

    @Override
    public void setQualityList(ArrayList<String> categories) {
        changeQualityView.setTextList(categories);
    }

    @Override
    public void hideError() {
        videoView.hideErrorView();
    }

    /**
     * The select listener is attached while the panel is shown and removed when it is hidden; only
     * a quality change reaches the presenter.
     */
    @Override
    public void setQualityPanelVisible(boolean show, int quality) {
        Log.e(TAG, " onSelectDecoder vu showVideoChangeQuality ( " + quality + " )");
        changeQualityView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            changeQualityView.setSelectIndex(quality);
            changeQualityView.setOnItemSelectListener(new LitvPlayerChangeQualityView.OnQualitySelectListener() {
                @Override
                public void onQualityChanged(String key, int index) {
                    if (presenter != null) {
                        presenter.selectQuality(key, index);
                    }
                }

                @Override
                public void onQualityClicked(String key, int index) {

                }

            });
        } else {
            changeQualityView.setOnItemSelectListener(null);
        }
    }

    /**
     * Sets the three texts before the status, so the effect view draws with current text. Forward
     * and backward also hide both side bars.
     */
    @Override
    public void showEffect(PlayerStatus status, String title, String value, String category) {
        effectView.setTopText(title);
        effectView.setMiddleText(value);
        effectView.setBottomText(category);
        effectView.setPlayerStatus(status);
        if (status == PlayerStatus.STATUS_FORWARD || status == PlayerStatus.STATUS_BACKWARD) {
            brightnessSeekBar.setVisibility(View.GONE);
            volumeSeekBar.setVisibility(View.GONE);
        }

    }

    /**
     * endDialogShown stays set until confirm. When the countdown finishes, the player is stopped
     * and released and playback is blocked, so lifecycle callbacks do not restart it.
     */
    @Override
    public void showFourHoursSleepDialog() {
        endDialogShown = true;
        FourHoursSleepDialog dialog = FourHoursSleepDialog.newInstance()
                .setConfirmListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View v) {
                        endDialogShown = false;
                        if (presenter != null) {
                            presenter.onSleepDialogConfirm();
                        }
                    }
                })
                .setExitListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View v) {
                        exitPage();
                    }
                })
                .setCountdownFinishListener(new FourHoursSleepDialog.CountdownFinishListener() {
                    @Override
                    public void onCountdownFinished() {
                        presenter.onSleepCountdownFinished();
                        videoView.stopPlayback();
                        videoView.releasePlayer();
                        playbackBlocked = true;
                    }
                });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Each call restarts the 2000 ms hide timer, so quick channel changes keep the toast up.
     */
    @Override
    public void showChannelToast(String name) {
        channelToast.setText(name);
        channelToast.setVisibility(View.VISIBLE);
        toastHandler.removeCallbacks(hideChannelToastRunnable);
        toastHandler.postDelayed(hideChannelToastRunnable, 2000);
    }

    /**
     * Replaces the overlay text rather than appending, so only the latest log shows.
     */
    @Override
    public void showDebugLog(String log) {
        Log.i(TAG, "log = " + log);
        debugDisplay.setText(log + "\n");
    }

    @Override
    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0L;
    }

    /**
     * A negative position is clamped to 0 before the VOD metadata is built.
     */
    @Override
    public void sendVodPlayTag(ProgramDetail playerVideoDetailDto, long position) {
        ContentMetadata contentInfo = ComScoreMetadataFactory.createVodMetadata(playerVideoDetailDto, position < 0L ? 0L : position);
        Log.i(TAG, " sendComScoreStreamingTag Content : " + contentInfo);
        Log.i(TAG, " sendComScoreStreamingTag notifyPlay()");
        getStreamingAnalytics().setMetadata(contentInfo);
        getStreamingAnalytics().notifyPlay();
    }

    /**
     * Hiding removes only the exit and share listeners; the checkbox and sub-panel listeners stay
     * attached until the next show replaces them.
     */
    @Override
    public void showSettingView(boolean visible, boolean skipThemeVisible) {
        settingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        settingView.setSkipThemeUiVisibility(skipThemeVisible ? View.VISIBLE : View.GONE);
        if (visible) {
            settingView.setOnExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.closeSetting();
                    }
                }
            });
            settingView.setOnShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.share();
                    }
                }
            });
            settingView.setOnSkipThemeCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (presenter != null) {
                        presenter.setSkipTheme(isChecked);
                    }
                }
            });
            settingView.setOnHardSpeedCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (presenter != null) {
                        presenter.setHardSpeed(isChecked);
                    }
                }
            });
            settingView.setOnDecoderSettingClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.showDecoderSetting();
                    }
                }
            });
            settingView.setOnRatioSettingClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.showRatioSetting();
                    }
                }
            });
        } else {
            settingView.setOnExitClickListener(null);
            settingView.setOnShareClickListener(null);
        }
    }

    @Override
    public void setQualityText(String quality) {
        toolBar.setChangeQuality(quality);
    }

    /**
     * INVISIBLE rather than GONE keeps the video area's space in the layout.
     */
    @Override
    public void setVideoVisible(boolean isPlaying) {
        videoView.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setMuteIcon(boolean enabled) {
        mediaController.setMuteOrVolumeButton(enabled);
    }

    @Override
    public void setKeepControlsShown(boolean isChangeQuality) {
        videoView.setFocusShowToolbarAndController(isChangeQuality);
    }

    @Override
    public void showPurchaseRequiredError(String message) {
        showErrorAlert(message, getResources().getString(R.string.error_server_42000076));
    }

    @Override
    public void setHardSpeed(boolean enabled) {
        videoView.setHardSpeed(enabled);
    }

    /**
     * Returns the application context, which outlives this activity.
     */
    @Override
    public Context getVuContext() {
        return getApplicationContext();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlayingNow();
    }

    @Override
    public String getPlayerDeviceId() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void resetPausePosition() {
        videoView.resetPausePosition();
    }

    /**
     * Hides every visible panel and returns true if at least one was hidden.
     */
    private boolean hideAllPanelsWithResult() {
        boolean result = false;
        if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
            infoView.setVisibility(View.GONE);
            result = true;
        }

        if (settingView != null && settingView.getVisibility() == View.VISIBLE) {
            settingView.setVisibility(View.GONE);
            result = true;
        }

        if (changeQualityView != null && changeQualityView.getVisibility() == View.VISIBLE) {
            changeQualityView.setVisibility(View.GONE);
            result = true;
        }

        if (VodListView != null && VodListView.getVisibility() == View.VISIBLE) {
            VodListView.setVisibility(View.GONE);
            result = true;
        }

        if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
            channelListView.setVisibility(View.GONE);
            result = true;
        }

        if (channelScheduleView != null && channelScheduleView.getVisibility() == View.VISIBLE) {
            channelScheduleView.setVisibility(View.GONE);
            result = true;
        }

        if (numberControlView != null && numberControlView.getVisibility() == View.VISIBLE) {
            numberControlView.setVisibility(View.GONE);
            result = true;
        }

        if (ratioSettingView != null && ratioSettingView.getVisibility() == View.VISIBLE) {
            ratioSettingView.setVisibility(View.GONE);
            result = true;
        }

        if (decoderSettingView != null && decoderSettingView.getVisibility() == View.VISIBLE) {
            decoderSettingView.setVisibility(View.GONE);
            result = true;
        }

        return result;
    }

    /**
     * Hides only the first visible panel in a fixed order and reports whether it hid one. Through
     * the intercept listener, each touch therefore closes one panel at a time.
     */
    private boolean hideTopPanel() {
        if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
            infoView.setVisibility(View.GONE);
            return true;
        }

        if (settingView != null && settingView.getVisibility() == View.VISIBLE) {
            settingView.setVisibility(View.GONE);
            return true;
        }

        if (changeQualityView != null && changeQualityView.getVisibility() == View.VISIBLE) {
            changeQualityView.setVisibility(View.GONE);
            return true;
        }

        if (VodListView != null && VodListView.getVisibility() == View.VISIBLE) {
            VodListView.setVisibility(View.GONE);
            return true;
        }

        if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
            channelListView.setVisibility(View.GONE);
            return true;
        }

        if (channelScheduleView != null && channelScheduleView.getVisibility() == View.VISIBLE) {
            channelScheduleView.setVisibility(View.GONE);
            return true;
        }

        if (numberControlView != null && numberControlView.getVisibility() == View.VISIBLE) {
            numberControlView.setVisibility(View.GONE);
            return true;
        }

        if (decoderSettingView != null && decoderSettingView.getVisibility() == View.VISIBLE) {
            decoderSettingView.setVisibility(View.GONE);
            return true;
        }

        if (ratioSettingView != null && ratioSettingView.getVisibility() == View.VISIBLE) {
            ratioSettingView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    private final LitvPlayerVideoView.InterceptTouchListener videoInterceptTouchListener = new LitvPlayerVideoView.InterceptTouchListener() {
        @Override
        public boolean onIntercept(MotionEvent ev, boolean isShowToolbar) {
            if (presenter != null) {
                presenter.setLocked(isShowToolbar);
            }
            return hideTopPanel();
        }
    };
    /**
     * Shared by videoViewTouchListener across the down, move and up events of one gesture.
     */
    private int touchDownX = 0;
    private int touchMoveX = 0;
    private int touchUpX = 0;
    private int touchDownY = 0;
    private int touchMoveY = 0;
    private int touchUpY = 0;
    private long touchDownTime = 0;

    /**
     * fromUser is not checked, so any progress change on either bar reaches the presenter.
     */
    private final SeekBar.OnSeekBarChangeListener settingSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (presenter == null)
                return;

            switch (seekBar.getId()) {
                case R.id.player_setting_brightness_bar:
                    presenter.onBrightnessBarChanged(progress);
                    break;
                case R.id.player_setting_volume_bar:
                    presenter.onVolumeBarChanged(progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private boolean firstPlay = true;
    /**
     * Created on first use and kept for the activity's lifetime, so every metadata, play, pause,
     * buffer and end call goes to the same session.
     */
    private StreamingAnalytics streamingAnalytics = null;

    private StreamingAnalytics getStreamingAnalytics() {
        if (streamingAnalytics == null) {
            streamingAnalytics = new StreamingAnalytics();
        }
        return streamingAnalytics;
    }

    /**
     * Uses the ratio codes 0 fit, 1 fill and 3 match parent. It is loaded from settings in
     * onCreate, changed by the ratio panel and applied on every prepare.
     */
    private int aspectRatio = 0;
    /**
     * Set by error alerts, the logged-in-elsewhere dialog and the sleep countdown; cleared by play
     * calls, ad setup, onPrepared and retry. While it is set, onResume and onStart skip the
     * presenter.
     */
    private boolean playbackBlocked = false;
    /**
     * One of these is shown as a long toast when buffering lasts 10 seconds.
     */
    private static final String[] randomTips = new String[]{"提示：看片卡頓不順嗎？\n試試主選單【設定】功能內的【基本檢測】吧！",
            "提示：網速不穩，播放時頻繁轉圈圈嗎？\n試著調降畫質設定可以改善唷。",
            "提示：有遇到什麼問題嗎？\n主選單內有【常見問題】喔。",
    };
    /**
     * Bound to the main looper, so the banner, tip and watchdog runnables can touch views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Picks one tip at random on each run; it runs again only when a new buffering start re-arms
     * it.
     */
    private final Runnable randomTipRunnable = new Runnable() {
        @Override
        public void run() {
            int randomNumber = new Random().nextInt(randomTips.length);
            Log.d(TAG, TAG + " DevTrace troubleshooting randomNumber = [" + randomNumber + "]");
            if (randomNumber < randomTips.length) {
                showMessage(randomTips[randomNumber]);
            }
        }
    };

    private final ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver();
    /**
     * Toggled by the toolbar debug button only while the debug-mode setting is on; it also
     * switches the debug overlay.
     */
    private boolean debugMode = false;
    private TextView debugDisplay;
    private TextView channelToast;
    private Button norviLiaButton = null;
    private int screenWidth;
    private int screenHeight;
    private float deviceDensity;

    private TextView fakeM3u8Display;
    private String videoM3u8Url = "";
    private String assetId;
    private String categoryId;
    private String contentType;
    private String seriesId;
    private int scheduleId;
    private long focusTime = -1;
    private boolean buffering = false;

    private final String defaultContentType = "TW00100";
    private final String channelType = "channel";
    private final String vodChannelType = "vod-channel";
    private final String playoutChannelType = "playout-channel";

    private TextView backCheckToast;
    private String vodContentId;
    private final Rect screenRect = new Rect();
    /**
     * True between onSaveInstanceState and the next onStart; dialog-showing methods check it to
     * avoid committing fragments after state is saved.
     */
    private boolean saveStatePending = false;
    /**
     * True after the user pauses through the controller; it stops focus regain from restarting a
     * VOD.
     */
    private boolean controllerLocked = false;
    private boolean alwaysFullScreen = false;
    /**
     * Created during construction on the main thread, so it posts to the main looper; the channel
     * toast hide timer runs on it.
     */
    private final Handler toastHandler = new Handler();
    /**
     * Cancelling login leaves through exitPage, and a successful login is passed to the presenter.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.normedex.action.LOGIN_CANCEL")) {//登录窗口取消
                exitPage();
            } else if (intent.getAction().equals("com.normedex.action.LOGIN_SUCCESS")) {//登录成功
                if (presenter != null) {
                    presenter.onLoginSuccess();
                }
            }
        }
    };
    /**
     * Clears and hides the banner; it runs from the timed post in showMelleFenBanner or right away
     * from hideMelleFenBanner.
     */
    private final Runnable hideBannerRunnable = new Runnable() {
        @Override
        public void run() {
            melleFenView.clear();
            melleFenView.setVisibility(View.GONE);
        }
    };
    /**
     * Clicks are dropped without a presenter. The lock button flips its selected state before the
     * presenter toggles the lock, and the debug button does nothing unless the debug-mode setting
     * is on.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.player_change_quality:
                    presenter.showQualitySetting();
                    break;
                case R.id.player_info:
                    presenter.showProgramInfo();
                    break;
                case R.id.player_album:
                    presenter.showAlbum();
                    // Google tagging
                    GoogleTracker.getInstance().sendUxEvent("click", "player/series");
                    break;
                case R.id.player_remote:
                    presenter.showNumberControl();
                    // Google tagging
                    GoogleTracker.getInstance().sendUxEvent("click", "player/remote");
                    break;
                case R.id.player_share:
                    presenter.share();
                    break;
                case R.id.player_lock:
                    v.setSelected(!v.isSelected());
                    presenter.toggleLock();
                    break;
                case R.id.player_setting:
                    presenter.openSetting();
                    break;
                case R.id.player_exit:
                    presenter.onExitClick();
                    break;
                case R.id.player_channel_back_and_forth:
                    presenter.switchToLastChannel();
                    // Google tagging
                    GoogleTracker.getInstance().sendUxEvent("click", "player/return");
                    break;
                case R.id.player_debug_mode:
                    if (!SettingManager.getInstance().isDebugMode()) {
                        return;
                    }

                    debugMode = !debugMode;
                    videoView.setDebugMode(debugMode);
                    presenter.onDebugModeToggled();
                    debugDisplay.setVisibility(debugMode ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };
    /**
     * Supplies current bar and playback values to the gesture handler attached to the video view;
     * onCreate sets its edge ratio to 0.25.
     */
    private final PlayerGestureHandler vodProgressController = new PlayerGestureHandler() {

        @Override
        public long getCurrentPosition() {
            return brightnessSeekBar.getProgress();
        }

        @Override
        public long getMaxProgress() {
            return brightnessSeekBar.getMax();
        }

        @Override
        public long getCurrentProgress() {
            return videoView.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return videoView.getDuration();
        }

        @Override
        public long getCurrentVolume() {
            return volumeSeekBar.getProgress();
        }
    };
    /**
     * While alwaysFullScreen is true, progress updates and commits are ignored after the pause
     * position is reset. A commit also cancels any seekRunnable still repeating.
     */
    private final PlayerGestureHandler.OnPlayerGestureListener vodProgressListener = new PlayerGestureHandler.OnPlayerGestureListener() {
        @Override
        public void onProgressUpdate(boolean forward, long targetPosition) {
            videoView.resetPausePosition();
            if (alwaysFullScreen) {
                return;
            }
            // Only the direction is passed as the offset, +1 or -1, together with the target
            // position.
            int delta = forward ? 1 : -1;
            if (presenter != null) {
                presenter.showSeekStatus(delta, targetPosition);
            }
        }

        @Override
        public void onVerticalSlide(boolean up, boolean swipe) {
            if (presenter != null) {
                presenter.showSlideStatus(up, true);
            }
        }

        @Override
        public void onSeekCommit(long targetPosition) {
            seekHandler.removeCallbacks(seekRunnable);
            if (alwaysFullScreen) {
                return;
            }
            if (presenter != null) {
                presenter.onSeekCommit();
            }
        }

        @Override
        public void onSeekDelta(int delta) {
            if (presenter != null) {
                presenter.setBrightnessProgress(delta);
            }
            videoView.resetPausePosition();
        }

        @Override
        public void onVolumeDelta(int delta) {
            if (presenter != null) {
                presenter.setVolumeProgress(delta);
            }
            videoView.resetPausePosition();
        }

        @Override
        public void onSingleTap(float x, float y) {
            // do nothing.
        }
    };

    /**
     * Reports 0 for progress and duration, and its listener leaves progress and commit empty, so
     * gestures on the ad container cannot seek.
     */
    private final PlayerGestureHandler adProgressController = new PlayerGestureHandler() {

        @Override
        public long getCurrentPosition() {
            return brightnessSeekBar.getProgress();
        }

        @Override
        public long getMaxProgress() {
            return brightnessSeekBar.getMax();
        }

        @Override
        public long getCurrentProgress() {
            return 0;
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public long getCurrentVolume() {
            return volumeSeekBar.getProgress();
        }
    };
    private final PlayerGestureHandler.OnPlayerGestureListener adProgressListener = new PlayerGestureHandler.OnPlayerGestureListener() {
        @Override
        public void onProgressUpdate(boolean forward, long targetPosition) {

        }

        @Override
        public void onVerticalSlide(boolean up, boolean swipe) {
            if (presenter != null) {
                presenter.showSlideStatus(up, true);
            }
        }

        @Override
        public void onSeekCommit(long targetPosition) {

        }

        @Override
        public void onSeekDelta(int delta) {
            if (presenter != null) {
                presenter.setBrightnessProgress(delta);
            }
            videoView.resetPausePosition();
        }

        @Override
        public void onVolumeDelta(int delta) {
            if (presenter != null) {
                presenter.setVolumeProgress(delta);
            }
            videoView.resetPausePosition();
        }

        @Override
        public void onSingleTap(float x, float y) {
            // do nothing.
        }
    };

    /**
     * Gesture state lives in this instance and is reset to IDLE on ACTION_UP. A move that is
     * neither vertical nor horizontal leaves the state IDLE, so the next move tries again.
     */
    private final View.OnTouchListener videoViewTouchListener = new View.OnTouchListener() {
        private int gestureState = GESTURE_STATUS_IDLE;
        private float lastDelta = 0;
        private float seekThreshold = 0;
        private float edgeThreshold = 0;
        private boolean seekActive = false;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, " videoViewTouchListener onTouch Down");
                    touchDownX = (int) ev.getX();
                    touchDownY = (int) ev.getY();
                    touchDownTime = ev.getEventTime();
                    lastDelta = 0;
                    // The seek start point is captured on touch down; SeekRunnable then adds steps
                    // to it.
                    seekPosition = videoView.getCurrentPosition();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoveX = (int) ev.getX();
                    touchMoveY = (int) ev.getY();
                    // On a 1080-pixel-wide screen, a seek needs more than 54 px of horizontal
                    // travel, and the edge zones are about 359.6 px wide.
                    seekThreshold = screenWidth / 20f;
                    edgeThreshold = screenWidth * 3.33f / 10;
                    if (gestureState == GESTURE_STATUS_IDLE) {
                        double distance = Math.sqrt(Math.pow((touchMoveY - touchDownY), 2) + Math.pow((touchMoveX - touchDownX), 2));
                        if (distance < dpToPx(10)) {
                            return true;
                        }
                        // Screen y grows downward, so the angle is negated to make an upward drag
                        // positive. An absolute angle of 60-120 counts as vertical (up or down);
                        // 0-20 or 160-180 counts as horizontal.
                        double angle = -Math.atan2((touchMoveY - touchDownY), (touchMoveX - touchDownX)) / Math.PI * 180;
                        boolean isUp = (Math.abs(angle) >= 60) && (Math.abs(angle) <= 120);
                        boolean isHorizontal = ((Math.abs(angle) >= 0) && (Math.abs(angle) <= 20))
                                || ((Math.abs(angle) >= 160) && (Math.abs(angle) <= 180));
                        boolean isCenter = true;
                        if (touchDownX < edgeThreshold || touchDownX > screenWidth - edgeThreshold) {
                            isCenter = false;
                        }
                        // A vertical drag in the centre becomes a video flick, on the left edge
                        // brightness, and on the right edge volume.
                        if (isUp) {
                            if (isCenter) {
                                gestureState = GESTURE_STATUS_VIDEO;
                            } else {
                                if (touchDownX < edgeThreshold) {
                                    gestureState = GESTURE_STATUS_BRIGHTNESS;
                                } else if (touchDownX > screenWidth - edgeThreshold) {
                                    gestureState = GESTURE_STATUS_VOLUME;
                                }
                            }
                        } else if (isHorizontal) {
                            gestureState = GESTURE_STATUS_SEEK;
                        }
                    }

                    switch (gestureState) {
                        case GESTURE_STATUS_BRIGHTNESS:
                            // Each move adds three times the change since the last move. For
                            // example, at 480 dpi a drag of -96 px gives -10, and with lastDelta
                            // at 0 progress 50 becomes 80 of 100. The result is clamped to 0-1,
                            // then sent as a percent.
                            float brightValue = (touchMoveY - touchDownY) * 50f / deviceDensity;
                            float brightPercentage = Math.max(0f, Math.min(1f, (brightnessSeekBar.getProgress() + (lastDelta - brightValue) * 3) / brightnessSeekBar.getMax()));
                            lastDelta = brightValue;

                            Log.d(TAG, " videoViewTouchListener GESTURE_STATUS_BRIGHTNESS value = " + brightPercentage);
                            int laBright = (int) (brightPercentage * 100f);
                            if (presenter != null) {
                                presenter.setBrightnessProgress(laBright);
                            }
                            videoView.resetPausePosition();
                            break;
                        case GESTURE_STATUS_VOLUME:
                            float volumeValue = ((touchMoveY - touchDownY) * 50f) / deviceDensity;
                            float volumePercentage = Math.max(0f, Math.min(1f, (volumeSeekBar.getProgress() + (lastDelta - volumeValue) * 3) / volumeSeekBar.getMax()));
                            lastDelta = volumeValue;

                            Log.d(TAG, " videoViewTouchListener GESTURE_STATUS_VOLUME value = " + volumePercentage + " METRICS_DENSITYDPI = " + deviceDensity);
                            int laVolume = (int) (volumePercentage * 100f);
                            if (presenter != null) {
                                presenter.setVolumeProgress(laVolume);
                            }
                            videoView.resetPausePosition();
                            break;
                        case GESTURE_STATUS_SEEK:
                            videoView.resetPausePosition();
                            if (alwaysFullScreen) {
                                return true;
                            }
                            // Every move past the threshold hands seekRunnable the newest offset;
                            // run removes pending copies, so only one ticking chain remains.
                            if (Math.abs(touchMoveX - touchDownX) > seekThreshold) {
                                seekActive = true;
                                seekHandler.post(seekRunnable.withSeekStep(touchMoveX - touchDownX));
                            }
                            Log.d(TAG, "GESTURE_STATUS_SEEK value = " + (touchMoveX - touchDownX));
                            break;
                        default:
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, " videoViewTouchListener onTouch Up");
                    touchUpX = (int) ev.getX();
                    touchUpY = (int) ev.getY();
                    switch (gestureState) {
                        case GESTURE_STATUS_VIDEO:
                            long touchUpTime = ev.getEventTime();
                            // A flick counts only if it lasts at most 300 ms and moves at least 50
                            // dp vertically; a positive delta means downward.
                            if (touchUpTime - touchDownTime > 300) {
                                break;
                            }
                            if (Math.abs(touchUpY - touchDownY) < dpToPx(50)) {
                                break;
                            }
                            boolean isSlideDown = touchUpY - touchDownY > 0;
                            Log.i(TAG, " isSlideDown = " + isSlideDown);
                            if (presenter != null) {
                                presenter.showSlideStatus(isSlideDown, true);
                            }
                            break;
                        case GESTURE_STATUS_SEEK:
                            // Stops the ticking and commits once, but only if a seek actually
                            // started during this gesture.
                            seekHandler.removeCallbacks(seekRunnable);
                            if (!alwaysFullScreen && presenter != null && seekActive) {
                                seekActive = false;
                                presenter.onSeekCommit();
                            }
                            break;
                        default:
                            break;
                    }
                    gestureState = GESTURE_STATUS_IDLE;
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    private final Runnable hideChannelToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (channelToast != null) {
                channelToast.setVisibility(View.GONE);
                channelToast.setText("");
            }
        }
    };
    /**
     * seekHandler runs on the main looper so each tick can call the presenter directly.
     */
    private final SeekRunnable seekRunnable = new SeekRunnable();
    private final Handler seekHandler = new Handler(Looper.getMainLooper());
    /**
     * Saved in onPause, used by onStop to pause a user-chosen channel item, and reset to 0 at the
     * end of onStart.
     */
    private long pausedPosition;
    private long seekPosition = 0;
    /**
     * Fires after 30 seconds of buffering. When the network is connected, the three-argument alert
     * is called as fatal, which gives a retry dialog; when it is not, the close-only dialog is
     * used.
     */
    private final Runnable networkErrorRunnable = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
            if (isNetworkConnected()) {
                showErrorAlert("ERR0x0005502", "網路異常，請確認網路連線後再試，謝謝！", true);
            } else {
                showErrorAlert("ERR0x0005502", "網路異常，請確認網路連線後再試，謝謝！");
            }
        }
    };

    @Override
    public void logChannelImpression(String title, String value, String present, String direction, String sub, String imageUrl) {
        // Google tagging
        GoogleTracker.getInstance().sendEvent("channel-impression", imageUrl, title + "|" + value + "|" + present + "|" + direction + "|" + sub);
    }

    /**
     * Adds one step to seekPosition, shows the status and reposts itself every 10 ms until
     * ACTION_UP or onSeekCommit removes it. For example, with a 43-unit step it moves 4300 units
     * per second.
     */
    public class SeekRunnable implements Runnable {
        private int seekAmount;

        @Override
        public void run() {
            seekHandler.removeCallbacks(seekRunnable);
            seekPosition += seekStepForOffset(seekAmount);
            if (presenter != null) {
                presenter.showSeekStatus(seekAmount, seekPosition);
            }
            seekHandler.postDelayed(this, 10);
        }

        /**
         * Returns the same instance so the call can feed seekHandler.post directly.
         */
        public SeekRunnable withSeekStep(int touchPoint) {
            this.seekAmount = touchPoint;
            return this;
        }
    }

}
