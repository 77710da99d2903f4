/*
 * Reads EPG schedule rows from per-station SQLite tables through AppServiceLocator and turns each
 * row into an EpgScheduleDTO with readEntry. The synchronous lookups first query with the column
 * set that includes ep_number. On SQLiteException they retry with the shorter set, then return the
 * earliest-starting matching row or null. The async fetches go through queryTable, which runs the
 * same two-step attempt on AsyncQueryHelper, collects every row and posts the list or an error to
 * the main looper. For vod-channel tables, getProgramCount (summed lengths) and getLatestTime
 * (first start_time) describe a repeating loop, and getProgram maps the wall clock into that loop.
 */
package epg2;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import app.error.ErrorMessages;
import text.validation.StringUtils;
import database.AppServiceLocator;
import epg.EpgScheduleDTO;

/**
 * Schedule lookups over per-station tables whose names are a type prefix plus the station id: "ch"
 * for channel, "vch" for vod-channel and "pch" for playout-channel. Each async fetch posts its
 * result to the callback it was given, so overlapping fetches each get their own result.
 */
public class EpgScheduleTableApiImpl implements ProgramRepository {
    /**
     * Used directly by every synchronous lookup, and cleared by destroy.
     */
    private AppServiceLocator database;

    /**
     * Full column set including ep_number. queryTable decides whether to retry by comparing the
     * array reported back on error with this field by reference, so this instance must be the one
     * handed to the helper.
     */
    private final String[] episodeColumns = new String[]{ "id", "asset_id", "content_id", "callsign", "title", "length",
            "content_type", "time_codes", "timecode_durations", "start_time", "end_time",
            "rating", "subtitle", "description_id", "ep_number"
    };

    /**
     * Fallback column set without ep_number, for tables that lack that column. When a cursor comes
     * from this set, readEntry's ep_number lookup throws and is logged.
     */
    private final String[] columns = new String[]{ "id", "asset_id", "content_id", "callsign", "title", "length",
            "content_type", "time_codes", "timecode_durations", "start_time", "end_time",
            "rating", "subtitle", "description_id"
    };

    /**
     * Every async result and error is posted through this handler, so ProgramCallback methods run
     * on the main thread whatever thread the helper answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AsyncQueryHelper store;

    /**
     * Holds the most recent callback passed to any fetch. Result handlers return early when it is
     * null, but they deliver to the callback captured by their own fetch.
     */
    private ProgramCallback callback;

    public EpgScheduleTableApiImpl(AppServiceLocator database) {
        this.database = database;
        this.store = new AsyncQueryHelper(database);
    }

    /**
     * The caller must already have positioned the cursor on a row. This method reads only that row
     * and never moves or closes the cursor.
     */
    private EpgScheduleDTO readEntry(String contentType, Cursor cursor) {
        EpgScheduleDTO entry = new EpgScheduleDTO();

        entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
        entry.setAssetId(cursor.getString(cursor.getColumnIndex("asset_id")));
        entry.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
        entry.setCallsign(cursor.getString(cursor.getColumnIndex("callsign")));
        entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entry.setLength(cursor.getLong(cursor.getColumnIndex("length")));
        entry.setContentType(cursor.getString(cursor.getColumnIndex("content_type")));
        entry.setTimeCodes(cursor.getString(cursor.getColumnIndex("time_codes")));
        entry.setTimecodeDurations(cursor.getString(cursor.getColumnIndex("timecode_durations")));

        entry.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        entry.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        entry.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
        entry.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
        entry.setDescriptionId(cursor.getInt(cursor.getColumnIndex("description_id")));
        // The type comes from the caller, not from the row's content_type column, so it names the
        // table family the row was read from.
        entry.setType(contentType);
        // With the fallback column set, getColumnIndexOrThrow throws for the missing ep_number.
        // The catch logs it and the entry is returned without an episode number.
        try {
            int epNumberIndex = cursor.getColumnIndexOrThrow("ep_number");
            if (epNumberIndex != -1) {
                int epNumber = cursor.getInt(epNumberIndex);
                entry.setEpNumber(epNumber);
                Log.warn("EpgScheduleTableApiImpl", " epNumber = " + epNumber);
            } else {
                Log.error("EpgScheduleTableApiImpl", " epNumberIndex = -1 ");
            }
        } catch (Exception e) {
            Log.error("EpgScheduleTableApiImpl", " read epNumber e" + e.getMessage());
        }

        return entry;
    }

    /**
     * Matches the type case-insensitively, so ("Channel", "12") gives "ch12". A type that matches
     * none of the three, for example ("radio", "12"), gives an empty string.
     */
    private String tableName(String contentType, String stationId) {
        String tableName = "";
        if (contentType.equalsIgnoreCase("channel")) {
            tableName = "ch" + stationId;
        } else if (contentType.equalsIgnoreCase("vod-channel")) {
            tableName = "vch" + stationId;
        } else if (contentType.equalsIgnoreCase("playout-channel")) {
            tableName = "pch" + stationId;
        }
        return tableName;
    }

    @Override
    public void fetchPrograms(final String stationId, final long startTime, final ProgramCallback callback) {
        if (callback == null) return;

        this.callback = callback;

        final String tableName = "vch" + stationId;

        // Both loop values are computed synchronously on the calling thread before the async query
        // is issued.
        final long length = getProgramCount(stationId);
        final long startTimeLocal = getLatestTime(stationId);

        queryTable(tableName, null, "start_time ASC", stationId,
                new QueryCallback() {
                    @Override
                    public void onResult(Cursor cursor) {
                        // A null cursor ends the handler without calling either callback method.
                        if (cursor == null) return;
                        if (EpgScheduleTableApiImpl.this.callback == null) return;

                        final ArrayList<EpgScheduleDTO> list = new ArrayList<>();
                        EpgScheduleDTO entry;

                        // An empty table is reported as error ERR0x0000703 through this handler's
                        // own onError, which posts it to the main thread. The cursor is closed
                        // first.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            onError(null, "ERR0x0000703", "節目表" + stationId + " " + ErrorMessages.catalogErrorMessage);
                            return;
                        }
                        do {
                            entry = readEntry("vod-channel",cursor);
                            entry.channelStartTime = startTimeLocal;
                            entry.channelLength = length;
                            list.add(entry);
                        } while (cursor.moveToNext());

                        cursor.close();

                        // The list is fully built and the cursor closed before posting, so the
                        // main thread only receives finished data.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPrograms(list);
                            }
                        });
                    }

                    @Override
                    public void onError(String[] column, final String supportInformationCode, final String supportInformationDescription) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(supportInformationCode, supportInformationDescription);
                            }
                        });
                    }
                });
    }

    @Override
    public void fetchLatestPrograms(final String stationId, final long last, final ProgramCallback callback) {
        if (callback == null) return;

        this.callback = callback;

        final String tableName = "pch" + stationId;

        String sqlWhere = null;

        // Only rows ending after last
        if (last > 0) {
            sqlWhere = "end_time > '" + last + "'";
        }

        queryTable(tableName, sqlWhere, "start_time ASC", stationId,
                new QueryCallback() {
                    @Override
                    public void onResult(Cursor cursor) {
                        if (cursor == null) return;
                        if (EpgScheduleTableApiImpl.this.callback == null) return;

                        final ArrayList<EpgScheduleDTO> list = new ArrayList<>();

                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            onError(null, "ERR0x0000703", "節目表" + stationId + " " + ErrorMessages.catalogErrorMessage);
                            return;
                        }
                        do {
                            list.add(readEntry("playout-channel",cursor));
                        } while (cursor.moveToNext());

                        cursor.close();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPrograms(list);
                            }
                        });
                    }

                    @Override
                    public void onError(String[] column, final String supportInformationCode, final String supportInformationDescription) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(supportInformationCode, supportInformationDescription);
                            }
                        });
                    }
                });
    }

    /**
     * 將此channel 放映內容開始時間算出，
     * 調整整個放映內容時間 lineup
     *
     * @param stationId
     *      channel station id
     */
    @Override
    public long getLatestTime(String stationId){
        // Despite its name, this returns the smallest start_time in the vch table, taken from the
        // first row of an ascending sort: rows starting at 500 and 800 give 500. It returns 0 when
        // the query fails, the cursor is null or closed, or the table is empty.
        long startTime = 0;
        String tableName = "vch" + stationId;

        String[] columns = new String[]{
                "start_time"
        };

        Cursor categoryCursor = null;
        final String sortOrder = "start_time ASC";

        try {
            categoryCursor = database.queryAll(tableName, columns, sortOrder);
        } catch (SQLiteException e) {
            return 0;
        }

        if (categoryCursor == null){
            return 0;
        }

        if (categoryCursor.isClosed()) {
            return 0;
        }

        int count = 0;
        try {
            count = categoryCursor.getCount();
            Log.info("EpgScheduleTableApiImpl", "categoryCursor count = " + count);
            if (count <= 0) {
                categoryCursor.close();
                return 0;
            }
        } catch (SQLiteDatabaseCorruptException sqliteE) {
            return 0;
        } catch(IllegalStateException ise) {
            return 0;
        }

        //reset the cursor to the front
        categoryCursor.moveToFirst();
        // Column 0 is start_time, the only column requested.
        startTime = categoryCursor.getLong(0);
        Log.error("EpgScheduleTableApiImpl"," getVodChannelStartTime = " + startTime);
        categoryCursor.close();
        return startTime;
    }

    /**
     * For channel and playout-channel, picks the row whose [start_time, end_time) contains the
     * current time. For vod-channel, the loop position is vodTime = latestTime + (now -
     * latestTime) % vodLength. Example: with latestTime=1000, vodLength=300 and now=1750, 750 %
     * 300 = 150, so vodTime=1150. The row containing 1150 is chosen.
     */
    @Override
    public EpgScheduleDTO getProgram(String type, String stationId) {

        long now = System.currentTimeMillis();

        // Select the program airing at the current time
        final String tableName;
        final String sqlWhere;

        // Becomes the immediate start time on the result: 0 for channel, now for playout-channel,
        // and the computed loop time for vod-channel.
        long progImmediateStartTime = 0;
        if ("channel".equals(type)) {
            tableName = "ch" + stationId;
            sqlWhere = "end_time > '" + now + "' AND start_time <= '" + now + "'";

        } else if ("vod-channel".equals(type)) {
            tableName = "vch" + stationId;
            long vodLength = getProgramCount(stationId);
            // Returning here on a zero length also prevents a modulo by zero, which would throw
            // ArithmeticException for long values. getProgramCount returns 0 for a failed query as
            // well.
            if (vodLength <= 0) return null;
            long latestTime = getLatestTime(stationId);
            long vodTime = (now - latestTime) % vodLength;

            vodTime = latestTime + vodTime;
            progImmediateStartTime = vodTime;

            sqlWhere = "end_time > '" + vodTime + "' AND start_time <= '" + vodTime + "'";

        } else if ("playout-channel".equals(type)) {
            tableName = "pch" + stationId;
            sqlWhere = "end_time > '" + now + "' AND start_time <= '" + now + "'";
            progImmediateStartTime = now;

        } else {
            return null;
        }

        // Fall back to the columns without ep_number if the table lacks it
        Cursor cursor = null;
        // A missing ep_number column makes the first query throw, and the retry drops that column.
        // Only when both attempts throw does the method log and give up.
        try {
            cursor = database.query(tableName,
                    episodeColumns, sqlWhere, "start_time ASC");
        } catch (SQLiteException e) {
            try {
                cursor = database.query(tableName,
                        columns, sqlWhere, "start_time ASC");
            } catch (SQLiteException se) {
                // The logged message is from the first failure, not from the retry.
                Log.error("EpgScheduleTableApiImpl", "getScheduleNowPlaying " + tableName + ", SQLiteException " + e.getMessage());
                return null;
            }
        }

        if (cursor == null) {
            Log.error("EpgScheduleTableApiImpl", "getScheduleNowPlaying " + tableName + ", categoryCursor = null");
            return null;
        }

        int count = cursor.getCount();

        Log.info("EpgScheduleTableApiImpl", "getScheduleNowPlaying " + tableName + ", categoryCursor count = " + count);

        // No row covers the target time, for example a gap in the schedule, so there is no current
        // program.
        if (count <= 0) {
            cursor.close();
            return null;
        }

        //reset the cursor to the front
        cursor.moveToFirst();
        // With several overlapping matches, the earliest-starting one wins because of the
        // ascending sort.
        EpgScheduleDTO exntry = readEntry(type,cursor);
        exntry.setType(type);
        exntry.setImmediateStartTime(progImmediateStartTime);
        cursor.close();

        return exntry;
    }

    /**
     * Despite its name, this returns SUM(length) over the vch table, which is the total running
     * time of one pass through the loop. SQL SUM always yields exactly one row, even for an empty
     * table, so the row-count check below mainly catches broken cursors.
     */
    @Override
    public long getProgramCount(String stationId) {
        long count = 0;
        String tableName = "vch" + stationId;

        final String sortOrder = "start_time ASC";
        String sql = "SELECT SUM(length) FROM " + tableName + " order by " +sortOrder ;
        Cursor categoryCursor = null;

        try {
            categoryCursor = database.rawQuery(sql);
        } catch (SQLiteException e) {
            return 0;
        } catch(IllegalStateException ise) {
            return 0;
        }

        if (categoryCursor == null) {
            return 0;
        }

        if (categoryCursor.isClosed()) {
            return 0;
        }

        int sqliteCount = 0;

        try {
            sqliteCount = categoryCursor.getCount();
            Log.info("EpgScheduleTableApiImpl", "categoryCursor count = " + sqliteCount);
            if (sqliteCount <= 0) {
                categoryCursor.close();
                return 0;
            }
        } catch (SQLiteDatabaseCorruptException sqliteE) {
            return 0;
        } catch(IllegalStateException ise) {
            return 0;
        }

        //reset the cursor to the front
        categoryCursor.moveToFirst();
        // Column 0 is the sum, the only value selected.
        count = categoryCursor.getLong(0);
        Log.error("EpgScheduleTableApiImpl"," getVodChannelLength = " + count);
        categoryCursor.close();

        return count;
    }

    /**
     * Finds the pch row for an asset id, with the value quoted through sqlEscapeString.
     * String.valueOf turns a null asset id into the text "null", which is then matched literally.
     * The first row in start order is returned, with type playout-channel.
     */
    @Override
    public EpgScheduleDTO getCurrentProgram(String stationId, String assetId) {

        final String tableName = "pch" + stationId;
        String selection = "asset_id = ";
        selection += DatabaseUtils.sqlEscapeString(String.valueOf(assetId));
        Log.warn("EpgScheduleTableApiImpl", "stationId = " + stationId + "assetId = " + assetId);

        // Fall back to the columns without ep_number if the table lacks it
        Cursor cursor = null;
        try {
           cursor = database.query(tableName,
                   episodeColumns, selection, "start_time ASC");
        } catch (SQLiteException e) {
           try {
               cursor = database.query(tableName,
                       columns, selection, "start_time ASC");
           } catch (SQLiteException se) {
               return null;
           }
        }

        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        int count = cursor.getCount();

        Log.info("EpgScheduleTableApiImpl", "categoryCursor count = " + count);

        if (count <= 0) {
            cursor.close();
            return null;
        }

        //reset the cursor to the front
        cursor.moveToFirst();

        EpgScheduleDTO entry = readEntry("playout-channel",cursor);

        cursor.close();

        entry.setType("playout-channel");

        return entry;
    }

    /**
     * Looks up the text for a weekday number in the table named "description" by id. It returns an
     * empty string when the query throws, the cursor is null, or no row matches.
     */
    @Override
    public String getWeekdayName(int weekday) {
        String description = "";
        final String sortOrder = "id ASC";

        String selection = "id = ";
        selection += "'" + weekday + "'";

        String[] columns = new String[]{
                "description"
        };

        Cursor cursor;
        try {
            cursor = database.query(
                    "description", columns, selection, sortOrder);
        } catch (SQLiteException e) {
            return description;
        }

        if (cursor == null) {
            return "";
        }

        int count = cursor.getCount();
        Log.info("EpgScheduleTableApiImpl", "categoryCursor count = " + count);
        if (count <= 0) {
            cursor.close();
            return "";
        }

        //reset the cursor to the front
        cursor.moveToFirst();

        // getColumnIndex is used because only the description column was requested, so the index
        // is known to exist.
        int descriptionColumn = cursor.getColumnIndex("description");
        description = cursor.getString(descriptionColumn);

        cursor.close();

        return description;
    }

    /**
     * Any empty argument returns null before a query is built. The table name comes from
     * tableName, so the type is matched case-insensitively here, and the id is quoted with
     * sqlEscapeString.
     */
    @Override
    public EpgScheduleDTO getProgramAt(String stationId, String type, String programId) {

        if (StringUtils.isEmpty(stationId) || StringUtils.isEmpty(type) || StringUtils.isEmpty(programId)){
            return null;
        }

        String tableName = tableName(type, stationId);

        final String sortOrder = "start_time ASC";
        String selection = "id = ";
        selection += DatabaseUtils.sqlEscapeString(programId);

        // Fall back to the columns without ep_number if the table lacks it
        Cursor cursor = null;
        try {
           cursor = database.query(tableName,
                   episodeColumns, selection, sortOrder);
        } catch (SQLiteException e) {
           try {
               cursor = database.query(tableName,
                       columns, selection, sortOrder);
           } catch (SQLiteException se) {
               return null;
           }
        }

        if ( cursor == null || cursor.isClosed()) {
            return null;
        }

        int count = cursor.getCount();

        Log.info("EpgScheduleTableApiImpl", "categoryCursor count = " + count);

        if (count <= 0) {
            cursor.close();
            return null;
        }

        //reset the cursor to the front
        cursor.moveToFirst();

        EpgScheduleDTO entry = readEntry(type, cursor);

        cursor.close();

        // Same value readEntry already set, reapplied after the cursor is closed.
        entry.setType(type);

        return entry;
    }

    /**
     * Reads the station's ch table in start order. Unlike fetchLatestPrograms, the end_time filter
     * is always applied, so last=0 keeps every row whose end_time is above 0.
     */
    @Override
    public void fetchProgramsAfter(final String stationId, final long last, final ProgramCallback callback) {
        if (callback == null) return;
        this.callback = callback;
        final String tableName = "ch" + stationId;
        final String whereClause = "end_time > '" + last + "'";
        queryTable(tableName,
                whereClause, "start_time ASC", stationId, new QueryCallback() {
            @Override
            public void onResult(Cursor cursor) {
                // Logs the table, filter and cursor for every result, including a null cursor.
                Log.error("EpgScheduleTableApiImpl", " getChannelSchedule tableName = " + tableName + ", sqlWhere = " + whereClause  + ", cursor = " + cursor);
                if (cursor == null) return;
                if (EpgScheduleTableApiImpl.this.callback == null) return;
                final ArrayList<EpgScheduleDTO> list = new ArrayList<>();
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    onError(null, "ERR0x0000703", "節目表" + stationId + " " + ErrorMessages.catalogErrorMessage);
                    return;
                }
                do {
                    list.add(readEntry("channel",cursor));
                } while (cursor.moveToNext());
                cursor.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrograms(list);
                    }
                });
            }

            @Override
            public void onError(String[] column, final String supportInformationCode, final String supportInformationDescription) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(supportInformationCode, supportInformationDescription);
                    }
                });
            }
        });
    }

    /**
     * Dispatches on the exact, case-sensitive type to the fetch for that table family, while
     * tableName ignores case. A null type throws NullPointerException. An unknown type is reported
     * to the callback synchronously on the calling thread, not posted to the main thread. The "" +
     * stationId concatenation turns a null station id into "null". The time argument is passed on
     * as each fetch's second parameter.
     */
    @Override
    public void fetchProgramsInRange(String type, String stationId, long time, ProgramCallback callback) {
        if (callback == null) return;

        if (type.equals("channel")) {
            fetchProgramsAfter("" + stationId, time, callback);
        } else if (type.equals("vod-channel")) {
            fetchPrograms("" + stationId, time, callback);
        } else if (type.equals("playout-channel")){
            fetchLatestPrograms("" + stationId, time, callback);
        } else {
            callback.onError("ERR0x0005519", "content type " + type + " not support!");
        }
    }

    /**
     * Despite its name, this returns the earliest-starting vch row whose asset_id equals the given
     * id, not the row after it. readEntry tags the result as vod-channel.
     */
    @Override
    public EpgScheduleDTO getNextProgram(String stationId, String assetId) {

        final String tableName = "vch" + stationId;
        String selection = "asset_id = ";
        selection += DatabaseUtils.sqlEscapeString(String.valueOf(assetId));

        // Fall back to the columns without ep_number if the table lacks it
        Cursor cursor = null;
        try {
           cursor = database.query(tableName,
                   episodeColumns, selection, "start_time ASC");
        } catch (SQLiteException e) {
           try {
               cursor = database.query(tableName,
                       columns, selection, "start_time ASC");
           } catch (SQLiteException se) {
               return null;
           }
        }

        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        int count = cursor.getCount();

        Log.info("EpgScheduleTableApiImpl", "categoryCursor count = " + count);

        if (count <= 0) {
            cursor.close();
            return null;
        }

        //reset the cursor to the front
        cursor.moveToFirst();

        EpgScheduleDTO entry = readEntry("vod-channel",cursor);

        cursor.close();

        return entry;
    }

    /**
     * Wraps the async helper with the ep_number fallback: the first attempt uses episodeColumns,
     * and a failure reported with that same array re-issues the query with the shorter set.
     * Callers pass the sort order as the sql argument. A successful cursor goes straight to the
     * caller, which must close it.
     */
    private void queryTable(final String tableName, final String sqlWhere, final String sql, final String stationId, final QueryCallback callback) {

        if (callback == null) return;

        store.query(tableName, episodeColumns, sqlWhere, sql, new QueryCallback() {
            @Override
            public void onResult(Cursor cursor) {
                callback.onResult(cursor);
            }

            @Override
            public void onError(String[] columns, String supportInformationCode, String supportInformationDescription) {
                // Retry without ep_number when the episode columns failed
                if (columns == episodeColumns) {
                    // Passing this wrapper again routes the retry's failure back into this
                    // onError. Provided the helper reports the array it was given, the second
                    // failure carries the shorter array and is forwarded, so there is at most one
                    // retry.
                    store.query(tableName, EpgScheduleTableApiImpl.this.columns, sqlWhere, sql, this);
                } else {
                    callback.onError(columns, supportInformationCode, supportInformationDescription);
                }
            }
        });
    }

    /**
     * Clears only the direct database reference. The store helper built from it in the constructor
     * is left as it is.
     */
    @Override
    public void destroy() {
        database = null;
    }

}
