package app.ui;

import android.view.View;

import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import ads.ima.ViewObstruction;
import app.bottombar.MelleFenItem;
import app.lineup.EpgLineupDTO;
import app.model3.EpisodeInfo;
import app.model3.ProgramInfo;
import epg.ProgramItem;
import player.control.LogoPosition;

/**
 * Player presenter contract; it also receives volume and brightness events through
 * VolumeBrightnessListener.
 */
public interface PlayerPresenter extends VolumeBrightnessListener {
    boolean isFavorite(String channelNum);

    boolean isLocked();

    void setLocked(boolean locked);

    void resumeAd();

    void switchFullScreen();

    void setCover(String coverUrl, String definition);

    void onSwipeUp();

    void setPlaybackInfo(EpgLineupDTO channel);

    void onClick();

    void playNext();

    void setAdData(AdObjectDTO adObjectDTO);

    boolean isTimeShift();

    void setAdCover(AdObjectDTO adObjectDTO);

    void setPlayerListener(ProgramInfo listener);

    void clearPlayer();

    void restart();

    void stopPlayback();

    void startPlayback();

    void resetPlayer();

    void setSeekStartPositionMillis(long startDuration);

    void setDuration(long duration);

    String getVideoId();

    boolean isPlayingAd();

    void pausePlayback();

    void onVideoComplete();

    void onAdClick();

    void onResume();

    void onPause();

    void onStop();

    void nextChannel();

    void refresh();

    void setSubtitleListener(MelleFenItem subtitleListener);

    void showLoadingView();

    void showToast(String title, String message);

    void setVideoDisplayListener(EpisodeInfo displayListener);

    void showSettings();

    boolean isPaused();

    void setVideoSource(EpgLineupDTO epgLineupDTO);

    String getSubtitle();

    String getPlayUrl();

    void setMute(boolean mute);

    void playAd(LogoPosition position, AdObjectDTO adContent);

    void switchChannel();

    void seekTo(long milliseconds);

    void onBackPressed();

    void hideControls();

    void showDialog(String title, String message, boolean isCancellable);

    void setControlsVisible(boolean visible, boolean tvUrl);

    void closePlayer();

    void setOverlayViews(View... views);

    void setFullScreen(boolean isFullScreen);

    void setHideableViews(ViewObstruction... views);

    void pauseAd();

    void setCurrentEpisode(int currentEpisode);

    /**
     * Per the parameter names: the playback second, the percentage buffered, and a count of errors
     * so far.
     */
    void setTimeDisplay(int second, int bufferedPercentage, int duringErrorTimes);

    void setVideoInfo(String cover, String thumbnail, String channelNum, String duration, int startSpeed);

    void showAdEnd(AdObjectDTO skipAd);

    void showAd(AdObjectDTO adContent);

    void showTimeShiftBar();

    void hideStatus();

    void showPauseButton();

    void hidePauseButton();

    void updateProgress();

    void setError(String message, int errorCode);

    @Deprecated
    void setBuffering(boolean isPlaying);

    void showLoading();

    void hideLoading();

    void setAdInfo(AdObjectDTO adInfo);

    void showAdBanner();

    void setAdListener(ProgramItem adListener);

    void showProgress();

    void showBrightnessBar();

    void release();

    void hideVolumeBar();

    void showControls();

    void onStart();

    void hideBottomBar();

    void setFavorite(boolean isFavorite);

    void showBottomBar();

    String getDefinition();

    void onAdFinished();

    void hidePlayButton();

    void showPlayButton();

    void hideControlsDelayed();

    void updatePosition(int index, long position);
}
