/*
 * Receives a query's cursor, or an error code and message together with the columns that query
 * used.
 */
package epg2;

import android.database.Cursor;

interface QueryCallback {
    void onResult(Cursor cursor);

    void onError(String[] columns, String errorCode, String errorMessage);
}
