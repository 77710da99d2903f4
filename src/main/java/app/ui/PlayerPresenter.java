/*
 * Contract for the presenter behind the player screen. It covers choosing what to play (a channel,
 * program, episode, schedule item, the start or a bookmark), loading live and VOD streams, and
 * seek, pause and lock control. It also takes callbacks for ads and the pause banner, opens and
 * closes the setting and schedule panels, and receives screen and lifecycle events. Because it
 * extends VolumeBrightnessListener, every implementer must also handle the volume, brightness and
 * mute calls and, through that interface, LifecycleCallbacks. The interface holds no state or
 * behaviour of its own.
 */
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

public interface PlayerPresenter extends VolumeBrightnessListener {

    boolean isPlayingImageAd();

    void setLocked(boolean locked);

    void onLoginSuccess();

    void onPauseBannerError(String errorCode, String message);

    void switchToLastChannel();

    /**
     * There are two ways to pick a channel: playChannel takes an EpgLineupDTO, while
     * switchToChannel takes a String and returns a boolean result to its caller.
     */
    void playChannel(EpgLineupDTO channel);

    void onSeekComplete();

    void onImageAdComplete(AdObjectDTO adObjectDTO);

    boolean isVod();

    void skipAd(AdObjectDTO adObjectDTO);

    void playProgram(ProgramInfo program);

    void onForwardStart();

    void playFromStart();

    void backToSetting();

    /**
     * seekTo, setFocusTime and onPositionChanged all take a long, but only onPositionChanged names
     * its unit (milliseconds), so check the implementation before mixing the values.
     */
    void seekTo(long position);

    boolean isPlayingAd();

    void showProgramInfo();

    void onVideoComplete();

    void onGoToPurchaseClick();

    void onResume();

    void onPause();

    void onStop();

    void onScreenOff();

    void onMelleFenClick(BtmBarItem item);

    void share();

    void playEpisode(EpisodeInfo episode);

    void playFromBookmark();

    boolean isPaused();

    void onChannelRemoved(EpgLineupDTO channel);

    void setPaused(boolean paused);

    void onLogoClick(LogoPosition position, AdObjectDTO adContent);

    void toggleLock();

    void onPositionChanged(long milliseconds);

    void showSlideStatus(boolean up, boolean fromGesture);

    void closePlayer();

    /**
     * This is a varargs method, so a caller may pass any number of views in one call, including
     * none.
     */
    void addFriendlyObstructions(ViewObstruction... views);

    void setDecoder(int decoder);

    /**
     * The player's error, with the play mode, what and extra as its ErrorListener passes them.
     */
    void onPlayerError(int playMode, int what, int extra);

    void onAdMoreClick(AdObjectDTO adObjectDTO);

    void onPauseBannerClick(AdObjectDTO adContent);

    void showAlbum();

    void onSeekCommit();

    void showNumberControl();

    void onPauseBannerShown(AdObjectDTO adInfo);

    void goBack8Seconds();

    void playScheduleItem(ProgramItem program);

    void onSleepDialogConfirm();

    void onRewindStart();

    void onExitClick();

    void onStart();

    void showQualitySetting();

    String getContentType();

    void onScreenOn();

    void onDebugModeToggled();

    void closeSetting();

    String getCategoryId();

    String getChannelMode();

    String getContentId();

    void initialize();

    /**
     * loadContent carries the content type, three ids and an int schedule id together.
     * loadChannelStream and loadVodStream take only the type and id, and the VOD variant adds a
     * bookmark flag.
     */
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

    void onNextEpisodeClick();

    void openSetting();

    void releaseOnExit();

    void retryStart();

    /**
     * The step is an int delta, but the target is a long position, matching the long used by
     * seekTo.
     */
    void showSeekStatus(int delta, long targetPosition);

    void selectQuality(String key, int index);

    void onUsePromoConfirm();

    void setFocusTime(long focusTime);

    void closeSchedule();

    void setHardSpeed(boolean enabled);

    void onPrepared();

    void setSkipTheme(boolean enabled);

    void loadChannelStream(String contentType, String contentId);

    void loadVodStream(String contentType, String contentId, boolean doNotGetBookmark);

    void showDecoderSetting();

    void onUsePromoLinkClick();

    void showRatioSetting();

    boolean switchToChannel(String number);
}
