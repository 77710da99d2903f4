/*
 * Resolves content ids into program details, series trees and play lists, caches each result, and
 * reports them to one shared listener field that every entry point overwrites. The main chain runs
 * from loadEpisodeProgramInfo to series info (cached or fetched), then loadBookmarkThenProgram,
 * then BookmarkCallback and SimpleProgramCallback, then loadTargetProgramInfo, and ends with
 * listener.onLoaded. Whenever a series program is seen, removeAd preloads its tree into
 * seriesTreeCache, and the seriesTreeLoading flag stops duplicate fetches. prefetchAd hands that
 * tree to the listener through onFailed. loadAdWhenReady fetches play lists keyed by rule id.
 * Callbacks read fields such as listener, currentProgram, stopped and seriesBlocked when responses
 * arrive, not when requests start.
 */
package ads.liads;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkHandler;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.IBookmarkLocalBackupHandler;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.SharedPrefsBackupHandler;
import com.normedex.mobile.gp.litv.lib.exception.IllegalLiTVAccountException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import account.AccountManager;
import app.api.ProgramInfoApi;
import app.api.ProgramInfoApiImpl;
import app.api.SeriesInfoApi;
import app.api.SeriesInfoApiImpl;
import app.api.SeriesTreeApi;
import app.api.SimpleProgramApi;
import app.api.SimpleProgramApiImpl;
import app.error.ErrorMessages;
import app.model3.ProgramDetail;
import app.model3.ProgramDetailResponse;
import app.model3.ProgramInfo;
import app.model3.Season2;
import app.model3.Series2;
import app.model3.SeriesInfo;
import app.model3.SeriesInfoResponse;
import app.model3.SeriesTreeResponse;
import app.net.RequestTask.ResultListener;
import app.error.ApiError;
import ads.liads.PlayListLoader.PlayListCallback;
import text.validation.StringUtils;

public class ProgramInfoManager implements AdLoader {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ProgramInfoManager instance;

    private SeriesInfoApi seriesInfoApi;
    private ProgramInfoApi programInfoApi;
    private SeriesTreeApi seriesTreeApi;
    private SimpleProgramApi simpleProgramApi;

    /**
     * Created on first use in getBookmarkHandler.
     */
    private BookmarkApi bookmarkHandler;

    /**
     * Reset to null at the start of loadTargetProgramInfo and set when a program is delivered.
     * loadAdWhenReady and prefetchAd fill it only while it is null. seriesTreeCallback passes a
     * tree on only when it is set.
     */
    private ProgramDetail currentProgram;
    /**
     * The program of the most recent play list request; playListCallback caches the result under
     * this program's rule id.
     */
    private ProgramDetail playListProgram;
    /**
     * Package-visible so that BookmarkCallback and SimpleProgramCallback can pass it on. Each load
     * call replaces it, so results go to whichever listener was set last.
     */
    AdLoadListener listener;

    /**
     * When true, prefetchAd fails at once and seriesTreeCallback reports an error instead of the
     * tree.
     */
    boolean seriesBlocked = false;

    /**
     * When true, series tree responses are discarded rather than cached or delivered.
     */
    boolean stopped = false;

    /**
     * When true, every series info response is reported as a failure.
     */
    boolean ignoreSeriesInfo = false;

    /**
     * True while a tree fetch started by removeAd is in flight. It is cleared on every outcome of
     * both tree callbacks, so a later removeAd can fetch again.
     */
    private boolean seriesTreeLoading = false;

    /**
     * Entries in the weak maps can disappear once their keys are no longer referenced elsewhere,
     * so every lookup falls back to an API call on a miss. The play list map keeps entries until
     * it is cleared.
     */
    private WeakHashMap<String, SeriesInfo> seriesInfoCache = null;
    private WeakHashMap<String, ProgramDetail> programInfoCache = null;
    private WeakHashMap<String, Series2> seriesTreeCache = null;
    private HashMap<String, ArrayList<ProgramInfo>> playListCache = null;

    /**
     * Used once: it is copied into the delivered program's pending flag and then reset to false.
     */
    private boolean autoPlay = false;

    private ProgramInfoManager () {
        this.seriesInfoCache = new WeakHashMap<>();
        this.programInfoCache = new WeakHashMap<>();
        this.seriesTreeCache = new WeakHashMap<>();
        this.playListCache = new HashMap<>();
    }

    /**
     * Reports HTTP failures with the status code turned into a string, for example 404 becomes
     * "404".
     */
    private final ResultListener<SeriesInfoResponse, ApiError> seriesInfoCallback = new ResultListener<SeriesInfoResponse, ApiError>() {
        @Override
        public void onHttpError(int code, String message) {
            if (listener != null)
                listener.onError("" + code, message);
        }

        @Override
        public void onFail(ApiError apiError) {
            if (listener != null)
                listener.onError(apiError.getCode(), apiError.getMessage());
        }

        @Override
        public void onSuccess(SeriesInfoResponse data) {
            if (data == null || data.getData() == null) {
                this.onFail(new ApiError("ERR0x0000708", ErrorMessages.dataErrorMessage));
                return;
            }
            Log.debug("PInfoFlow", " getSeriesInfoServerDataListener.onSuccess -> " + data.getData().getContentId() + ", recommendId = " + data.getData().getRecommendId());
            SeriesInfo seriesInfo = data.getData();

            String contentId = seriesInfo.getContentId();
            String recommendId = seriesInfo.getRecommendId();
            String episode = seriesInfo.getEpisode();
            // Rejects the response when ignoreSeriesInfo is set, or when the content id equals the
            // recommend id ignoring case and episode is "0". For example, content "A", recommend
            // "a" and episode "0" fail.
            if (ignoreSeriesInfo || (contentId.equalsIgnoreCase(recommendId) && episode.equalsIgnoreCase("0"))) {
                this.onFail(new ApiError("ERR0x0002001","無法取得影片資訊, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100"));
                return;
            }
            // Starts the tree preload before the bookmark lookup, so the tree may already be
            // cached when prefetchAd runs.
            if (seriesInfo.isSeries())
                removeAd(seriesInfo.getSeriesId());
            // Cached under the content id, which is the key that loadEpisodeProgramInfo looks up.
            seriesInfoCache.put(seriesInfo.getContentId(), seriesInfo);
            // The recommend id is the program that loads when there is no login, no bookmark, or a
            // bookmark error.
            loadBookmarkThenProgram(seriesInfo.getSeriesId(), seriesInfo.getRecommendId());
        }
    };

    private final ResultListener<ProgramDetailResponse, ApiError> programInfoCallback = new ResultListener<ProgramDetailResponse, ApiError>() {

        @Override
        public void onHttpError(int code, String message) {
            Log.error("PInfoFlow", " getProgramInfoServerDataListener.onFail (" + code + ", "  + message + ") ");
            if (listener != null)
                listener.onError("" + code, message);
        }

        @Override
        public void onFail(ApiError apiError) {
            Log.error("PInfoFlow", " getProgramInfoServerDataListener.onFail (" + apiError + ") ");
            if (listener != null)
                listener.onError(apiError.getCode(), apiError.getMessage());
        }

        @Override
        public void onSuccess(ProgramDetailResponse data) {
            if (data == null || data.getData() == null) {
                Log.error("PInfoFlow", " getProgramInfoServerDataListener but null, data = " + data);
                this.onFail(new ApiError("ERR0x0000708",  ErrorMessages.dataErrorMessage));
                return;
            }

            ProgramDetail programDetail = data.getData();

            String contentId = programDetail.getContentId();
            String seriesId = programDetail.getSeriesId();

            // Cached before the listener check, so a later load of the same id is served from the
            // cache even if nobody was listening now.
            programInfoCache.put(contentId, programDetail);
            if (programDetail.isSeries())
                removeAd(seriesId);
            Log.debug("PInfoFlow", " getProgramInfoServerDataListener.onSuccess (" + data.getData() + ") ");
            currentProgram = programDetail;
            if (listener != null) {
                // pending carries the auto-play request; resetting autoPlay keeps the next load
                // from inheriting it.
                programDetail.setPending(autoPlay);
                autoPlay = false;
                listener.onLoaded(programDetail);
            }
        }
    };

    private final ResultListener<SeriesTreeResponse, ApiError> seriesTreeCallback = new ResultListener<SeriesTreeResponse, ApiError>() {
        @Override
        public void onHttpError(int code, String message) {
            // Each outcome clears the flag first, so a later removeAd can start a new fetch.
            seriesTreeLoading = false;
            Log.error("PInfoFlow", " getSeriesTreeServerDataListener.onInternetError (" + code + ", "  + message + ") ");
            if (listener != null)
                listener.onError("" + code, message);
        }

        @Override
        public void onFail(ApiError apiError) {
            seriesTreeLoading = false;

            Log.error("PInfoFlow", " getSeriesTreeServerDataListener.onFail (" + apiError + ") ");
            if (listener != null)
                listener.onError(apiError.getCode(), apiError.getMessage());
        }

        @Override
        public void onSuccess(SeriesTreeResponse data) {
            seriesTreeLoading = false;
            if (data == null) {
                this.onFail(new ApiError("ERR0x0002000",  "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100"));
                return;
            }

            Log.debug("PInfoFlow", " getSeriesTreeServerDataListener.onSuccess (" + data.getData() + ") ");
            Series2 series = data.getData();
            if (series == null) {
                this.onFail(new ApiError("ERR0x0002000",  "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100"));
                return;
            }
            ArrayList<Season2> seriesArrayList = series.getSeasons();

            // Stopped loads and trees without seasons are reported as errors and are not cached.
            if (stopped || seriesArrayList == null || seriesArrayList.isEmpty()) {
                this.onFail(new ApiError("ERR0x0002000",  "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100"));
                return;
            }

            // Cached under the tree's content id, while prefetchAd looks it up by the current
            // program's series id, so a hit needs the two to match.
            seriesTreeCache.put(series.getContentId(), series);

            // The tree goes to the listener's onFailed together with the current program. Without
            // a current program, or while seriesBlocked is set, an error is reported instead.
            if (currentProgram != null && !seriesBlocked) {
                if (listener != null)
                    listener.onFailed(currentProgram, series);
            } else {
                this.onFail(new ApiError("ERR0x0002002",  "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100"));
            }
        }
    };

    private final PlayListCallback playListCallback = new PlayListCallback() {
        @Override
        public void onPlayListLoaded(ArrayList<ProgramInfo> programInfoArrayList) {
            if (programInfoArrayList == null || programInfoArrayList.isEmpty()) {
                onEmptyResult("ERR0x0000708", ErrorMessages.dataErrorMessage);
                return;
            }

            Log.debug("PInfoFlow", " getPlayList getPlayListServerDataListener.onSuccess (" + programInfoArrayList + ") ");
            // Keyed by the ruleId of the program the play list was requested for.
            ProgramDetail program = playListProgram;
            // If no program was recorded, the list is dropped and the listener is not told.
            if (program == null)
                return;
            // Keyed by rule id, which is the key loadAdWhenReady reads.
            playListCache.put(program.getRuleId(), programInfoArrayList);
            if (listener != null)
                listener.onLoadedWithTracks(program, programInfoArrayList);
        }

        // API and network errors and empty results are logged and passed to the listener.
        @Override
        public void onApiError(ApiError error) {
            Log.error("PInfoFlow", " getPlayList onFail (" + error + ") ");
            if (listener != null)
                listener.onError(error.getCode(), error.getMessage());
        }

        @Override
        public void onNetworkError(int code, String message) {
            Log.error("PInfoFlow", " getPlayList onInternetError onFail (" + code + ", "  + message + ") ");
            if (listener != null)
                listener.onError("" + code, message);
        }

        @Override
        public void onEmptyResult(String code, String message) {
            Log.error("PInfoFlow", " getPlayList onError onFail (" + code + ", "  + message + ") ");
            if (listener != null)
                listener.onError(code, message);
        }
    };

    // 單例
    public static AdLoader getInstance() {
        // Created lazily on first call with no locking.
        if (instance == null)
            instance = new ProgramInfoManager();

        return instance;
    }


    /**
     * Records the request state, then serves from programInfoCache or fetches through
     * programInfoCallback. Clearing currentProgram first means a tree response that arrives before
     * this load finishes reports an error rather than pairing with the previous program.
     */
    final void loadTargetProgramInfo(boolean autoPlay, String contentId, AdLoadListener listener) {
        this.autoPlay = autoPlay;
        this.listener = listener;
        this.currentProgram = null;

        ProgramDetail programDetail = programInfoCache.get(contentId);

        if (programDetail == null) {
            Log.info("PInfoFlow", " call CCCService.GetProgramInformation with contentId = (" + contentId  + ") by getTargetProgramInfo(" + autoPlay +", " + contentId + ")");
            programInfoApi().fetchProgramInfo(contentId, programInfoCallback);
            return;
        }

        // A cache hit starts the series preload just as the network path does.
        if (programDetail.isSeries())
            removeAd(programDetail.getSeriesId());

        Log.debug("PInfoFlow", " getTargetProgramInfo (" + contentId + ") -> response cache program info, episode = " + programDetail.getEpisode());
        this.currentProgram = programDetail;
        // With no listener, autoPlay is not reset here and stays set until the next delivery.
        if (listener != null) {
            programDetail.setPending(this.autoPlay);
            this.autoPlay = false;
            listener.onLoaded(programDetail);
        }
    }

    /**
     * videoType 為 null、"null"、空字串或 F 時回傳 true
     */

    private boolean isEmptyVideoType(String videoType) {
        // Examples: null, "NULL", "" and "f" give true; " " and "M" give false.
        return (videoType == null)
                || (videoType.equalsIgnoreCase("null"))
                || (videoType.equals(""))
                || (videoType.equalsIgnoreCase("F"));
    }

    /**
     * The handler is created once, but a new SharedPrefsBackupHandler is attached on every call
     * whenever the application instance exists.
     */
    final BookmarkApi getBookmarkHandler() {
        if (this.bookmarkHandler == null)
            this.bookmarkHandler = new BookmarkHandler();
        if (LitvApplication.getInstance() != null) {
            IBookmarkLocalBackupHandler localBackupHandler = new SharedPrefsBackupHandler();
            localBackupHandler.setContext(LitvApplication.getInstance());
            this.bookmarkHandler.setLocalBackupHandler(localBackupHandler);
        }
        return this.bookmarkHandler;
    }

    /**
     * Bookmarks need a logged-in account. Without one, or when the handler throws
     * IllegalLiTVAccountException, it loads recommendId directly.
     */
    private void loadBookmarkThenProgram(String seriesId, String recommendId) {
        if (AccountManager.getInstance().isLoggedIn() == false) {
            requestAds(recommendId, listener);
            return;
        }

        final String accountId = AccountManager.getInstance().getAccountId();
        final String token = AccountManager.getInstance().getToken();
        // recommendId becomes the callback's fallback contentId.
        final BookmarkCallback callback = new BookmarkCallback(this, seriesId, recommendId);

        try {
            Log.info("PInfoFlow", " call getBookmark (" +accountId + ", *** ) by getBookmark function, cause by seriesInformation");
            getBookmarkHandler().getBookmark(accountId, token, callback);
        } catch (IllegalLiTVAccountException e) {
            e.printStackTrace();
            requestAds(recommendId, listener);
        }
    }

    /**
     * The API objects below are created on first use and reused afterwards.
     */
    private ProgramInfoApi programInfoApi() {
        if (programInfoApi == null)
            programInfoApi = new ProgramInfoApiImpl();
        return programInfoApi;
    }

    private SeriesInfoApi seriesInfoApi() {
        if (seriesInfoApi == null)
            seriesInfoApi = new SeriesInfoApiImpl();
        return seriesInfoApi;
    }

    private SeriesTreeApi seriesTreeApi() {
        if (seriesTreeApi == null)
            seriesTreeApi = new SeriesTreeApi();
        return seriesTreeApi;
    }

    /**
     * Package-visible so that BookmarkCallback can request the bookmarked episode.
     */
    final SimpleProgramApi simpleProgramApi() {
        if (simpleProgramApi == null)
            simpleProgramApi = new SimpleProgramApiImpl();
        return simpleProgramApi;
    }

    /**
     * Uses the cached series info only when its content id and series id are both non-null;
     * otherwise it fetches through seriesInfoCallback. A cache hit repeats the tree preload and
     * bookmark lookup that the network path would run.
     */
    public void loadEpisodeProgramInfo(String contentId, AdLoadListener listener) {
        this.listener = listener;
        SeriesInfo seriesInfo = seriesInfoCache.get(contentId);

        if (seriesInfo != null && seriesInfo.getContentId() != null && seriesInfo.getSeriesId() != null) {
            boolean isSeries = seriesInfo.isSeries();
            String seriesId = seriesInfo.getSeriesId();
            String recommendId = seriesInfo.getRecommendId();
            if (isSeries)
                removeAd(seriesId);
            loadBookmarkThenProgram(seriesId, recommendId);
            return;
        }

        Log.info("PInfoFlow", " call CCCService.GetSeriesInformation API with contentId by getTargetEpisodeProgramInformation function cause by cache seriesInformationDTO not found");
        seriesInfoApi().fetchSeriesInfo(contentId, seriesInfoCallback);
    }

    /**
     * Empties all four caches and replaces them with new maps. The listener, currentProgram and
     * all flags are left as they are; System.gc only requests a collection.
     */
    @Override
    public void cancel() {
        Log.error("PInfoFlow", " clearCache ");
        playListCache.clear();
        seriesTreeCache.clear();
        programInfoCache.clear();
        seriesInfoCache.clear();

        this.playListCache = null;
        this.seriesTreeCache = null;
        this.programInfoCache = null;
        this.seriesInfoCache = null;

        System.gc();

        this.seriesInfoCache = new WeakHashMap<>();
        this.programInfoCache = new WeakHashMap<>();
        this.seriesTreeCache = new WeakHashMap<>();
        this.playListCache = new HashMap<>();
    }

    /**
     * Acts only when isAdCached finds episode "0" with an empty or F video type; it then resolves
     * the real episode through loadEpisodeProgramInfo. A null program only logs.
     */
    @Override
    public void loadAd(ProgramDetail program, AdLoadListener listener) {
        // 快轉到多季接單集的起始集
        if (program != null && isAdCached(program)) {
            Log.debug("PInfoFlow", " checkEpisodeZero == true, call getTargetEpisodeProgramInformation function");
            loadEpisodeProgramInfo(program.getContentId(), listener);
        } else {
            Log.error("PInfoFlow", " checkEpisodeZero == false, do not thing");
        }
    }

    /**
     * Delivers the play list for a non-series program that has a rule id. An empty rule id or a
     * series program returns without notifying the listener. clearCache forces a new fetch.
     */
    @Override
    public void loadAdWhenReady(boolean clearCache, ProgramDetail programDetail, AdLoadListener listener) {
        this.listener = listener;

        if (this.currentProgram == null)
            this.currentProgram = programDetail;
        String ruleId = programDetail.getRuleId();

        if (StringUtils.isEmpty(ruleId))
            return;

        if (programDetail.isSeries())
            return;

        if (clearCache) {
            clearPlayListCache();
        }

        ArrayList<ProgramInfo> playList = playListCache.get(ruleId);

        if (playList == null || playList.isEmpty()) {
            Log.info("PInfoFlow", " call CCCService.GetPlayList API with ruleId = " + ruleId + " by getPlayList function");
            // Recorded before the request, because playListCallback reads it to find the rule id
            // key.
            playListProgram = programDetail;
            playListApi().loadPlayList(ruleId, playListCallback);
            return;
        }

        if (listener != null) {
            Log.debug("PInfoFlow", " getPlayList (" + ruleId + ") response cachePlayList ");
            listener.onLoadedWithTracks(programDetail, playList);
        }
    }

    /**
     * Delivers the current program's series tree through listener.onFailed. A program that is
     * already current takes precedence over the argument.
     */
    @Override
    public void prefetchAd(ProgramDetail program, AdLoadListener listener) {
        this.listener = listener;
        if (this.currentProgram == null)
            this.currentProgram = program;
        if (seriesBlocked) {
            listener.onError("ERR0x0002002", "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)5550-0100");
            return;
        }
        Series2 series = seriesTreeCache.get(currentProgram.getSeriesId());

        if (series != null) {
            Log.debug("PInfoFlow", " getSeries (" + currentProgram.getSeriesId() +"), episode = " + currentProgram.getEpisode() + " -> response seriesTreeCache");
            listener.onFailed(currentProgram, series);
            return;
        }

        // While removeAd's fetch is in flight, the callback is attached to it instead of starting
        // a second request.
        if (seriesTreeLoading) {
            seriesTreeApi().attachCallback(seriesTreeCallback);
        } else {
            Log.info("PInfoFlow", " getSeries (" + this.currentProgram.getSeriesId() +"), episode = " + currentProgram.getEpisode() + " -> getSeriesTreeAPI start");
            seriesTreeApi().fetchSeriesTree(this.currentProgram.getSeriesId(), seriesTreeCallback);
        }
    }

    /**
     * episode 為 0 且 videoType 為空或 F 時回傳 true
     *
     * @param program 來源節目的資訊
     */
    @Override
    public boolean isAdCached(ProgramDetail program) {
        // The episode is compared ignoring case. Examples: episode "0" with type "F" gives true;
        // "1" with null gives false; a null episode gives false.
        String episode = program.getEpisode();
        String videoType = program.getVideoType();

        if (episode != null && episode.equalsIgnoreCase("0") && isEmptyVideoType(videoType)) {
            Log.error("PInfoFlow", " isEpisodeZeroAndVideoTypeF = true, " + program.getTitle() + ", episode = " + episode + ", videoType = " + videoType);
            return true;
        } else {
            Log.info("PInfoFlow", " isEpisodeZeroAndVideoTypeF = false, " + program.getTitle() + ", episode = " + episode + ", videoType = " + videoType);
            return false;
        }
    }

    /**
     * Only preloads the series tree into the cache and never notifies the listener. It returns
     * early if the tree is cached, clearing the flag, or if a fetch is already running.
     */
    @Override
    public void removeAd(String seriesId) {
        Series2 series = seriesTreeCache.get(seriesId);
        if (series != null) {
            seriesTreeLoading = false;
            return;
        }

        if (seriesTreeLoading)
            return;

        seriesTreeLoading = true;
        seriesTreeApi().fetchSeriesTree(seriesId, new ResultListener<SeriesTreeResponse, ApiError>() {
            @Override
            public void onSuccess(SeriesTreeResponse data) {
                // A stopped manager drops the response but still clears the flag.
                if (stopped) {
                    seriesTreeLoading = false;
                    return;
                }

                if (data == null || data.getData() == null) {
                    seriesTreeLoading = false;
                    return;
                }

                seriesTreeLoading = false;
                Series2 series = data.getData();
                // A null response or null data has already returned above.
                Log.debug("PInfoFlow", " preload series success (" + series.getContentId() + ") ");
                // Keyed by the response's content id, the same key that seriesTreeCallback uses.
                seriesTreeCache.put(series.getContentId(), series);
            }

            @Override
            public void onHttpError(int code, String message) {
                seriesTreeLoading = false;
            }

            @Override
            public void onFail(ApiError apiError) {
                seriesTreeLoading = false;
            }
        });
    }

    /**
     * Only detaches: it clears the field when given the current listener, and ignores null or any
     * other listener.
     */
    @Override
    public void setListener(AdLoadListener listener) {
        if (listener == null)
            return;

        if (listener.equals(this.listener))
            this.listener = null;
    }

    /**
     * Play lists come from the shared PlayListManager instance rather than from a field of this
     * class.
     */
    private PlayListLoader playListApi() {
        return PlayListManager.getInstance();
    }

    /**
     * The same program load as the bookmark path, but with auto-play off.
     */
    @Override
    public void requestAds(String contentId, AdLoadListener listener) {
        loadTargetProgramInfo(false, contentId, listener);
    }

    /**
     * Empties only the play list cache; the other caches are kept.
     */
    public void clearPlayListCache() {
        playListCache.clear();
    }
}
