/*
 * Declares, as a deprecated interface, the calls a player screen answers: playback control,
 * channel and VOD lists, schedules, ad slots, pause banners, dialogs, setting panels and analytics
 * logging. It extends ListEventListener, so an implementer also takes that listener's callbacks.
 * State is read back only through the getters and is-queries, such as getCurrentPosition,
 * getDuration and isPlaying; the interface itself holds no state and fixes no call order. Being
 * deprecated, the type draws a deprecation warning at each use.
 */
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
     * Logs a click on the MelleFen banner's item, with the content type, to Firebase.
     */
    void logMelleFenClick(BtmBarItem melleFenItem, String contentType);

    /**
     * Visibility of the ad container and the ad placed in it are separate calls: setAdContainerAd
     * takes the AdObjectDTO, and getAdContainer returns the ViewGroup itself.
     */
    void setAdContainerVisible(boolean visible);

    boolean isNumberControlVisible();

    /**
     * Paired by name with hideFakeM3u8Url, which takes no argument.
     */
    void showFakeM3u8Url(String url);

    void showPurchaseRequiredError(String message);

    /**
     * Takes an ArrayList, not a List, so callers must pass that concrete class.
     */
    void setQualityList(ArrayList<String> categories);

    void logPlayCardImpression(@NonNull String title, String contentType, String contentId, String assetType);

    /**
     * The schedule of a playout channel: the dates, and the programs grouped by date (the map's
     * keys); isEnabled lets a click on a program play it.
     */
    void showPlayoutSchedule(ArrayList<String> dateList, LinkedHashMap<Integer, ArrayList<ProgramItem>> programList, boolean isEnabled, int scrollTo);

    /**
     * Unlike showPlayoutSchedule, this takes one flat list, with no dates and no map of groups.
     */
    void showVodChannelSchedule(ArrayList<ProgramItem> data, boolean isEnabled, int scrollTo);

    void logVodImpression(String title, String playSources, String channelName, String trialInfo, String series, String key);

    void logChannelImpression(@NonNull String title, String value, String present, String direction, String sub, String imageUrl);

    void logPlayCardClick(@NonNull String title, String contentType, String contentId, String episode);

    /**
     * Lists the episodes under the title (event), the program's own one selected.
     */
    void showEpisodeTrailerList(String event, ProgramDetail playerVideoDetailDto, ArrayList<EpisodeInfo> contentDtoList);

    /**
     * Lists the seasons and episodes of the series under the title (previousContentId), as text
     * rows when isListMode, else as pictures, the season seasonIndex selected.
     */
    void showSeriesEpisodes(@NonNull String previousContentId, ProgramDetail playerVideoDetailDto, Series2 episodeData, boolean isListMode, int seasonIndex);

    void showRecommendList(String title, ProgramDetail playerVideoDetailDto, ArrayList<ProgramInfo> contentDtoList);

    void showChannelList(String title, ArrayList<EpgLineupDTO> data, String contentId);

    void showAdList(ArrayList<AdObjectDTO> adObjectList);

    /**
     * Returns an Android Context, through which callers can reach resources or start components.
     */
    Context getVuContext();

    /**
     * Takes no flag, unlike releaseVideo(boolean hideVideoView).
     */
    void hideAndReleaseVideo();

    void showHighQualityWarning();

    /**
     * Asks whether to go on from the bookmark (seconds) or to start again.
     */
    void showBookmarkDialog(String contentId, long seconds);

    /**
     * playVideo and setVideoPathAndStart both take a URL and a long; the long is named position in
     * one and elapsedTime in the other.
     */
    void playVideo(String url, long position);

    void setVideoPathAndStart(String url, long elapsedTime);

    /**
     * Playback times are long values: getDuration, getCurrentPosition and getLastPosition all
     * return long, and seekTo takes one.
     */
    long getDuration();

    void showEffect(PlayerStatus status, String title, String value, String category);

    /**
     * Decoder types are passed as plain ints, here and in isExoDecoder, while setDecoder takes an
     * int named position.
     */
    String getDecoderName(int decoderType);

    void logPlayCardPromotionImpression(String title, String subtitle);

    void setVolume(int volume);

    void logEvent(String event, String contentType);

    /**
     * Logs a click on the VIP skip button to Firebase, the ad's title taken from the ad object.
     */
    void logVipSkipClick(String message, String adTitle, String contentType, AdObjectDTO adObject);

    void setDecoderSettingVisible(boolean show);

    void showVodGuide();

    void exitPage();

    void fillPauseBanner(AdObjectDTO adObject);

    /**
     * The pause banner, logo, player logo and VIP skip log calls take the AdObjectDTO itself along
     * with their strings.
     */
    void logPauseBannerPromotionImpression(String value, String title, AdObjectDTO adObject);

    void setAdContainerAd(AdObjectDTO adObject);

    void showLoggedInElsewhereDialog();

    void selectChannel(String event);

    void logPauseBannerPromotionClick(String value, String title, AdObjectDTO adObject);

    void showPauseBanner(AdObjectDTO adObject);

    void logPlayerLogoClick(String message, String ovpCategory, AdObjectDTO adObject);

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

    /**
     * id is an int while contentId is a String, and watchTime is an int.
     */
    void logVideoEvent(String title, String contentId, String contentType, int watchTime, int id);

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

    /**
     * Takes the same dateList and LinkedHashMap pair as showPlayoutSchedule, without isEnabled or
     * scrollTo.
     */
    void showChannelSchedule(ArrayList<String> dateList, LinkedHashMap<Integer, ArrayList<ProgramItem>> programList);

    void setVodListVisible(boolean enabled);

    /**
     * showErrorAlert is declared twice: with an error code, a message and an isFinishing flag, and
     * with name and template strings; the argument list picks the overload.
     */
    void showErrorAlert(String errorCode, String message, boolean isFinishing);

    void seekTo(long duration);

    void setAlwaysFullScreen(boolean isEnabled);

    void setChannelListVisible(boolean show);

    /**
     * Reports to comScore that an ad plays, with its duration and content length.
     */
    void sendAdPlayTag(long duration, int contentLength);

    void setMuteIcon(boolean enabled);

    void setDebugModeVisible(boolean debugMode);

    /**
     * showVolumeBar is overloaded: this form takes a flag and an int, and the other adds a third
     * flag, showControls.
     */
    void showVolumeBar(boolean isAuto, int bitrateMode);

    void setScheduleEmptyMessageVisible(boolean enabled);

    /**
     * Shows the quality panel with the quality at that index selected, or hides it.
     */
    void setQualityPanelVisible(boolean show, int quality);

    /**
     * Takes a float per channel, while setVolume and getVolume use a single int.
     */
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

    void logChannelTrialPageView();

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

    /**
     * Eight boolean parameters are positional, so swapped arguments still compile; callers must
     * keep this order.
     */
    void setToolbarButtonsVisible(boolean singlePlayer, boolean multiPlayer, boolean advancePlayer, boolean timeShift, boolean timeShiftEpisode, boolean timeShiftSeries, boolean notification, boolean playlist);

    void showBrightnessBar(boolean visible, int brightness);

    void setNumberControlVisible(boolean visible);

    void sendChannelPlayTag(String station, String publisher, String program, String contentId, String genre, String channelName);

    void share(String chooserTitle, String subject, String text);

    /**
     * Takes four settings in one call; setBrightness, setVolume and setHardSpeed also exist as
     * single setters.
     */
    void setSettingValues(int brightness, int volume, boolean skipTheme, boolean hardSpeed);

    long getLastPosition();

    void logLogoClick(String value, String title, AdObjectDTO adObject);

    void logLogoImpression(String value, String title, AdObjectDTO adObject);

    void setBrightness(int brightness);

    void setNextEpisodeEnabled(boolean isLocked);

    void logChannelTrialActivated();

    void clearChannelNumber();

    void setLogoVisible(boolean isVisible);


    void showUnplayableError(String title);

    void setChannelScheduleTitle(String title);

    void hideQualityPanel();

    void hideControls();

    /**
     * The two-string overload of showErrorAlert, with no finishing flag.
     */
    void showErrorAlert(String name, String template);

    void logPlayCardPromotionClick(String event, String title);

    void logSelectContent(String subtitle, String point, String title);

    void hideFakeM3u8Url();

    void showFourHoursSleepDialog();

    void showDebugLog(String log);

    void sendVodPlayTag(ProgramDetail playerVideoDetailDto, long position);

    void showSettingView(boolean visible, boolean skipThemeVisible);

    void setHardSpeed(boolean enabled);

    /**
     * Returns the device id as a String.
     */
    String getPlayerDeviceId();

    boolean isTablet();

    void resetPausePosition();

    void setReportDebugButtonVisible(boolean isVisibility);
}
