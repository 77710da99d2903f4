/*
 * Looks up a category's display name in the station_category table, returning a fixed label for
 * one special ID without touching the database and an empty string when nothing matches.
 */
package app.lineup;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import database.AppServiceLocator;
import app.epg.Category2;
import com.normedex.lib.utils.Log;

/**
 * Look up category names from the station category table.
 */
@Deprecated
public class StationCategoryNameSource implements CategoryNameSource {
    private final String TAG = StationCategoryNameSource.class.getSimpleName();
    private final ArrayList<Category2> categories = new ArrayList();
    private final String[] CATEGORY_COLUMNS = {"category_id", "category_en",
            "category_zhtw", "order_number", "type", "is_staging", "is_production"};

    private String headendId = "";

    public StationCategoryNameSource(String headendId) {
        // A null or empty headend ID falls back to a fixed default ID.
        this.headendId = ((headendId == null) || headendId.equals("")) ? "TW00100" : headendId;
    }

    @Override
    public String getCategoryName(final Context context, String categoryId) {
        // This one ID is answered with a fixed label and never reaches the query below.
        if (categoryId.equals("500")) {
            return "全部頻道";
        }

        String[] CATEGORY_NAME_COLUMNS = {"category_zhtw"};

        // Single quotes are doubled so the ID stays inside the SQL string literal.
        String selection = "category_id = \'" + categoryId.replace("'", "''") + "\'";

        // Asks only for the category_zhtw column, sorted by order_number, so when several rows
        // match the one with the lowest order number is used.
        Cursor categoryCursor = AppServiceLocator.getInstance(context)
                .query(
                        "station_category",
                        CATEGORY_NAME_COLUMNS,
                        selection,
                        "order_number ASC"
                );

        // A null cursor and an empty result both yield an empty string; only the empty case has a
        // cursor to close.
        if (categoryCursor == null) {
            return "";
        }

        int categoryCount = categoryCursor.getCount();
        Log.d(TAG, "categoryCursor count = " + categoryCount);

        if (categoryCount <= 0) {
            categoryCursor.close();
            return "";
        }


        categoryCursor.moveToFirst();

        String catName = categoryCursor.getString(0);
        categoryCursor.close();
        return catName;
    }
}
