package app.ui;

import android.view.View;

import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import ads.ima.ViewObstruction;
import bottombar.BtmBarItem;
import epg.EpgLineupDTO;
import app.model3.EpisodeInfo;
import app.model3.ProgramInfo;
import epg.ProgramItem;
import player.control.LogoPosition;

/**
 * Player presenter contract; it also receives volume and brightness events through
 * VolumeBrightnessListener.
 */
public interface PlayerPresenter extends VolumeBrightnessListener {

    boolean isPlayingImageAd();

    void setLocked(boolean locked);

    void switchFullScreen();

    void onPauseBannerError(String errorCode, String message);

    void onSwipeUp();

    void setPlaybackInfo(EpgLineupDTO channel);

    void onSeekComplete();

    void onImageAdComplete(AdObjectDTO adObjectDTO);

    boolean isTimeShift();

    void skipAd(AdObjectDTO adObjectDTO);

    void setPlayerListener(ProgramInfo listener);

    void restart();

    void startPlayback();

    void resetPlayer();

    void setDuration(long duration);

    boolean isPlayingAd();

    void pausePlayback();

    void onVideoComplete();

    void onGoToPurchaseClick();

    void onResume();

    void onPause();

    void onStop();

    void nextChannel();

    void setSubtitleListener(BtmBarItem subtitleListener);

    void showLoadingView();

    void setVideoDisplayListener(EpisodeInfo displayListener);

    void showSettings();

    boolean isPaused();

    void setVideoSource(EpgLineupDTO epgLineupDTO);

    void setMute(boolean mute);

    void onLogoClick(LogoPosition position, AdObjectDTO adContent);

    void switchChannel();

    void onPositionChanged(long milliseconds);

    void setControlsVisible(boolean visible, boolean tvUrl);

    void closePlayer();

    void addFriendlyObstructions(ViewObstruction... views);

    void setCurrentEpisode(int currentEpisode);

    /**
     * Per the parameter names: the playback second, the percentage buffered, and a count of errors
     * so far.
     */
    void setTimeDisplay(int second, int bufferedPercentage, int duringErrorTimes);

    void onAdMoreClick(AdObjectDTO adObjectDTO);

    void onPauseBannerClick(AdObjectDTO adContent);

    void showTimeShiftBar();

    void updateProgress();

    void hideLoading();

    void onPauseBannerShown(AdObjectDTO adInfo);

    void showAdBanner();

    void setListener(ProgramItem adListener);

    void showProgress();

    void release();

    void hideVolumeBar();

    void onStart();

    void showBottomBar();

    String getDefinition();

    void onAdFinished();

    void hideControlsDelayed();

    void closeSetting();

    String getCategoryId();

    String getChannelMode();

    String getContentId();

    void initialize();

    void loadContent(String contentType, String contentId, String categoryId, String assetId, int scheduleId);

    void loadData();

    void norviLiaInfo();

    void onBrightnessBarChanged(int progress);

    void onDecoderChanged(boolean isBuffering);

    void onLifecyclePause();

    void onLifecycleResume();

    void onNumberControlBack();

    void onSleepCountdownFinished();

    void onVolumeBarChanged(int progress);

    void onVolumeDown(int volume, int max);

    void onVolumeUp(int volume, int max);

    void openPlayerInfo();

    void openSetting();

    void releaseOnExit();

    void retryStart();

    void setBitrate(int delta, long targetPosition);

    void setBitrateMode(String key, int index);

    void setBlocked();

    void setFocusTime(long focusTime);

    void setFullScreenMode();

    void setHardSpeed(boolean enabled);

    void setPlayOnLoad();

    void setSkipTheme(boolean enabled);

    void setStreamInfo(String contentType, String contentId);

    void setSubtitleUrl(String contentType, String contentId, boolean doNotGetBookmark);

    void showDecoderSetting();

    void showPlayInfo();

    void showRatioSetting();

    boolean switchToChannel(String number);
}
