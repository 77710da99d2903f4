package app.livetv;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.base.ListEventListener;

import epg.ProgramItem;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;

import player.control.PlayerStatus;
import app.uri.chain.UriChain;
import bottombar.BtmBarItem;
import epg.EpgLineupDTO;

/**
 * 播放器介面
 */
@Deprecated
public interface PlayerView extends ListEventListener {

    void release();

    void handleIntent(Intent intent);

    /**
     * Sets which bottom bar item and source string the player plays from.
     */
    void setPlayerSource(BtmBarItem melleFenItem, String source);

    void setPlayWhenReady(boolean playWhenReady);

    boolean isInitialized();

    void showFakeM3u8Url(String url);

    void setCoverUrl(String posterUrl);

    void setCategories(ArrayList<String> values);

    void showShareInfo(@NonNull String seriesId, String contentId, String title, String imageUrl);

    /**
     * The list of labels and the map keyed by integer are passed side by side. Each map key groups
     * the program items for one entry.
     */
    void setPlaylist(ArrayList<String> items, LinkedHashMap<Integer, ArrayList<ProgramItem>> item, boolean isPayTv, int logicChannelType);

    void setEpisodes(ArrayList<ProgramItem> items, boolean isPayTv, int logicChannelType);

    void showPlayInfo(String title, String playSources, String channelName, String trialInfo, String series, String key);

    void showSummary(@NonNull String title1, String title2, String present, String direction, String sub, String imageUrl);

    void showEpisodeInfo(@NonNull String category, String title, String seriesId, String update);

    /**
     * selectId names the season or episode to show as selected in the list.
     */
    void showSeasonList(String selectId, ProgramDetail program, ArrayList<EpisodeInfo> episode);

    /**
     * isVip and logicType change how the series info is presented for the channel type.
     */
    void showSeriesInfo(@NonNull String categoryId, ProgramDetail item, Series2 seriesVod, boolean isVip, int logicType);

    void showRecommendList(String title, ProgramDetail program, ArrayList<ProgramInfo> info);

    void showEpisodeList(String categoryId, ArrayList<EpgLineupDTO> value, String selectId);

    void showAdList(ArrayList<AdObjectDTO> data);

    Context getVuContext();

    void hideAndReleaseVideo();

    void hideProgress();

    /**
     * Resume, start, seek and last position values are all longs, presumably in the player's time
     * unit.
     */
    void setResumePosition(String seriesId, long time);

    void playVideo(String url, long position);

    void setVideoPathAndStart(String url, long elapsedTime);

    long getDuration();

    void showEffect(PlayerStatus status, String title, String value, String category);

    String getDecoderName(int decoderType);

    void setChannelInfo(String channelName, String channelId);

    void setVolume(int volume);

    void setUserInfo(String mid, String token);

    /**
     * The ad methods each take the ad unit object along with display fields such as title, key,
     * action or container id, depending on the ad format.
     */
    void showPreRollAd(String containerId, String adTitle, String adKey, AdObjectDTO adUnitDTO);

    void setPipEnabled(boolean value);

    void showPauseScreen();

    void showSkipButton();

    void showPostRollAd(AdObjectDTO adUnitDTO);

    void showMidRollAd(String containerId, String adTitle, AdObjectDTO adUnitDTO);

    void showPauseAd(AdObjectDTO adUnitDTO);

    void hideAd();

    void showCompanionAd(String adTitle);

    void showBannerAd(String adTitle, String adKey, AdObjectDTO adUnitDTO);

    void showOverlayAd(AdObjectDTO adUnitDTO);

    void showPreviewAd(String containerId, String adAction, AdObjectDTO adUnitDTO);

    /**
     * DefaultCallback chooses the dialog's default action. Its values are defined by the
     * implementation.
     */
    void showErrorDialog(boolean isError, String dialogTitle, String message, String url, int DefaultCallback);

    void setFullscreen(boolean isFullscreen);

    void showPlayNext();

    void hideError();

    void setPlaybackFlags(boolean hasPlaylist, boolean hasPrevious, boolean hasNext);

    void setLiveChannelMode(boolean enabled);

    void playCurrentContent();

    void stopPlayback();

    void showTitleInfo(String title, String contentId, String contentType, int watchTime, int id);

    void setQualityText(String quality);

    void showSubtitleText(String text);

    void hideSubtitle();

    /**
     * Whether the decoder type is the Exo player's (4).
     */
    boolean isExoDecoder(int decoderType);

    void setControllerEnabled(boolean enabled);

    void setVideoVisible(boolean isPlaying);

    void setDecoder(int position);

    void setSubtitleEnabled(boolean enable);

    void setSubtitleTracks(ArrayList<String> titles, LinkedHashMap<Integer, ArrayList<ProgramItem>> playlists);

    void setMiniPlayer(boolean enable);

    void showAdTag(String title, String subtitle, boolean isVod);

    void seekTo(long duration);

    void setAlwaysFullScreen(boolean isEnabled);

    void setTouchEnabled(boolean stateless);

    /**
     * playerCategory tells the implementation which kind of player the buffered position belongs
     * to.
     */
    void setBufferedPosition(long bufferedPosition, int playerCategory);

    void setMuteIcon(boolean enabled);

    void setDebugModeVisible(boolean debugMode);

    void showVolumeBar(boolean isAuto, int bitrateMode);

    void setLiveMode(boolean stateless);

    /**
     * value goes with isVertical, and its meaning is set by the implementation.
     */
    void setOrientation(boolean isVertical, int value);

    void setVolumeLevels(float leftVolume, float rightVolume);

    void setFullscreenEnabled(boolean enabled);

    void showVolumeBar(boolean visible, int quality, boolean showControls);

    boolean isVideoPaused();

    void setPlayerListener(BtmBarItem item);

    void setKeepControlsShown(boolean isChangeQuality);

    void showMessage(String message);

    void setSkipThemeTooltipVisible(boolean enabled);

    void showBadge(String badge);

    void pausePlayback();

    int getVolume();

    void showReplayButton();

    void showToolbarTitle(String contentType);

    long getCurrentPosition();

    boolean isPlaying();

    boolean isVideoVisible();

    boolean isPlaybackBlocked();

    boolean isExoDecoderSelected();

    boolean isCasting();

    void resetPlayer();

    void hideMelleFenBanner();

    /**
     * Exposes the root container so callers can attach overlays such as ads.
     */
    ViewGroup getContainerView();

    void releaseVideo(boolean hideVideoView);

    void logVipSkipImpression(String message, String adTitle, String contentType, AdObjectDTO adObject);

    void playContent(String type, String contentId);

    void startPlayback();

    void showPosterImage();

    void logPauseBannerClick(String message, String ovpCategory, AdObjectDTO adObject);

    void showMemberDialog(boolean isShow, String msg, boolean isVIP);

    void hidePauseBanner();

    void setToolbarButtonsVisible(boolean singlePlayer, boolean multiPlayer, boolean advancePlayer, boolean timeShift, boolean timeShiftEpisode, boolean timeShiftSeries, boolean notification, boolean playlist);

    void showBrightnessBar(boolean visible, int brightness);

    void setNumberControlVisible(boolean visible);

    void sendChannelPlayTag(String station, String publisher, String program, String contentId, String genre, String channelName);

    void share(String chooserTitle, String subject, String text);

    void setSettingValues(int brightness, int volume, boolean skipTheme, boolean hardSpeed);

    long getLastPosition();

    void logLogoClick(String value, String title, AdObjectDTO adObject);

    void logLogoImpression(String value, String title, AdObjectDTO adObject);

    void setBrightness(int brightness);

    void setNextEpisodeEnabled(boolean isLocked);

    void hideAdPanel();

    void hideBottomOverlay();

    void setOnlyVisible(boolean isVisible);


    void showToast(String title);

    void setTitle2(String title);

    void hideQualityPanel();

    void hideControls();

    void showSnackbar(String name, String template);

    void showAdByKey(String event, String title);

    void setStreamInfo(String subtitle, String point, String title);

    void hideFakeM3u8Url();

    void clearAds();

    void showDebugLog(String log);

    void sendVodPlayTag(ProgramDetail playerVideoDetailDto, long position);

    void showSettingView(boolean visible, boolean skipThemeVisible);

    void setHardSpeed(boolean enabled);

    String getPlayerDeviceId();

    boolean isTablet();

    void resetPausePosition();

    void setReportDebugButtonVisible(boolean isVisibility);
}
