/*
 * Reads channel lineup rows from the local channel_lineup table and maps each row into an
 * EpgLineupDTO. getChannel returns one matching channel or null, while loadChannelsByCategory
 * collects every channel in a category, finds the selected one and reports through a
 * LineupCallback. Both first query the full column list and, if that throws, retry with a basic
 * list lacking the four corner-logo columns; logos are then read by name and a failure there is
 * only printed. loadChannelsByCategory gathers rows in one shared list field that each call clears
 * first.
 */
package app.lineup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import java.util.ArrayList;

import database.AppServiceLocator;
import app.epg.EpgLineupDTO;
import app.error.ErrorMessages;
import com.normedex.lib.utils.Log;
import text.validation.StringUtils;

/**
 * Access channel lineup from the local database.
 */
@Deprecated
public class ChannelLineupDatabase implements ChannelLineupSource {
    private final String TAG = ChannelLineupDatabase.class.getSimpleName();
    /**
     * Reused by every loadChannelsByCategory call and passed to the callback as this same
     * instance, so a later load clears what an earlier callback received.
     */
    private final ArrayList<EpgLineupDTO> channels = new ArrayList();
    /**
     * Order matters: indexes 0 to 15 are read by position, while the four logo columns at the end
     * are looked up by name.
     */
    private final String[] CHANNEL_COLUMNS = {
            "id",
            "headend_id",
            "station_id",
            "name",
            "logo_tv",
            "logo_mobile",
            "category",
            "channel_id",
            "cdn",
            "is_HD",
            "content_type",
            "liad",
            "trial",
            "package_info_id",
            "charge_mode",
            "is_sel",
            "tr_logo",
            "tl_logo",
            "br_logo",
            "bl_logo"
    };

    /**
     * Same first sixteen columns in the same order as CHANNEL_COLUMNS, so the positional reads
     * work with either list.
     */
    private final String[] BASIC_CHANNEL_COLUMNS = {
            "id",
            "headend_id",
            "station_id",
            "name",
            "logo_tv",
            "logo_mobile",
            "category",
            "channel_id",
            "cdn",
            "is_HD",
            "content_type",
            "liad",
            "trial",
            "package_info_id",
            "charge_mode",
            "is_sel"
    };

    private String headendId = "";

    public ChannelLineupDatabase(String headendId) {
        // A null or empty headend ID falls back to a fixed default ID.
        this.headendId = ((headendId == null) || headendId.equals("")) ? "TW00100" : headendId;
    }

    @Override
    public EpgLineupDTO getChannel(final Context context, final String headendId, final String channelId) {
        // Single quotes in both IDs are doubled so they stay inside the SQL string literals;
        // String.valueOf turns a null ID into the text null.
        final String MORE_SELECTION = "channel_id = \'" + String.valueOf(channelId).replace("'", "''") + "\'" + "and " + "headend_id = \'" + String.valueOf(headendId).replace("'", "''") + "\'";
        Cursor lineupCursor;

        // If the full-column query throws, the same query runs again with the basic columns; an
        // exception from that retry is not caught here.
        try {
            lineupCursor = AppServiceLocator.getInstance(context)
                    .query(
                            "channel_lineup",
                            CHANNEL_COLUMNS,
                            MORE_SELECTION,
                            "channel_id ASC"
                    );
        } catch (Exception e) {
            // revert to basic column list
            lineupCursor = AppServiceLocator.getInstance(context)
                    .query(
                            "channel_lineup",
                            BASIC_CHANNEL_COLUMNS,
                            MORE_SELECTION,
                            "channel_id ASC"
                    );
        }

        if (lineupCursor == null) {
            return null;
        }

        int count = lineupCursor.getCount();
        Log.d(TAG, "lineupCursor count = " + count);

        // An empty result closes the cursor and returns null, the same outcome as a null cursor.
        if (count <= 0) {
            lineupCursor.close();
            return null;
        }

        lineupCursor.moveToFirst();

        // Positions 0 to 15 follow the order shared by both column arrays.
        EpgLineupDTO chEntry = new EpgLineupDTO();
        chEntry.setId(lineupCursor.getInt(0));
        chEntry.setHeadendId(lineupCursor.getString(1));
        chEntry.setStationId(lineupCursor.getInt(2));
        chEntry.setName(lineupCursor.getString(3));
        chEntry.setLogoTv(lineupCursor.getString(4));
        chEntry.setLogoMobile(lineupCursor.getString(5));
        chEntry.setCategory(lineupCursor.getString(6));
        chEntry.setChannelId(lineupCursor.getInt(7));
        chEntry.setCdn(lineupCursor.getString(8));
        chEntry.setIsHd(lineupCursor.getInt(9));
        chEntry.setContentType(lineupCursor.getString(10));
        chEntry.setLiad(lineupCursor.getString(11));
        chEntry.setTrial(lineupCursor.getString(12));
        chEntry.setPackageInfoId(lineupCursor.getString(13));
        chEntry.setChargeMode(lineupCursor.getString(14));
        chEntry.setIsSel(lineupCursor.getInt(15));
        // With the basic columns getColumnIndex returns -1 for the logo names, so the read fails
        // inside readLogoUrls and the logos stay unset.
        readLogoUrls(chEntry, lineupCursor);


        lineupCursor.close();

        return chEntry;
    }


    @Override
    public void loadChannelsByCategory(Context context, String headendId, String categoryId, String selectedChId, LineupCallback callback) {
        // Cleared before querying so the list holds only this call's rows, even on the error paths
        // that return early.
        clearChannels();

        // Matches an ID wrapped in commas inside the category text: with category ",5,12," ID 12
        // matches but ID 1 does not, so a row matches only if its stored value wraps each ID in
        // commas.
        final String MORE_SELECTION = "category LIKE '%," + String.valueOf(categoryId).replace("'", "''") + ",%' and " + "headend_id = \'" + String.valueOf(headendId).replace("'", "''") + "\'";
        Cursor lineupCursor;

        try {
            lineupCursor = AppServiceLocator.getInstance(context)
                    .query(
                            "channel_lineup",
                            CHANNEL_COLUMNS,
                            MORE_SELECTION,
                            "channel_id ASC"
                    );
        } catch (Exception e) {
            // revert to basic column list
            lineupCursor = AppServiceLocator.getInstance(context)
                    .query(
                            "channel_lineup",
                            BASIC_CHANNEL_COLUMNS,
                            MORE_SELECTION,
                            "channel_id ASC"
                    );
        }

        // A null cursor is reported through onError with its own error code and nothing is loaded.
        if (lineupCursor == null) {
            if (callback != null) {
                final String TAG_DATA = "ERR0x0000716";
                callback.onError(TAG_DATA, ErrorMessages.channelErrorMessage);
            }
        } else {
            // Reading the count can throw when the database is corrupt, which is reported with a
            // separate error code.
            try {
                int count = lineupCursor.getCount();
                Log.d(TAG, "lineupCursor count = " + count);

                if (count <= 0) {
                    lineupCursor.close();
                    if (callback != null) {
                        final String TAG_TELECAST = "ERR0x0000703";
                        String ERR_MSG = "頻道分類," + categoryId + ", contentId:"
                                + selectedChId
                                + " " + ErrorMessages.catalogErrorMessage;

                        callback.onError(TAG_TELECAST, ERR_MSG);
                    }
                    return;
                }
            } catch (SQLiteDatabaseCorruptException ex) {
                if (callback != null) {
                    final String TAG_DATA = "ERR0x0000719";
                    String ERR_MSG = "頻道分類," + categoryId + ", contentId:"
                            + selectedChId
                            + " " + ErrorMessages.catalogErrorMessage;
                    callback.onError(TAG_DATA, ERR_MSG);
                }
                return;
            }

            // The count check above guarantees at least one row, so the do-while reads this row
            // before advancing.
            lineupCursor.moveToFirst();

            EpgLineupDTO chEntry, selectedEntry = null;
            int selectedIndex = -1;

            do {

                chEntry = new EpgLineupDTO();
                chEntry.setId(lineupCursor.getInt(0));
                chEntry.setHeadendId(lineupCursor.getString(1));
                chEntry.setStationId(lineupCursor.getInt(2));
                chEntry.setName(lineupCursor.getString(3));
                chEntry.setLogoTv(lineupCursor.getString(4));
                chEntry.setLogoMobile(lineupCursor.getString(5));
                chEntry.setCategory(lineupCursor.getString(6));
                chEntry.setChannelId(lineupCursor.getInt(7));
                chEntry.setCdn(lineupCursor.getString(8));
                chEntry.setIsHd(lineupCursor.getInt(9));
                chEntry.setContentType(lineupCursor.getString(10));
                chEntry.setLiad(lineupCursor.getString(11));
                chEntry.setTrial(lineupCursor.getString(12));
                chEntry.setPackageInfoId(lineupCursor.getString(13));
                chEntry.setChargeMode(lineupCursor.getString(14));
                chEntry.setIsSel(lineupCursor.getInt(15));
                readLogoUrls(chEntry, lineupCursor);

                // Matching is skipped for an empty selectedChId, which then always ends in the
                // not-found error below.
                if (!StringUtils.isEmpty(selectedChId)){

                    // check to see if this is the selected station
                    if (selectedChId.equals(chEntry.getContentId())) {
                        // The cursor position is zero-based and rows are appended in cursor order
                        // to a freshly cleared list, so this index is also the entry's index in
                        // channels; a later match overwrites an earlier one.
                        selectedIndex = lineupCursor.getPosition();
                        Log.log(TAG, "lineupCursor position = " + lineupCursor.getPosition());

                        selectedEntry = chEntry;
                    }
                }

                // Every row is kept, whether it matched or not.
                channels.add(chEntry);
            } while (lineupCursor.moveToNext());

            // Closed before the result is judged, so both exits below leave the cursor closed.
            lineupCursor.close();

            // if could not find the right channel, warn the user
            if (selectedEntry == null) {
                // Without a match the list stays filled but is never delivered; only the error
                // reaches the callback.
                if (callback != null) {
                    final String TAG_DATA = "ERR0x0000813";
                    String ERR_MSG = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
                    callback.onError(TAG_DATA, ERR_MSG);
                }

                return;
            }

            if (callback != null) {
                // Hands over the shared list, the matched entry and its zero-based position.
                callback.onChannelsLoaded(channels, selectedEntry, selectedIndex);
            }

        }
    }

    /**
     * Reads the four corner logos by column name; the first exception, such as a column missing
     * from the basic query, is printed and the remaining logos are skipped.
     */
    private void readLogoUrls(EpgLineupDTO channel, Cursor lineupCursor) {
        try {
            channel.setTrLogo(lineupCursor.getString(lineupCursor.getColumnIndex("tr_logo")));
            channel.setTlLogo(lineupCursor.getString(lineupCursor.getColumnIndex("tl_logo")));
            channel.setBrLogo(lineupCursor.getString(lineupCursor.getColumnIndex("br_logo")));
            channel.setBlLogo(lineupCursor.getString(lineupCursor.getColumnIndex("bl_logo")));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearChannels() {
        channels.clear();
    }
}
