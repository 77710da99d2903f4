/*
 * Reads program-guide rows from SQLite tables named by a prefix ("ch", "vch" or "pch") joined to a
 * channel id, using the database from AppServiceLocator, and copies the fourteen selected columns
 * of each row into an EpgScheduleDTO. Single-row lookups take the first row in start_time order
 * and report failure or an empty result as null, "" or 0 instead of throwing. The list loaders
 * report through a ProgramCallback, with onError carrying a code and message or onProgramsLoaded
 * carrying the rows. findProgramByKey chains getLastUpdateTime and getProgramCount to map the
 * clock into a looping schedule, and getProgramTitle chains into getCategoryLabel.
 */
package app.lineup;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;

import app.error.ErrorMessages;
import database.AppServiceLocator;
import com.normedex.lib.utils.Log;
import model.EpgScheduleDTO;

import java.util.ArrayList;

/**
 * Implements ProgramDataSource; each method opens its own cursor from
 * AppServiceLocator.getDatabase(context), so the items list is the only state kept between calls.
 */
@Deprecated
public class SqliteScheduleStore implements ProgramDataSource {

    /**
     * Log tag for every Log call in this class, taken from the simple class name.
     */
    private final String tag = SqliteScheduleStore.class.getSimpleName();

    /**
     * This one list is shared by every call and cleared at the start of most methods. The list
     * passed to onProgramsLoaded by loadProgramsBefore and loadProgramsAfter is this same instance,
     * so a later call on this store empties it under any caller still holding it.
     */
    private final ArrayList<EpgScheduleDTO> items = new ArrayList<>();

    //スケジュールテーブルから取得するカラム
    private final String [] columns = {"id", "asset_id", "content_id", "callsign", "title","length",
            "content_type", "time_codes", "timecode_durations", "start_time", "end_time", "rating", "subtitle", "description_id"};


    /**
     * Looks up the row of table "pch" + id whose id column equals stationId, quoted by
     * DatabaseUtils.sqlEscapeString so a quote inside the value is doubled rather than ending the
     * literal. Returns null when the query throws SQLiteException, the cursor is null or closed,
     * or no row matches. If several rows match, only the first in start_time order is used.
     * String.valueOf turns a null stationId into the text "null".
     */
    @Override
    public EpgScheduleDTO getProgram(Context context, String id, String stationId, long startTimeMillis) {
        EpgScheduleDTO epgSchedule = null;
        clearItems();

        String authority = "pch" + id;

        //WHERE句。idが一致する項目。
        String selections = "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(stationId));

        Log.info(tag, "stationId = " + id + " id= " + stationId);

        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selections, "start_time ASC");
        }
        catch (SQLiteException e) {
            return epgSchedule;
        }

        if (categoryCursor == null || categoryCursor.isClosed()) {
            return epgSchedule;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return null;
        }

        // moveToFirst is needed because a new cursor sits before its first row. The indices 0 to
        // 13 read below follow the order of the columns array, so reordering or inserting a column
        // there shifts every index in this and each other mapping block.
        categoryCursor.moveToFirst();
        epgSchedule = new EpgScheduleDTO();
        epgSchedule.setId(categoryCursor.getInt(0));
        epgSchedule.setAssetId(categoryCursor.getString(1));
        epgSchedule.setContentId(categoryCursor.getString(2));
        epgSchedule.setCallsign(categoryCursor.getString(3));
        epgSchedule.setTitle(categoryCursor.getString(4));
        epgSchedule.setLength(categoryCursor.getLong(5));
        epgSchedule.setContentType(categoryCursor.getString(6));
        epgSchedule.setTimeCodes(categoryCursor.getString(7));
        epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
        epgSchedule.setStartTime(categoryCursor.getLong(9));
        epgSchedule.setEndTime(categoryCursor.getLong(10));
        epgSchedule.setRating(categoryCursor.getInt(11));
        epgSchedule.setSubtitle(categoryCursor.getString(12));
        epgSchedule.setDescriptionId(categoryCursor.getInt(13));
        // The cursor can be closed here because the remaining fields come from arguments, not from
        // the row.
        categoryCursor.close();

        // The channel type is fixed to "playout-channel", the same type that findProgramByKey and
        // getProgramTitle pair with the "pch" table prefix.
        epgSchedule.setChannelType("playout-channel");
        // Zero means no playback time was given, so the DTO keeps its default; any other value,
        // negative ones included, is stored.
        if (startTimeMillis != 0) {
            epgSchedule.setPlaybackTime(startTimeMillis);
        }

        return epgSchedule;
    }

    /**
     * Same lookup shape as getProgram but on table "vch" + type, matching the asset_id column
     * against id. Returns null on SQLiteException, a null or closed cursor, or no match, and sets
     * neither channel type nor playback time.
     */
    @Override
    public EpgScheduleDTO findProgram(Context context, String type, String id) {
        EpgScheduleDTO epgSchedule = null;
        clearItems();

        String authority = "vch" + type;

        //WHERE句。asset_idが一致する項目。
        String selections = "asset_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));

        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selections, "start_time ASC");
        }
        catch (SQLiteException e) {
            return epgSchedule;
        }

        if (categoryCursor == null || categoryCursor.isClosed()) {
            return epgSchedule;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return null;
        }

        categoryCursor.moveToFirst();
        epgSchedule = new EpgScheduleDTO();
        epgSchedule.setId(categoryCursor.getInt(0));
        epgSchedule.setAssetId(categoryCursor.getString(1));
        epgSchedule.setContentId(categoryCursor.getString(2));
        epgSchedule.setCallsign(categoryCursor.getString(3));
        epgSchedule.setTitle(categoryCursor.getString(4));
        epgSchedule.setLength(categoryCursor.getLong(5));
        epgSchedule.setContentType(categoryCursor.getString(6));
        epgSchedule.setTimeCodes(categoryCursor.getString(7));
        epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
        epgSchedule.setStartTime(categoryCursor.getLong(9));
        epgSchedule.setEndTime(categoryCursor.getLong(10));
        epgSchedule.setRating(categoryCursor.getInt(11));
        epgSchedule.setSubtitle(categoryCursor.getString(12));
        epgSchedule.setDescriptionId(categoryCursor.getInt(13));
        categoryCursor.close();

        return epgSchedule;
    }

    /**
     * Returns the start_time of the earliest row of table "vch" + id, read through queryAll in
     * ascending start_time order; findProgramByKey uses it as the base of its loop arithmetic. The
     * result is 0 when the query throws SQLiteException, the cursor is null or closed, the table
     * is empty, or getCount throws, so an empty table and a schedule starting at 0 give the same
     * answer.
     */
    @Override
    public long getProgramCount(Context context, String id) {
        long first = 0;
        String table = "vch" + id;

        String [] column = { "start_time" };

        Cursor categoryCursor;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).queryAll(table, column, "start_time ASC");
        }
        catch (SQLiteException e) {
            return first;
        }
        if (categoryCursor == null) {
            return 0;
        }
        if (categoryCursor.isClosed()) {
            return 0;
        }
        // getCount can throw IllegalStateException or SQLiteDatabaseCorruptException; both are
        // turned into a 0 result.
        try
        {
            int count = categoryCursor.getCount();
            Log.debug(tag, "categoryCursor count = " + count);

            if (count <= 0) {
                categoryCursor.close();
                return 0;
            }
        }
        catch (IllegalStateException | SQLiteDatabaseCorruptException e)
        {
            return 0;
        }

        // Because of the ascending order, row 0 holds the smallest start_time of the table.
        categoryCursor.moveToFirst();
        first = categoryCursor.getLong(0);
        Log.verbose(tag, " getVodChannelStartTime = " + first);
        categoryCursor.close();

        return first;
    }

    /**
     * Loads rows of table "pch" + id that end after startTimeMillis, in start_time order, and
     * hands them to callback. A null callback is allowed: the query still runs and nothing is
     * reported. Each failure has its own code: SQLiteException gives ERR0x0009706, a null cursor
     * ERR0x0000716, and an empty result ERR0x0000703 with the id in the message.
     */
    @Override
    public void loadPrograms(Context context, String id, long startTimeMillis, ProgramCallback callback) {
        clearItems();
        String authority = "pch" + id;

        // 指定された時刻より後に終了するスケジュールを取得する
        String where = startTimeMillis > 0 ? "end_time > '" + startTimeMillis + "'" : null;

        // A startTimeMillis of 0 or less leaves where null, so every row is loaded. For example,
        // 1_700 builds "end_time > '1700'", which keeps a row running from 1_600 to 1_800 even
        // though it started earlier.
        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, where, "start_time ASC");
        }
        catch (SQLiteException e) {
            if (callback != null) {
                callback.onError("ERR0x0009706", ErrorMessages.dataAccessContactMessage);
            }
            return;
        }

        if (categoryCursor == null) {
            if (callback != null) {
                callback.onError("ERR0x0000716", ErrorMessages.dataAccessErrorContactMessage);
            }
            return;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            if (callback != null) {
                callback.onError("ERR0x0000703", "節目表" + id + " " + ErrorMessages.catalogErrorMessage);
            }
            return;
        }

        //取得した情報をEPGScheduleオブジェクトに割り振る。その後そのオブジェクトをarrayに入れる
        ArrayList<EpgScheduleDTO> loaded = new ArrayList<>();
        // Rows go into a new local list, not items, so the list handed to onProgramsLoaded here is
        // not emptied by later calls on this store.
        categoryCursor.moveToFirst();
        // The do-while reads a row before testing, which relies on the count check above;
        // moveToNext returning false ends it after the last row.
        do
        {
            EpgScheduleDTO epgSchedule = new EpgScheduleDTO();
            epgSchedule.setId(categoryCursor.getInt(0));
            epgSchedule.setAssetId(categoryCursor.getString(1));
            epgSchedule.setContentId(categoryCursor.getString(2));
            epgSchedule.setCallsign(categoryCursor.getString(3));
            epgSchedule.setTitle(categoryCursor.getString(4));
            epgSchedule.setLength(categoryCursor.getLong(5));
            epgSchedule.setContentType(categoryCursor.getString(6));
            epgSchedule.setTimeCodes(categoryCursor.getString(7));
            epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
            epgSchedule.setStartTime(categoryCursor.getLong(9));
            epgSchedule.setEndTime(categoryCursor.getLong(10));
            epgSchedule.setRating(categoryCursor.getInt(11));
            epgSchedule.setSubtitle(categoryCursor.getString(12));
            epgSchedule.setDescriptionId(categoryCursor.getInt(13));

            loaded.add(epgSchedule);

        } while (categoryCursor.moveToNext());
        categoryCursor.close();
        if (callback != null) {
            // The callback runs on the calling thread before this method returns.
            callback.onProgramsLoaded(loaded);
        }
    }

    /**
     * Maps type to a table prefix: "channel" to "ch", "vod-channel" to "vch", "playout-channel" to
     * "pch"; any other value, null included, returns "" with no query. It selects description_id
     * from the row airing now, taking the earliest such row, and returns the label from
     * getCategoryLabel. Each failure path returns "".
     */
    @Override
    public String getProgramTitle(Context context, String type, String id) {
        clearItems();

        // The clock is read once so both bounds use the same instant. With now at 5_000, a row
        // from 4_000 to 6_000 or one starting at 5_000 matches, but a row ending at 5_000 does
        // not.
        long now = System.currentTimeMillis();

        String authority;

        if ("channel".equals(type)) {
            authority = "ch" + id;
        } else if ("vod-channel".equals(type)) {
            authority = "vch" + id;
        } else if ("playout-channel".equals(type)) {
            authority = "pch" + id;
        } else {
            return "";
        }

        //WHERE句。現在配信中
        String selections = "end_time > '" + now + "' AND start_time <= '" + now + "'";

        String category[] = new String[] {"description_id"};

        Cursor categoryCursor;

        try {

            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, category, selections, "start_time ASC");
        } catch (SQLiteException e) {
            return "";
        }

        if (categoryCursor == null || categoryCursor.isClosed()) {
            return  "";
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return "";
        }

        categoryCursor.moveToFirst();
        int categoryId = categoryCursor.getInt(0);
        categoryCursor.close();

        // Runs a second query, this time on the description table.
        return getCategoryLabel(context, categoryId);
    }

    /**
     * inId picks the table prefix as in getProgramTitle, and an unknown kind returns null. The row
     * airing at the chosen instant is returned with its channel type set to inId and its origin
     * time stored. The stored origin time is 0 for "channel", the current clock for
     * "playout-channel", and the clock wrapped into the looping schedule for "vod-channel".
     */
    @Override
    public EpgScheduleDTO findProgramByKey(Context context, String inId, String channelId) {
        EpgScheduleDTO epgSchedule = null;

        clearItems();

        long now = System.currentTimeMillis();
        long originTime = 0;
        String authority;
        String selections;

        if ("channel".equals(inId)) {
            authority = "ch" + channelId;
            //WHERE句。現在配信中
            selections = "end_time > '" + now + "' AND start_time <= '" + now + "'";
        } else if ("vod-channel".equals(inId)) {
            authority = "vch" + channelId;
            // getLastUpdateTime gives the total of the length column. A result of 0 or less
            // returns null here, which also keeps the % below from dividing by zero and throwing
            // ArithmeticException.
            long vodChannelLength = getLastUpdateTime(context, channelId);
            if (vodChannelLength <= 0) {
                return null;
            }
            // The earliest start_time of the same table, used as the base of the loop.
            long vodChannelStartTime = getProgramCount(context, channelId);

            // VODチャンネルはループ再生されるため、現在時刻を番組表の範囲内に折り返す
            originTime = (now - vodChannelStartTime) % vodChannelLength + vodChannelStartTime;

            // Worked case: with start 1_000, total length 3_000 and now 11_500, (11_500 - 1_000) %
            // 3_000 = 1_500, so originTime is 2_500. Java's % keeps the dividend's sign, so a
            // clock before the start, such as 500, gives -500 % 3_000 = -500 and leaves originTime
            // at 500.
            selections = "end_time > '" + originTime + "' AND start_time <= '" + originTime + "'";

        } else if ("playout-channel".equals(inId)) {
            authority = "pch" + channelId;
            originTime = now;
            //WHERE句。現在配信中
            selections = "end_time > '" + now + "' AND start_time <= '" + now + "'";
        } else {
            return null;
        }

        Cursor categoryCursor;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selections, "start_time ASC");

        } catch (SQLiteException e) {
            return null;
        }
        if (categoryCursor == null) {
            return null;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return null;
        }

        categoryCursor.moveToFirst();
        epgSchedule = new EpgScheduleDTO();
        epgSchedule.setId(categoryCursor.getInt(0));
        epgSchedule.setAssetId(categoryCursor.getString(1));
        epgSchedule.setContentId(categoryCursor.getString(2));
        epgSchedule.setCallsign(categoryCursor.getString(3));
        epgSchedule.setTitle(categoryCursor.getString(4));
        epgSchedule.setLength(categoryCursor.getLong(5));
        epgSchedule.setContentType(categoryCursor.getString(6));
        epgSchedule.setTimeCodes(categoryCursor.getString(7));
        epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
        epgSchedule.setStartTime(categoryCursor.getLong(9));
        epgSchedule.setEndTime(categoryCursor.getLong(10));
        epgSchedule.setRating(categoryCursor.getInt(11));
        epgSchedule.setSubtitle(categoryCursor.getString(12));
        epgSchedule.setDescriptionId(categoryCursor.getInt(13));
        // Records which channel kind, and so which table prefix, this row came from.
        epgSchedule.setChannelType(inId);
        epgSchedule.setOriginTime(originTime);

        categoryCursor.close();

        return epgSchedule;
    }

    /**
     * Returns SUM(length) over every row of table "vch" + channelId, which findProgramByKey uses
     * as the length of one loop. The query is built by concatenation and run through rawQuery. The
     * result is 0 when the query throws IllegalStateException or SQLiteException, the cursor is
     * null or closed, or getCount throws IllegalStateException or SQLiteDatabaseCorruptException.
     */
    @Override
    public long getLastUpdateTime(Context context, String channelId)
    {
        long second = 0;

        String authority = "vch" + channelId;

        String query = "SELECT SUM(length) FROM " + authority + " order by start_time ASC";

        Cursor categoryCursor;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).rawQuery(query);

        } catch (IllegalStateException e) {
            return second;
        } catch (SQLiteException e) {
            return second;
        }

        if (categoryCursor == null) {
            return 0;
        }
        if (categoryCursor.isClosed()) {
            return 0;
        }
        try
        {
            int count = categoryCursor.getCount();
            Log.debug(tag, "categoryCursor count = " + count);

            if (count <= 0) {
                categoryCursor.close();
                return 0;
            }
        }
        catch (IllegalStateException e) {
            return second;
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            return second;
        }
        // The aggregate value is in column 0 of the first row.
        categoryCursor.moveToFirst();
        second = categoryCursor.getLong(0);
        Log.verbose(tag, " getVodChannelLength = " + second);
        categoryCursor.close();
        return second;
    }

    /**
     * Looks up the row of table "vch" + id whose id column equals channelId, escaped with
     * DatabaseUtils.sqlEscapeString, and maps the first match in start_time order. Returns null on
     * SQLiteException, a null or closed cursor, or no match, and leaves channel type and origin
     * time unset.
     */
    @Override
    public EpgScheduleDTO findNextProgram(Context context, String id, String channelId) {
        EpgScheduleDTO epgSchedule = null;
        clearItems();

        String authority = "vch" + id;
        //WHERE句。idが一致する項目。
        String selections = "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(channelId));

        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selections, "start_time ASC");
        }
        catch (SQLiteException e) {
            return epgSchedule;
        }

        if (categoryCursor == null || categoryCursor.isClosed()) {
            return epgSchedule;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return null;
        }

        categoryCursor.moveToFirst();
        epgSchedule = new EpgScheduleDTO();
        epgSchedule.setId(categoryCursor.getInt(0));
        epgSchedule.setAssetId(categoryCursor.getString(1));
        epgSchedule.setContentId(categoryCursor.getString(2));
        epgSchedule.setCallsign(categoryCursor.getString(3));
        epgSchedule.setTitle(categoryCursor.getString(4));
        epgSchedule.setLength(categoryCursor.getLong(5));
        epgSchedule.setContentType(categoryCursor.getString(6));
        epgSchedule.setTimeCodes(categoryCursor.getString(7));
        epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
        epgSchedule.setStartTime(categoryCursor.getLong(9));
        epgSchedule.setEndTime(categoryCursor.getLong(10));
        epgSchedule.setRating(categoryCursor.getInt(11));
        epgSchedule.setSubtitle(categoryCursor.getString(12));
        epgSchedule.setDescriptionId(categoryCursor.getInt(13));
        categoryCursor.close();

        return epgSchedule;
    }

    /**
     * Same lookup as findNextProgram but on table "pch" + id. Unlike getProgram on the same table,
     * it sets neither channel type nor playback time.
     */
    @Override
    public EpgScheduleDTO findCurrentProgram(Context context, String id, String channelId) {
        EpgScheduleDTO epgSchedule = null;
        clearItems();

        String authority = "pch" + id;
        //WHERE句。idが一致する項目。
        String selections = "id = " + DatabaseUtils.sqlEscapeString(String.valueOf(channelId));

        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selections, "start_time ASC");
        }
        catch (SQLiteException e) {
            return epgSchedule;
        }

        if (categoryCursor == null || categoryCursor.isClosed()) {
            return epgSchedule;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return null;
        }

        categoryCursor.moveToFirst();
        epgSchedule = new EpgScheduleDTO();
        epgSchedule.setId(categoryCursor.getInt(0));
        epgSchedule.setAssetId(categoryCursor.getString(1));
        epgSchedule.setContentId(categoryCursor.getString(2));
        epgSchedule.setCallsign(categoryCursor.getString(3));
        epgSchedule.setTitle(categoryCursor.getString(4));
        epgSchedule.setLength(categoryCursor.getLong(5));
        epgSchedule.setContentType(categoryCursor.getString(6));
        epgSchedule.setTimeCodes(categoryCursor.getString(7));
        epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
        epgSchedule.setStartTime(categoryCursor.getLong(9));
        epgSchedule.setEndTime(categoryCursor.getLong(10));
        epgSchedule.setRating(categoryCursor.getInt(11));
        epgSchedule.setSubtitle(categoryCursor.getString(12));
        epgSchedule.setDescriptionId(categoryCursor.getInt(13));
        categoryCursor.close();

        return epgSchedule;
    }

    /**
     * Reads the description column of the row in table "description" whose id equals categoryId,
     * written into the SQL as a quoted literal. Returns "" on SQLiteException, a null cursor or no
     * row. It never touches items, so getProgramTitle can call it without changing the shared
     * list.
     */
    @Override
    public String getCategoryLabel(Context context, int categoryId) {
        String authority = "description";
        String labelIdWhere = "id = '" + categoryId + "'";

        String category[] = new String[] {"description"};

        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, category, labelIdWhere, "id ASC");
        }
        catch (SQLiteException e) {
            return "";
        }

        if (categoryCursor == null) {
            return "";
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            return "";
        }

        categoryCursor.moveToFirst();

        String labelName = categoryCursor.getString(0);
        categoryCursor.close();

        return  labelName;
    }

    /**
     * Reads every row of table "vch" + id in start_time order, since selection is null, and
     * reports errors with the same three codes as loadPrograms. Rows are collected into items,
     * which clearItems emptied on entry.
     */
    @Override
    public void loadProgramsBefore(Context context, String id, long endTimeMillis, ProgramCallback callback) {
        clearItems();

        String authority = "vch" + id;

        String selection = null;

        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selection, "start_time ASC");
        }
        catch (SQLiteException e) {
            if (callback != null) {
                callback.onError("ERR0x0009706", ErrorMessages.dataAccessContactMessage);
            }
            return;
        }

        if (categoryCursor == null) {
            if (callback != null) {
                callback.onError("ERR0x0000716", ErrorMessages.dataAccessErrorContactMessage);
            }
            return;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            if (callback != null) {
                callback.onError("ERR0x0000703", "節目表" + id + " " + ErrorMessages.catalogErrorMessage);
            }
            return;
        }

        //取得した情報をEPGScheduleオブジェクトに割り振る。その後そのオブジェクトをarrayに入れる
        categoryCursor.moveToFirst();
        do {
            EpgScheduleDTO epgSchedule = new EpgScheduleDTO();
            epgSchedule.setId(categoryCursor.getInt(0));
            epgSchedule.setAssetId(categoryCursor.getString(1));
            epgSchedule.setContentId(categoryCursor.getString(2));
            epgSchedule.setCallsign(categoryCursor.getString(3));
            epgSchedule.setTitle(categoryCursor.getString(4));
            epgSchedule.setLength(categoryCursor.getLong(5));
            epgSchedule.setContentType(categoryCursor.getString(6));
            epgSchedule.setTimeCodes(categoryCursor.getString(7));
            epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
            epgSchedule.setStartTime(categoryCursor.getLong(9));
            epgSchedule.setEndTime(categoryCursor.getLong(10));
            epgSchedule.setRating(categoryCursor.getInt(11));
            epgSchedule.setSubtitle(categoryCursor.getString(12));
            epgSchedule.setDescriptionId(categoryCursor.getInt(13));

            // items holds nothing from earlier calls here, because clearItems ran at the start of
            // this method.
            items.add(epgSchedule);
        } while (categoryCursor.moveToNext());
        categoryCursor.close();

        if (callback != null) {
            callback.onProgramsLoaded(items);
        }
    }

    /**
     * Reads rows of table "ch" + id whose end_time is after startTimeMillis, in start_time order,
     * and reports them the same way loadProgramsBefore does. Unlike loadPrograms it does not test
     * for a positive start, so 0 still builds the clause "end_time > '0'".
     */
    @Override
    public void loadProgramsAfter(Context context, String id, long startTimeMillis, ProgramCallback callback) {
        clearItems();
        String authority = "ch" + id;
        //WHERE句。指定時刻より後に終了する項目。
        String selection = "end_time > '" + startTimeMillis + "'";


        Cursor categoryCursor = null;

        try {
            categoryCursor = AppServiceLocator.getDatabase(context).query(authority, columns, selection, "start_time ASC");
        }
        catch (SQLiteException e) {
            if (callback != null) {
                callback.onError("ERR0x0009706", ErrorMessages.dataAccessContactMessage);
            }
            return;
        }

        if (categoryCursor == null) {
            if (callback != null) {
                callback.onError("ERR0x0000716", ErrorMessages.dataAccessErrorContactMessage);
            }
            return;
        }

        int count = categoryCursor.getCount();
        Log.debug(tag, "categoryCursor count = " + count);

        if (count <= 0) {
            categoryCursor.close();
            if (callback != null) {
                callback.onError("ERR0x0000703", "節目表" + id + " " + ErrorMessages.catalogErrorMessage);
            }
            return;
        }

        //取得した情報をEPGScheduleオブジェクトに割り振る。その後そのオブジェクトをarrayに入れる。
        categoryCursor.moveToFirst();

        do
        {
            EpgScheduleDTO epgSchedule = new EpgScheduleDTO();
            epgSchedule.setId(categoryCursor.getInt(0));
            epgSchedule.setAssetId(categoryCursor.getString(1));
            epgSchedule.setContentId(categoryCursor.getString(2));
            epgSchedule.setCallsign(categoryCursor.getString(3));
            epgSchedule.setTitle(categoryCursor.getString(4));
            epgSchedule.setLength(categoryCursor.getLong(5));
            epgSchedule.setContentType(categoryCursor.getString(6));
            epgSchedule.setTimeCodes(categoryCursor.getString(7));
            epgSchedule.setTimecodeDurations(categoryCursor.getString(8));
            epgSchedule.setStartTime(categoryCursor.getLong(9));
            epgSchedule.setEndTime(categoryCursor.getLong(10));
            epgSchedule.setRating(categoryCursor.getInt(11));
            epgSchedule.setSubtitle(categoryCursor.getString(12));
            epgSchedule.setDescriptionId(categoryCursor.getInt(13));

            items.add(epgSchedule);

        } while (categoryCursor.moveToNext());
        categoryCursor.close();

        if (callback != null) {
            callback.onProgramsLoaded(items);
        }
    }

    /**
     * Called first by every method here except getProgramCount, getLastUpdateTime and
     * getCategoryLabel. So findProgramByKey clears items once, and its nested calls to
     * getLastUpdateTime and getProgramCount leave the list alone.
     */
    private void clearItems() {
        items.clear();
    }
}
