/*
 * Drives the program detail screen: each load call hands one shared listener to
 * ProgramInfoManager, and each answer it delivers is stored in programInfo (and, on one path,
 * seriesInfo) and drawn onto the PlayerView through renderProgramInfo and its helpers. The fields
 * are state shared between the public actions and the callbacks, and autoPlay, focusTime and
 * waitingPlaylist decide whether and when play() fires after a render. Favorite state is read and
 * changed through a FavoriteStore that is built on first use, for the logged-in account. destroy()
 * detaches the listener and should be the last call.
 */
package app.ui.detail;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import account.AccountManager;
import ads.PlayerTags;
import app.ads.PlayerView;
import app.error.ApiError;
import app.model.dto.HistoryItemDTO;
import app.uri.error.ErrorAction;
import app.favorite2.FavoriteStore;
import app.favorite2.LocalFavoriteStore;
import app.uri.ErrorClassifier;
import app.uri.WebUrlBuilder;
import ads.liads.AdLoader;
import ads.liads.ProgramInfoManager;
import model.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Rating;
import app.model3.Season2;
import app.model3.Series2;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import text.validation.StringUtils;

/**
 * 負責節目詳情頁面的資料載入、狀態更新與使用者互動處理 (收藏、播放等)
 * 處理與 Domain 層的溝通，並將結果轉發給 View
 */
public class ProgramInfoPresenter {
    private static final String TAG = "f";

    private final PlayerView view;
    /**
     * Last program detail delivered by the listener; updateFavoriteState, toggleFavorite, play,
     * playFromFocusTime and share do nothing while it is null.
     */
    private ProgramDetail programInfo = null;
    /**
     * Only the onFailed callback assigns this, so onLoaded renders with whatever series an earlier
     * onFailed left here, or with null.
     */
    private Series2 seriesInfo = null;
    /**
     * Built on first use by getFavoriteService(); read it through that method, not directly.
     */
    private FavoriteStore favoriteService;

    /**
     * Set when an auto-play load returns a non-series detail with a non-blank rule id. While it is
     * true, play() refuses to start, and the track-list callback clears it and then calls play()
     * itself.
     */
    private boolean waitingPlaylist = false;
    /**
     * Seek position handed to showProgress; -1 means none. It is reset to -1 after each start, so
     * a seek is used only once.
     */
    private long focusTime = -1;
    /**
     * When true, a finished render calls play() without user input.
     */
    private boolean autoPlay;

    public ProgramInfoPresenter(PlayerView view) {
        this.view = view;
    }

    /**
     * The auto-play flag and seek time are stored before the load starts, because the listener
     * reads both when the answer arrives; loadEpisodeList and refreshProgram keep the values from
     * the last call here.
     */
    public void loadProgramInfo(String programId, boolean isAutoPlay, long seekTime) {
        this.autoPlay = isAutoPlay;

        Log.warn(TAG, " onShowProgramInfo focusTimeFromBundle = " + seekTime);
        this.focusTime = seekTime;

        try {
            view.showLoading();
            Log.debug(TAG, " onShowProgramInfo -> getTargetProgramInfo " + programId);

            ProgramInfoManager.getInstance().loadProgram(programId, programInfoCallback);

        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception thrown by the load call itself lands here, and the spinner shown
            // above is hidden so it does not stay up.
            view.hideLoading();
            Log.error(TAG, TAG + " SamTrace onShowProgramInfo error : " + e.getMessage());
        }
    }

    /**
     * Shows the spinner and reuses the shared listener, so the result goes through the normal
     * render path.
     */
    public void loadEpisodeList(ProgramDetail programDetail) {
        view.showLoading();
        ProgramInfoManager.getInstance().loadEpisodes(programDetail, programInfoCallback);
    }

    /**
     * Sets the favorite-related controls for the current detail. Content type "ent" (any case)
     * only disables subtitles and leaves the controls as they are. Otherwise subtitles are
     * enabled, and the controls are visible only for a logged-in account whose favorites contain
     * the group id.
     */
    public void updateFavoriteState() {
        if (programInfo == null) {
            return;
        }

        if ("ent".equalsIgnoreCase(programInfo.getContentType())) {
            view.setSubtitlesEnabled(false);
        } else {
            if (AccountManager.getInstance().isLoggedIn()) {
                String accountId = AccountManager.getInstance().getAccountId();
                String groupId = programInfo.getGroupId();
                // 檢查是否已收藏
                boolean isFavorite = getFavoriteService().isFavorite(accountId, groupId);

                view.setControlsVisible(isFavorite);
                view.setSubtitlesEnabled(true);
            } else {
                view.setControlsVisible(false);
                view.setSubtitlesEnabled(true);
            }
        }
    }

    /**
     * isFavorite is the wanted state: true adds the current program, false removes it by group id.
     * Nothing is sent when no detail is loaded, when no one is logged in (the empty state is shown
     * instead) or when the account's favorite warning setting is on (the view is reset instead).
     */
    public void toggleFavorite(boolean isFavorite) {
        if (programInfo == null) {
            return;
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            view.showEmptyState();
            return;
        }

        String accountId = AccountManager.getInstance().getAccountId();
        SettingManager settingManager = SettingManager.getInstance();

        if (settingManager.isFavoriteWarningTips(accountId)) {
            view.resetView();
            return;
        }

        if (isFavorite) {
            // Add favorite
            HistoryItemDTO historyItem = new HistoryItemDTO();
            historyItem.setSeriesId(programInfo.getGroupId());
            historyItem.setContentType(programInfo.getContentType());
            historyItem.setEpisode("0");
            historyItem.setSeason(programInfo.getSeriesId());
            historyItem.setVideoType(programInfo.getVideoType());
            historyItem.setGroupId(programInfo.getCopyright());
            historyItem.setSaveTime(System.currentTimeMillis());

            // When a series is loaded, its content id is used in preference to the detail's own.
            if (seriesInfo != null) {
                historyItem.setContentId(seriesInfo.getContentId());
            } else {
                historyItem.setContentId(programInfo.getContentId());
            }

            // The view changes only inside the callback, so the favorite controls update after the
            // store answers, not at the moment the user taps.
            getFavoriteService().addFavorite(accountId, historyItem, new FavoriteStore.FavoriteCallback() {
                @Override
                public void onError(ApiError error) {
                    // ERR0x0000035 另行處理，其餘顯示收藏失敗
                    if (error.getCode().equals("ERR0x0000035")) {
                        // getCode() must not be null here, since equals is called on it. Only this
                        // one code leads to showNextPage; every other error shows the failure
                        // header.
                        view.showNextPage();
                    } else {
                        view.showHeader("收藏失敗");
                    }
                }

                @Override
                public void onSuccess(ArrayList<HistoryItemDTO> list) {
                    view.setControlsVisible(true);
                    view.showHeader("已加入收藏");
                }
            });

        } else {
            // Remove favorite
            getFavoriteService().removeFavorite(accountId, programInfo.getGroupId(), new FavoriteStore.FavoriteCallback() {
                // Removal errors are ignored, so the controls keep their current state.
                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onSuccess(ArrayList<HistoryItemDTO> list) {
                    view.setControlsVisible(false);
                    view.showHeader("已取消收藏");
                }
            });
        }
    }

    /**
     * Starts playback at focusTime without the playability, episode-zero, playlist-wait and rating
     * checks that play() applies.
     */
    public void playFromFocusTime() {
        if (programInfo != null) {
            view.showProgress("", programInfo.getContentType(), programInfo.getContentId(), programInfo.getGroupId(), focusTime);
            focusTime = -1;
        }
    }

    /**
     * Returns early when the program is not playable, or when it is a series at episode "0". Only the
     * remaining cases reach the rating check.
     */
    public void play() {
        if (programInfo == null) {
            return;
        }
        if (!programInfo.isPlayable()) {
            return;
        }
        if (programInfo.isSeries() && "0".equals(programInfo.getEpisode())) {
            return;
        }

        Rating rating = programInfo.getRating();
        // This runs after the playable and episode checks: an auto-play load that is waiting for
        // its track list is held here and resumed from onLoadedWithTracks.
        if (waitingPlaylist) {
            Log.error(TAG, " onClickPlay = " + programInfo.getContentId() + ", waiting playlist");
            return;
        }
        Log.debug(TAG, " onClickPlay = " + programInfo.getContentId());
        // 受分級限制時不播放，改為隱藏控制項
        if (rating == null || (rating.getId() != 5 && rating.getAge() != 18)) {
            // Playback starts only when there is no rating, or when the rating has neither id 5
            // nor age 18. For example, id 3 with age 18 makes the age test false, so the controls
            // are hidden instead.
            view.showProgress("", programInfo.getContentType(), programInfo.getContentId(), programInfo.getGroupId(), focusTime);
            focusTime = -1;
        } else {
            view.hideControls();
        }
    }

    /**
     * Builds the share text from the title, a share URL derived from the configured home URL plus
     * the content type and id, and the description.
     */
    public void share() {
        if (programInfo == null) {
            return;
        }
        String contentType = programInfo.getContentType();
        String contentId = programInfo.getContentId();
        String shareUrl = WebUrlBuilder.INSTANCE.buildShareUrl(ConfigManager.getInstance().getLitvpcHomeUrl(), contentType, contentId);

        String title = programInfo.getTitle();
        String description = programInfo.getDescription();
        // A null description becomes empty so the text never ends in the word null; title "A", URL
        // u and no description give "A\nu\n".
        if (description == null) {
            description = "";
        }
        String shareContent = title + "\n" + shareUrl + "\n" + description;

        view.showChannelInfo("", title, shareContent);
    }

    /**
     * Detaches the listener from the manager and drops it; any later call to a load method would
     * pass null as the listener, so this must be the last call.
     */
    public void destroy() {
        ProgramInfoManager.getInstance().clearCallback(programInfoCallback);
        programInfoCallback = null;
    }

    /**
     * Passes true as the first argument of reloadProgram and reports through the same shared
     * listener.
     */
    public void refreshProgram(ProgramDetail programDetail) {
        view.showLoading();
        ProgramInfoManager.getInstance().reloadProgram(true, programDetail, programInfoCallback);
    }

    public void onBack() {
        view.showDescriptionTab();
    }

    public void openSupportPage() {
        view.showRating("https://helpdesk.example/hc/zh-tw/requests/new");
    }

    public void onPause() {

    }

    public void selectEpisode(String contentId) {
        ProgramInfoManager.getInstance().selectEpisode(contentId);
    }

    /**
     * One listener instance serves every load, reload, episode and first-episode request, so all
     * answers go through the same render path and the same shared fields.
     */
    private AdLoader.AdLoadListener programInfoCallback = new AdLoader.AdLoadListener() {
        @Override
        public void onLoaded(ProgramDetail programInfo) {
            Log.debug(PlayerTags.LOG_TAG, "onTargetProgramInformationReceive " + "(" + programInfo.getContentId() + ", " + programInfo.getTitle() + ", episode:" + programInfo.getEpisode() + ")" +
                    " -> showProgramInfoWithSeriesOrPlayList() ");

            // Stored before rendering, because updatePlayButton, bindTitle and play() read the
            // field rather than the parameter.
            ProgramInfoPresenter.this.programInfo = programInfo;
            // Only in auto-play mode: a non-series detail with a non-blank rule id is marked as
            // waiting, which blocks the play() call from this render until the track list arrives.
            if (autoPlay) {
                String rule = programInfo.getRuleId();
                if (!programInfo.isSeries() && !StringUtils.isBlank(rule)) {
                    waitingPlaylist = true;
                }
            }
            renderProgramInfo(programInfo, seriesInfo, null);
        }

        @Override
        public void onFailed(ProgramDetail programDetail, Series2 series2) {
            // The series is kept even when the detail is null, so a later onLoaded or the
            // ERR0x0002001 branch of onError can use it.
            seriesInfo = series2;
            if (programDetail == null) {
                return;
            }
            ProgramInfoPresenter.this.programInfo = programDetail;
            renderProgramInfo(programDetail, series2, null);
        }

        @Override
        public void onLoadedWithTracks(ProgramDetail programDetail, ArrayList<ProgramInfo> tracks) {
            Log.debug(PlayerTags.LOG_TAG, " onPlayListReceive " + "(" + programInfo.getContentId() + ", " + programInfo.getTitle() + "), showProgramInfoWithSeriesOrPlayList() ");
            if (programDetail == null) {
                return;
            }

            // The track path renders with a null series, so the tracks decide the layout.
            ProgramInfoPresenter.this.programInfo = programDetail;
            renderProgramInfo(programDetail, null, tracks);

            // Resumes the auto-play that play() refused during the earlier render; the flag is
            // cleared first so that play() passes its wait check.
            if (waitingPlaylist) {
                waitingPlaylist = false;
                play();
            }
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            // The spinner is hidden before any branch runs; the classified server-code check comes
            // before the string comparisons, which ignore case.
            view.hideLoading();
            android.util.Log.e(TAG, TAG + " SamTrace onError (" + errorCode + ", " + errorMessage + ")");
            Log.error(PlayerTags.LOG_TAG, " onError (" + errorCode + ", " + errorMessage + ")");
            ErrorAction.ServerErrorCode serverCode = ErrorClassifier.Companion.create(errorCode, errorMessage).getServerCode();
            if (serverCode == ErrorAction.ServerErrorCode.SERVER_42000026 || serverCode == ErrorAction.ServerErrorCode.SERVER_42000076) {
                // For these two classified server codes, the raw error code is passed to
                // showSubtitle.
                view.showSubtitle(errorCode);
            } else if (errorCode.equalsIgnoreCase("ERR0x0002002")) {
                // This code and the next both show a retry control with a fixed message; they
                // differ only in whether the message mentions video or episode information.
                view.showRetry();
                view.setWatched("無法取得影片資訊，請稍候再試", true);

            } else if (errorCode.equalsIgnoreCase("ERR0x0002000")) {
                view.showRetry();
                view.setWatched("無法取得影片劇集資訊，請稍候再試", true);
            } else if (errorCode.equalsIgnoreCase("ERR0x0002001")) {
                // Falls back to the first episode of the first season of the stored series and
                // reloads it through this same listener; a missing series, season list or episode
                // list shows retry instead.
                if (seriesInfo == null) {
                    view.showRetry();
                    view.setWatched("無法取得影片資訊，請稍候再試", true);
                    return;
                }

                ArrayList<Season2> seasons = seriesInfo.getSeasons();
                if (seasons == null || seasons.isEmpty()) {
                    view.showRetry();
                    view.setWatched("無法取得影片資訊，請稍候再試", true);
                    return;
                }
                ArrayList<EpisodeInfo> episodes = seasons.get(0).getEpisodes();
                if (episodes == null || episodes.isEmpty()) {
                    view.showRetry();
                    view.setWatched("無法取得影片資訊，請稍候再試", true);
                    return;
                }
                String episodeId = episodes.get(0).getContentId();
                // Example: seasons [S1, S2], with S1 holding [E1, E2], reload with E1's content
                // id, and the answer comes back through onLoaded.
                ProgramInfoManager.getInstance().loadProgram(episodeId, this);
            } else if (programInfo != null && programInfo.isRemoved()) {
                Log.error(TAG, " program info " + programInfo.getTitle() + " (" + programInfo.getContentId() + "), " + programInfo.getChargeMode());
                // Reached only for codes not matched above, and only when the current detail
                // reports itself as removed.
                view.setWatched("此影片已下架", true);
            } else {
                // Any other error is passed to the view unchanged.
                view.showMessage(errorCode, errorMessage);
            }
        }
    };

    /**
     * Renders one detail in a fixed order: favorite controls, filter list, title notice, secondary
     * mark, title area, play button and icons. It then picks the layout from series, tracks or
     * neither, and makes the auto-play decision last. A null detail shows the retry state with a
     * fixed message instead.
     */
    private void renderProgramInfo(ProgramDetail programDetail, Series2 series, ArrayList<ProgramInfo> tracks) {
        if (programDetail == null) {
            view.hideLoading();
            view.showRetry();
            view.setWatched("無法取得影片資訊，請稍候再試", true);
            return;
        }

        // 檢查是否已收藏 show controls
        updateFavoriteState();

        // Filter codes are added in a fixed order, with 0 first and 3 last: a series with episodes
        // gives [0, 1, 2, 3], a series without episodes gives [0, 1, 3], and tracks alone give [0,
        // 4, 3].
        ArrayList<Integer> filters = new ArrayList<>();
        filters.add(0);
        if (series != null) {
            filters.add(1);
            ArrayList<EpisodeInfo> episodes = series.getFlatEpisodes();
            if (episodes != null && !episodes.isEmpty()) {
                filters.add(2);
            }
        }
        if (tracks != null && !tracks.isEmpty()) {
            filters.add(4);
        }
        filters.add(3);
        view.showFilters(filters);

        view.showNotice(programDetail.getTitle());

        // A non-empty secondary mark is shown, except for a series at episode "0", where
        // setFavorite is not called at all and the earlier state stays; a null or empty mark is
        // cleared.
        String picUrl = programDetail.getSecondaryMark();
        Log.warn(TAG, " secondaryMark = " + picUrl);
        if (picUrl != null && !picUrl.equals("")) {
            // 連續劇集數為0時不顯示標籤
            String episode = programDetail.getEpisode();
            if (programDetail.isSeries() && episode != null && episode.equalsIgnoreCase("0")) {
                // nothing to do
            } else {
                view.setFavorite(picUrl, true);
            }
        } else {
            view.setFavorite("", false);
        }

        bindTitle(programDetail);

        // 按鈕顯示
        updatePlayButton(programDetail);

        bindIcons(programDetail);

        // A series takes precedence over tracks, and a detail with neither gets showSchedule.
        if (series != null) {
            view.showProgram(programDetail, series);
        } else if (tracks != null) {
            view.showPlaylist(programDetail, tracks);
        } else {
            view.showSchedule(programDetail);
        }

        // 若為連續劇且集數為0，重新取得節目資訊
        if (programDetail.isSeries() && series != null) {
            // While the manager still reports episode zero as pending, the first episode is
            // requested and the method returns with the spinner still up; auto-play waits for the
            // render of that answer.
            if (ProgramInfoManager.getInstance().isEpisodeZeroPending(programDetail)) {
                view.showLoading();
                Log.error(TAG, " checkProgramInfoEpisodeZero, showProgress()");
                ProgramInfoManager.getInstance().loadFirstEpisode(programDetail, programInfoCallback);
                return;
            } else {
                Log.error(TAG, " episode not zero, isAutoPlay = " + autoPlay);
                // Here the series data is complete, so auto-play may start; play() still returns
                // early if the detail is not playable or is still at episode "0".
                if (autoPlay) {
                    play();
                }
            }
        } else {
            // A series whose episode data has not arrived returns without auto-play and without
            // hiding the spinner, leaving both to a later render.
            if (programDetail.isSeries() && series == null) {
                Log.error(TAG, " do not handle auto play for series not ready, " +
                        " programInfoDTO.isSeries() = " + programDetail.isSeries() +
                        ", seriesDTO = " + series
                );
                return;
            }

            if (autoPlay) {
                play();
            }
        }
        // Reached only on the paths that did not return early above.
        view.hideLoading();
    }

    /**
     * Fills the title area: for a series it uses the display count and the episode display name,
     * and otherwise it uses the score.
     */
    private void bindTitle(ProgramDetail programDetail) {
        if (programDetail.isSeries()) {
            String audioInfo = programDetail.getDisplayCount();
            String lastWatchEpisode = programDetail.getEpisodeDisplayName();

            // Cleared first so that a render lacking either value does not show text left over
            // from an earlier detail.
            view.showWarning("");
            view.setLocked(false);
            view.showTitle("");

            // With both values, search is enabled, the warning shows the episode name (prefixed
            // with the last-watched text when consumePending() returns true), the area is locked,
            // and the title shows the count. With one value only that one is shown; with neither,
            // search is disabled.
            if (!StringUtils.isEmpty(audioInfo) && !StringUtils.isEmpty(lastWatchEpisode)) {
                view.setSearchEnabled(true);
                if (programInfo.consumePending()) {
                    view.showWarning("上次觀看至 " + lastWatchEpisode);
                } else {
                    view.showWarning(lastWatchEpisode);
                }
                view.setLocked(true);
                view.showTitle(audioInfo);
            } else if (!StringUtils.isEmpty(audioInfo)) {
                view.setSearchEnabled(true);
                view.showTitle(audioInfo);
            } else if (!StringUtils.isEmpty(lastWatchEpisode)) {
                view.setSearchEnabled(true);
                view.showWarning(lastWatchEpisode);
            } else {
                view.setSearchEnabled(false);
            }
        } else {
            // Non-series: search is enabled only when a score exists; for example, a score of 8.5
            // shows "8.5" through setSelected.
            view.setSearchEnabled(false);
            Float score = programInfo.getScore();
            if (score == null) {
                view.setSelected("", false);
            } else {
                view.setSearchEnabled(true);
                view.setSelected(String.valueOf(score), true);
            }
        }
    }

    /**
     * Shows the picture URL resolved by ConfigManager, then derives a category code, a free-icon
     * code and that icon's text from the same banner list, and passes all three to showTimeLabel.
     */
    private void bindIcons(ProgramDetail programInfo) {
        String picture = programInfo.getPicture();
        String picUrl = ConfigManager.getInstance().getPicsUrl(picture);
        view.showCategory(picUrl);

        ArrayList<String> posterBanners = programInfo.getPosterBanners();
        int category = getCategoryCode(posterBanners);
        int posterFreeCode = getFreeIconType(posterBanners);
        String posterFreeTxt = getIconText(posterFreeCode);

        view.showTimeLabel(category, posterFreeCode, posterFreeTxt);
    }

    /**
     * A series at episode "0" with a blank video type hides the loading indicator and clears the
     * watched message; every other detail gets a device type, a playback state and the debug line.
     */
    private void updatePlayButton(ProgramDetail programInfo) {
        if (programInfo != null
                && programInfo.getEpisode() != null
                && programInfo.isSeries()
                && programInfo.getEpisode().equalsIgnoreCase("0")
                && isBlankValue(programInfo.getVideoType())) {
            view.setLoadingVisible(false);
            view.setWatched("", false);
        } else {
            if (programInfo != null) {
                // The device type written into the detail depends on whether the view is playing
                // at render time: PAD when it is, PHONE otherwise.
                if (view.isPlaying()) {
                    programInfo.setDeviceType("PAD");
                } else {
                    programInfo.setDeviceType("PHONE");
                }

                // Order matters: an unplayable detail shows its playback message even when it also
                // has an off-shelf notice.
                if (programInfo.isUnplayable()) {
                    view.setLoadingVisible(false);
                    view.setWatched(programInfo.getPlaybackMessage(), true);
                } else if (programInfo.hasOffShelfNotice()) {
                    view.setLoadingVisible(true);
                    view.setWatched(programInfo.getOffShelfNotice(), true);
                } else {
                    // 播放按鈕
                    view.showDialog(this.programInfo.getContentId(), this.programInfo.getTitle(), this.programInfo.getContentType());
                    // showDialog above reads the field, which holds the same object as the
                    // parameter on every callback path that renders.
                    view.setLoadingVisible(true);
                    view.setWatched("", false);
                }

                // In debug mode the charge mode is shown as highlighted text; otherwise the
                // highlight is cleared.
                boolean debugMode = SettingManager.getInstance().isDebugMode();
                if (debugMode) {
                    String chargeMode = programInfo.getChargeMode();
                    view.setHighlighted("charge_mode = [ " + chargeMode + " ]", true);
                } else {
                    view.setHighlighted("", false);
                }
            }
        }
    }

    /**
     * Returns the code of the first banner that is exactly one of A, E, F, S or W (code 1) or
     * exactly U (code 2), skipping nulls; no match or a null list gives 0. For example, [X, U, A]
     * gives 2 because U comes first.
     */
    private int getFreeIconType(ArrayList<String> posterBanners) {
        int posterFreeCode = 0;
        if (posterBanners != null) {
            for (String banner : posterBanners) {
                if (banner == null) {
                    continue;
                }
                if (banner.matches("^[AEFSW]$")) {
                    posterFreeCode = 1;
                    break;
                } else if (banner.matches("^U$")) {
                    posterFreeCode = 2;
                    break;
                }
            }
        }
        return posterFreeCode;
    }

    /**
     * Maps codes 2 and 1 to their string resources; 0 or any other code gives an empty string.
     */
    private String getIconText(int type) {
        String posterFreeTxt = "";
        switch (type) {
            case 2:
                posterFreeTxt = view.getNativeAdContainer().getString(R.string.poster_vip_or_payment_icon_text);
                break;
            case 1:
                posterFreeTxt = view.getNativeAdContainer().getString(R.string.poster_free_icon_text);
                break;
        }
        return posterFreeTxt;
    }

    /**
     * Creates the local store on the first call from the view's context value and reuses it
     * afterwards.
     */
    private FavoriteStore getFavoriteService() {
        if (favoriteService == null) {
            favoriteService = new LocalFavoriteStore(view.getVuContext());
        }
        return favoriteService;
    }

    private int getCategoryCode(ArrayList<String> posterBanners) {
        int category = 0;
        if (posterBanners != null && !posterBanners.isEmpty()) {
            for (String banner : posterBanners) {
                if ("H".equals(banner)) {
                    category = 1;
                    break;
                } else if ("N".equals(banner)) {
                    category = 2;
                    break;
                } else if ("C".equals(banner)) {
                    category = 3;
                    break;
                } else if ("I".equals(banner)) {
                    category = 4;
                    break;
                }
            }
        }
        return category;
    }

    /**
     * Treats null, the text "null" in any case, the empty string, and "F" or "f" as blank; only
     * updatePlayButton uses it, in its episode-zero check.
     */
    private boolean isBlankValue(String value) {
        return value == null || value.equalsIgnoreCase("null") || value.equals("") || value.equalsIgnoreCase("F");
    }
}
