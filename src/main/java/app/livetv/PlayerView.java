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

    void startLogin();

    void handleIntent(Intent intent);

    /**
     * Sets which bottom bar item and source string the player plays from.
     */
    void setPlayerSource(BtmBarItem melleFenItem, String source);

    void setAdContainerVisible(boolean visible);

    boolean isNumberControlVisible();

    void showFakeM3u8Url(String url);

    void showPurchaseRequiredError(String message);

    void setQualityList(ArrayList<String> categories);

    void showShareInfo(@NonNull String seriesId, String contentId, String title, String imageUrl);

    /**
     * The schedule of a playout channel: the dates, and the programs grouped by date (the map's
     * keys); isEnabled lets a click on a program play it.
     */
    void showPlayoutSchedule(ArrayList<String> dateList, LinkedHashMap<Integer, ArrayList<ProgramItem>> programList, boolean isEnabled, int scrollTo);

    void showVodChannelSchedule(ArrayList<ProgramItem> data, boolean isEnabled, int scrollTo);

    void showPlayInfo(String title, String playSources, String channelName, String trialInfo, String series, String key);

    void showSummary(@NonNull String title1, String title2, String present, String direction, String sub, String imageUrl);

    void showEpisodeInfo(@NonNull String category, String title, String seriesId, String update);

    /**
     * Lists the episodes under the title (event), the program's own one selected.
     */
    void showEpisodeTrailerList(String event, ProgramDetail playerVideoDetailDto, ArrayList<EpisodeInfo> contentDtoList);

    /**
     * Lists the seasons and episodes of the series under the title (previousContentId), as text
     * rows when isListMode, else as pictures, the season seasonIndex selected.
     */
    void showSeriesEpisodes(@NonNull String previousContentId, ProgramDetail playerVideoDetailDto, Series2 episodeData, boolean isListMode, int seasonIndex);

    void showRecommendList(String title, ProgramDetail program, ArrayList<ProgramInfo> info);

    void showChannelList(String title, ArrayList<EpgLineupDTO> data, String contentId);

    void showAdList(ArrayList<AdObjectDTO> data);

    Context getVuContext();

    void hideAndReleaseVideo();

    void showHighQualityWarning();

    /**
     * Asks whether to go on from the bookmark (seconds) or to start again.
     */
    void showBookmarkDialog(String contentId, long seconds);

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

    void setDecoderSettingVisible(boolean show);

    void showVodGuide();

    void exitPage();

    void fillPauseBanner(AdObjectDTO adObject);

    void showMidRollAd(String containerId, String adTitle, AdObjectDTO adUnitDTO);

    void setAdContainerAd(AdObjectDTO adObject);

    void showLoggedInElsewhereDialog();

    void selectChannel(String event);

    void showBannerAd(String adTitle, String adKey, AdObjectDTO adUnitDTO);

    void showPauseBanner(AdObjectDTO adObject);

    void showPreviewAd(String containerId, String adAction, AdObjectDTO adUnitDTO);

    /**
     * Shows (isPlaying) or hides the info panel: the title, episode, description and the icon of
     * the rating code.
     */
    void showProgramInfo(boolean isPlaying, String title, String episode, String program, int ratingCode);

    void setInfoVisible(boolean isFullscreen);

    void reportFriendlyObstructions();

    void hideError();

    void setAdButtonsVisible(boolean show, boolean isVip, boolean hasImage);

    void setLiveChannelMode(boolean enabled);

    void playCurrentContent();

    void stopPlayback();

    void showTitleInfo(String title, String contentId, String contentType, int watchTime, int id);

    void setQualityText(String quality);

    void showSelectedChannel(String title);

    void showChannelGuide();

    /**
     * Whether the decoder type is the Exo player's (4).
     */
    boolean isExoDecoder(int decoderType);

    void setControllerEnabled(boolean enabled);

    void setVideoVisible(boolean isPlaying);

    void setDecoder(int position);

    void setChannelScheduleVisible(boolean show);

    void showChannelSchedule(ArrayList<String> dateList, LinkedHashMap<Integer, ArrayList<ProgramItem>> programList);

    void setVodListVisible(boolean enabled);

    void showErrorAlert(String errorCode, String message, boolean isFinishing);

    void seekTo(long duration);

    void setAlwaysFullScreen(boolean isEnabled);

    void setChannelListVisible(boolean show);

    /**
     * playerCategory tells the implementation which kind of player the buffered position belongs
     * to.
     */
    void setBufferedPosition(long bufferedPosition, int playerCategory);

    void setMuteIcon(boolean enabled);

    void setDebugModeVisible(boolean debugMode);

    void showVolumeBar(boolean isAuto, int bitrateMode);

    void setScheduleEmptyMessageVisible(boolean enabled);

    /**
     * Shows the quality panel with the quality at that index selected, or hides it.
     */
    void setQualityPanelVisible(boolean show, int quality);

    void setVolumeLevels(float leftVolume, float rightVolume);

    void setRatioSettingVisible(boolean show);

    void showVolumeBar(boolean visible, int quality, boolean showControls);

    boolean isVideoPaused();

    void showMelleFenBanner(BtmBarItem melleFenItem);

    void setKeepControlsShown(boolean isChangeQuality);

    void showMessage(String message);

    void setSkipThemeTooltipVisible(boolean enabled);

    void showChannelToast(String name);

    void pausePlayback();

    int getVolume();

    void showReplayButton();

    void showToolbarTitle(String contentType);

    long getCurrentPosition();

    boolean isPlaying();

    boolean isVideoVisible();

    boolean isPlaybackBlocked();

    boolean isExoDecoderSelected();

    boolean isPurchaseNoticeVisible();

    void resetPlayer();

    void hideMelleFenBanner();

    /**
     * The ad container, where the ad engine puts its ad views.
     */
    ViewGroup getAdContainer();

    void releaseVideo(boolean hideVideoView);

    void logVipSkipImpression(String message, String adTitle, String contentType, AdObjectDTO adObject);

    void playContent(String type, String contentId);

    void startPlayback();

    void showUsePromoDialog();

    void logPauseBannerClick(String message, String ovpCategory, AdObjectDTO adObject);

    void showPurchaseNotice(boolean isShow, String msg, boolean isVIP);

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

    void clearChannelNumber();

    void setLogoVisible(boolean isVisible);


    void showUnplayableError(String title);

    void setChannelScheduleTitle(String title);

    void hideQualityPanel();

    void hideControls();

    void showErrorAlert(String name, String template);

    void showAdByKey(String event, String title);

    void setStreamInfo(String subtitle, String point, String title);

    void hideFakeM3u8Url();

    void showFourHoursSleepDialog();

    void showDebugLog(String log);

    void sendVodPlayTag(ProgramDetail playerVideoDetailDto, long position);

    void showSettingView(boolean visible, boolean skipThemeVisible);

    void setHardSpeed(boolean enabled);

    String getPlayerDeviceId();

    boolean isTablet();

    void resetPausePosition();

    void setReportDebugButtonVisible(boolean isVisibility);
}
