/*
 * Loads a headend's channel lineup for one category from the channel_lineup table, builds
 * EpgLineupDTO objects, and reports them, with an optionally selected channel, through a callback.
 * A request for the same headend and category as the last load is answered at once from the cached
 * list, on the caller's thread. Otherwise AsyncQueryHelper runs the query on a worker thread, the
 * rows are converted there, and the result is posted to the main looper. If the query with every
 * column fails, it is retried once with a column list that leaves out menu_type. hasLineupForCdn
 * runs its own query synchronously, with the same fallback.
 */
package epg2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.error.ErrorMessages;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import database.AppServiceLocator;
import epg.EpgLineupDTO;
import text.validation.StringUtils;

/**
 * Caches the last lineup it loads and serves later requests for the same headend and category
 * from that cache.
 */
public class LineupRepositoryImpl implements LineupRepository {

    private AppServiceLocator dbHelper;
    private String user;
    /**
     * Only checked for null before delivery; each request's result goes to the requestCallback
     * captured for that call, not to this field.
     */
    private LineupCallback callback = null;
    /**
     * Holds the same list object that is handed to the callback, so callers and later cache hits
     * share one list.
     */
    private ArrayList<EpgLineupDTO> lineupCache = new ArrayList<>();
    /**
     * Headend and category of the list in lineupCache; both are set together with it when a load
     * starts converting rows.
     */
    private String cacheHeadendId;
    private String cacheCategoryId;
    private final AsyncQueryHelper queryHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rows are read by name through getColumnIndex, so the order here matters only to the query.
     * The error callback compares its columns argument with this array by reference, so this must
     * stay the exact instance passed to the first query.
     */
    private final String[] fullColumns = new String[]{"id", "headend_id", "station_id", "name",
            "logo_tv", "logo_mobile", "category", "channel_id", "cdn", "is_HD", "content_type",
            "liad", "trial", "package_info_id", "charge_mode", "is_sel",
            "menu_type", "tr_logo", "tl_logo", "br_logo", "bl_logo"};

    // Same columns without "menu_type", for databases that lack that column
    private final String[] fallbackColumns = new String[]{"id", "headend_id", "station_id", "name",
            "logo_tv", "logo_mobile", "category", "channel_id", "cdn", "is_HD", "content_type",
            "liad", "trial", "package_info_id", "charge_mode", "is_sel",
            "tr_logo", "tl_logo", "br_logo", "bl_logo"};

    public LineupRepositoryImpl(String user, AppServiceLocator dbHelper) {
        this.user = user;
        this.dbHelper = dbHelper;
        this.queryHelper = new AsyncQueryHelper(dbHelper);
    }

    /**
     * Copies one cursor row into a new EpgLineupDTO, using the column indexes resolved once per
     * query. menu_type is read only when its index is not -1, and it is -1 after the fallback
     * query. The four corner logos are read in one try block: if one read throws, the later ones
     * are skipped, and the channel is still returned without them.
     */
    private EpgLineupDTO buildChannel(Cursor cursor, int indexId, int indexHeadendId,
                                      int indexChannelId, int indexChannelName,
                                      int indexTvLogo, int indexMobileLogo, int indexCategoryId,
                                      int indexContentId, int indexCdn, int indexIsHd,
                                      int indexContentType, int indexLiadMode, int indexTrialMode,
                                      int indexPackageId, int indexChargeMode,
                                      int indexIsFavorite,
                                      int indexMenuType, int indexTrLogo,
                                      int indexTlLogo, int indexBrLogo, int indexBlLogo) {
        EpgLineupDTO channel = new EpgLineupDTO();

        channel.setId(cursor.getInt(indexId));
        channel.setHeadendId(cursor.getString(indexHeadendId));
        channel.setStationId(cursor.getInt(indexChannelId));
        channel.setName(cursor.getString(indexChannelName));
        channel.setLogoTv(cursor.getString(indexTvLogo));
        channel.setLogoMobile(cursor.getString(indexMobileLogo));
        channel.setCategory(cursor.getString(indexCategoryId));
        channel.setChannelId(cursor.getString(indexContentId));
        channel.setCdn(cursor.getString(indexCdn));
        channel.setIsHd(cursor.getInt(indexIsHd));
        channel.setContentType(cursor.getString(indexContentType));
        channel.setLiad(cursor.getString(indexLiadMode));
        channel.setTrial(cursor.getString(indexTrialMode));
        channel.setPackageInfoId(cursor.getString(indexPackageId));
        channel.setChargeMode(cursor.getString(indexChargeMode));
        channel.setIsSel(cursor.getInt(indexIsFavorite));
        if (indexMenuType != -1) {
            try {
                channel.setMenuType(cursor.getInt(indexMenuType));
            } catch (Exception e) {
            }
        }
        try {
            channel.setTrLogo(cursor.getString(indexTrLogo));
            channel.setTlLogo(cursor.getString(indexTlLogo));
            channel.setBrLogo(cursor.getString(indexBrLogo));
            channel.setBlLogo(cursor.getString(indexBlLogo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }

    @Override
    public void getLineupByCategoryAndChannel(
            String headendId, String categoryId,
            String contentId, LineupCallback callback) {
        Log.info("EpgLineupTableAsyncApiImpl",
                " getLineupByCategoryAndSelectChannelByContentId headendId = "
                        + headendId + ", categoryId = " + categoryId + ", user = " + user);

        if (callback == null) {
            return;
        }
        this.callback = callback;
        // Captured so that the posted results of this call reach this callback even if a later
        // call replaces the field.
        final LineupCallback requestCallback = callback;

        // Cache hit example: after a load for headend H and category 5, a second call for H and 5
        // skips the query and calls back synchronously, without posting to the main looper. An
        // empty cached list never counts as a hit.
        if (lineupCache != null && !lineupCache.isEmpty()
                && TextUtils.equals(headendId, cacheHeadendId) && TextUtils.equals(categoryId, cacheCategoryId)) {
            if (!StringUtils.isEmpty(contentId)) {
                int keyToBeFound = -1;
                EpgLineupDTO selectedChannel = null;
                int size = lineupCache.size();
                for (int i = 0; i < size; i++) {
                    EpgLineupDTO channel = lineupCache.get(i);
                    // Matches the content id ignoring case and keeps the first match; with no
                    // match, the callback gets a null channel and -1.
                    if (channel.getChannelId().equalsIgnoreCase(contentId)) {
                        keyToBeFound = i;
                        selectedChannel = channel;
                        break;
                    }
                }
                callback.onLineup(lineupCache, selectedChannel, keyToBeFound);
            } else {
                callback.onLineup(lineupCache, null, -1);
            }
            return;
        }

        // Matches a category id enclosed in commas within category: for example, id 5 matches
        // ',2,5,' but not ',15,'. Single quotes in both values are doubled, and a null value
        // becomes the text null.
        final String whereClauseChanelList = "category LIKE '%,"
                + String.valueOf(categoryId).replace("'", "''") + ",%'"
                + " and headend_id = '" + String.valueOf(headendId).replace("'", "''") + "'";
        Log.info("EpgLineupTableAsyncApiImpl", " asyncQueryHelper"
                + " start channel_lineup, user = " + user);

        queryHelper.query("channel_lineup", fullColumns,
                whereClauseChanelList,
                "channel_id ASC", new QueryCallback() {

                    @Override
                    public void onResult(Cursor lineupCursor) {
                        if (LineupRepositoryImpl.this.callback == null) {
                            return;
                        }

                        // An empty result is reported as an error and leaves the cache as it was,
                        // because the cache fields are set only after this check.
                        if (lineupCursor.getCount() <= 0) {
                            lineupCursor.close();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestCallback.onError("ERR0x0000703",
                                            "頻道分類," + categoryId + ", "
                                                    + ErrorMessages.catalogErrorMessage);
                                }
                            });
                            return;
                        }

                        Log.warn("EpgLineupTableAsyncApiImpl", " asyncQueryHelper response start"
                                        + " cursor to arraylist, user = " + user);

                        final ArrayList<EpgLineupDTO> lineup = new ArrayList<>();
                        // The cache switches to the new list and its keys before any row is added;
                        // the list is filled by the loop below.
                        lineupCache = lineup;
                        cacheHeadendId = headendId;
                        cacheCategoryId = categoryId;
                        lineupCursor.moveToFirst();
                        int indexId = lineupCursor.getColumnIndex("id");
                        int indexHeadendId = lineupCursor.getColumnIndex("headend_id");
                        int indexChannelId = lineupCursor.getColumnIndex("station_id");
                        int indexChannelName = lineupCursor.getColumnIndex("name");
                        int indexTvLogo = lineupCursor.getColumnIndex("logo_tv");
                        int indexMobileLogo = lineupCursor.getColumnIndex("logo_mobile");
                        int indexCategoryId = lineupCursor.getColumnIndex("category");
                        int indexContentId = lineupCursor.getColumnIndex("channel_id");
                        int indexCdn = lineupCursor.getColumnIndex("cdn");
                        int indexIsHd = lineupCursor.getColumnIndex("is_HD");
                        int indexContentType = lineupCursor.getColumnIndex("content_type");
                        int indexLiadMode = lineupCursor.getColumnIndex("liad");
                        int indexTrialMode = lineupCursor.getColumnIndex("trial");
                        int indexPackageId = lineupCursor.getColumnIndex("package_info_id");
                        int indexChargeMode = lineupCursor.getColumnIndex("charge_mode");
                        int indexIsFavorite = lineupCursor.getColumnIndex("is_sel");
                        // Stays -1 when menu_type is absent, as after the fallback query;
                        // getColumnIndexOrThrow then throws, and the empty catch keeps -1.
                        int indexMenuType = -1;

                        // "menu_type" is missing when the fallback columns were queried
                        try {
                            indexMenuType = lineupCursor.getColumnIndexOrThrow("menu_type");
                            if (indexMenuType == -1) {
                                indexMenuType = -1;
                            }
                        } catch (Exception e) {
                        }

                        int indexTrLogo = lineupCursor.getColumnIndex("tr_logo");
                        int indexTlLogo = lineupCursor.getColumnIndex("tl_logo");
                        int indexBrLogo = lineupCursor.getColumnIndex("br_logo");
                        int indexBlLogo = lineupCursor.getColumnIndex("bl_logo");

                        // An empty contentId, as passed by getLineupByCategory, turns selection
                        // off.
                        boolean needSelect = !StringUtils.isEmpty(contentId);

                        int keyToBeFound = -1;
                        EpgLineupDTO selectedChannel = null;
                        do {
                            EpgLineupDTO channel = buildChannel(lineupCursor,
                                    indexId, indexHeadendId, indexChannelId, indexChannelName,
                                    indexTvLogo, indexMobileLogo, indexCategoryId, indexContentId,
                                    indexCdn, indexIsHd, indexContentType, indexLiadMode,
                                    indexTrialMode, indexPackageId, indexChargeMode,
                                    indexIsFavorite,
                                    indexMenuType, indexTrLogo, indexTlLogo,
                                    indexBrLogo, indexBlLogo);
                            // Exact, case-sensitive match; needSelect is cleared after the first
                            // hit, so the first matching row wins. keyToBeFound is the cursor
                            // position, which equals the channel's index in lineup because each
                            // row is added in cursor order, starting at position 0. For example, a
                            // match on the third row gives 2, and lineup.get(2) is that channel.
                            if (needSelect && contentId.equals(channel.getChannelId())) {
                                keyToBeFound = lineupCursor.getPosition();
                                selectedChannel = channel;
                                Log.log("EpgLineupTableAsyncApiImpl",
                                        "lineupCursor position = "
                                                + lineupCursor.getPosition() + ", user = " + user);
                                needSelect = false;
                            }
                            lineup.add(channel);

                        } while (lineupCursor.moveToNext());

                        lineupCursor.close();
                        Log.warn("EpgLineupTableAsyncApiImpl", " asyncQueryHelper response cursor"
                                + " close, , user = " + user);

                        // Copies into final locals so that the posted Runnable can capture them.
                        final EpgLineupDTO selectedChannelForHandler = selectedChannel;
                        final int keyToBeFoundForHandler = keyToBeFound;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.error("EpgLineupTableAsyncApiImpl", " asyncQueryHelper"
                                        + " response switch to main thread, , user = " + user);

                                requestCallback.onLineup(lineup,
                                        selectedChannelForHandler, keyToBeFoundForHandler);
                            }
                        });

                    }

                    @Override
                    public void onError(String[] columns, String errorCode, String message) {
                        // A failed query with the full column set is retried once without "menu_type"
                        if (columns == fullColumns) {
                            // columns is the array the failed query was given, so the reference
                            // check sees fullColumns only on the first failure. Passing this as
                            // the callback reuses the same handlers: a second failure reports
                            // fallbackColumns and goes to the error branch, so the retry happens
                            // at most once. A null cursor is also reported through onError, so it
                            // triggers the retry too.
                            Log.error("EpgLineupTableAsyncApiImpl", " asyncQueryHelper onError,"
                                    + " query backupColumns, , user = " + user);
                            queryHelper.query("channel_lineup", fallbackColumns,
                                    whereClauseChanelList, "channel_id ASC", this);
                        } else {
                            if (LineupRepositoryImpl.this.callback == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestCallback.onError(errorCode, message);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void getLineupByCategory(String headendId, String categoryId,
                                    LineupCallback callback) {
        Log.info("EpgLineupTableAsyncApiImpl",
                " getLineupByCategoryId headendId = "
                        + headendId + ", categoryId = " + categoryId + ", user = " + user);

        if (callback == null) {
            return;
        }

        // An empty contentId means no channel is selected, so the callback gets null and -1.
        getLineupByCategoryAndChannel(headendId, categoryId, "", callback);
    }

    /**
     * Runs synchronously on the caller's thread, unlike the lineup loads. If the full-column query
     * throws, it is repeated with fallbackColumns; an exception from that second query is not
     * caught here. Returns true only when the cursor has at least one row for that cdn and
     * headend; a null cursor or a corrupt-database exception while counting gives false.
     */
    @Override
    public boolean hasLineupForCdn(String headendId, String cdn) {

        final String whereClauseChanelList = ("cdn = '" + String.valueOf(cdn).replace("'", "''") + "'")
                + " and headend_id = '" + String.valueOf(headendId).replace("'", "''") + "'";

        Cursor lineupCursor = null;

        try {
            lineupCursor = dbHelper.query("channel_lineup", fullColumns,
                    whereClauseChanelList, "channel_id ASC");
        } catch (Exception e) {
            lineupCursor = dbHelper.query("channel_lineup", fallbackColumns,
                    whereClauseChanelList, "channel_id ASC");
        }

        if (lineupCursor == null) {
            return false;
        }

        try {
            int lineupCount = lineupCursor.getCount();
            Log.d("EpgLineupTableAsyncApiImpl", "lineupCursor count = " + lineupCount);
            if (lineupCount <= 0) {
                lineupCursor.close();
                return false;
            }

            lineupCursor.close();
            return true;
        } catch (SQLiteDatabaseCorruptException e) {
            return false;
        }

    }

    @Override
    public void destroy() {

    }
}
