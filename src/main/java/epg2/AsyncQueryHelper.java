package epg2;

import android.database.Cursor;

import app.error.ErrorMessages;

import com.normedex.lib.utils.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import database.AppServiceLocator;

/**
 * Runs one query per call on a cached thread pool; each task keeps its own query parameters and
 * callback, so overlapping calls each report to their own callback.
 */
public class AsyncQueryHelper {

    /**
     * A cached pool grows a new thread when none is idle, so overlapping calls run concurrently.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AppServiceLocator dbHelper;

    public AsyncQueryHelper(AppServiceLocator dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void queryRaw(final String rawSql, final QueryCallback callback) {
        // onError reports null columns for raw queries.
        final String[] columns = null;
        executor.submit(new Runnable() {
        @Override
        public void run() {
            try {
                // Callbacks fire on the worker thread; callers must switch threads themselves
                // before touching UI.
                Cursor cursor = dbHelper.rawQuery(rawSql);
                if (cursor == null) {
                    // A null cursor is reported as an error, so onResult always receives a
                    // non-null cursor.
                    callback.onError(columns, "ERR0x0000716",
                            ErrorMessages.dataAccessErrorContactMessage);
                } else {
                    callback.onResult(cursor);
                }
            } catch (Exception e) {
                // Passing the columns array back lets the caller tell which column set failed.
                callback.onError(columns, "ERR0x0000706", e.getMessage());
            }
        }
        });
    }

    public void query(final String table, final String[] columns, final String selection,
                      final String sortOrder, final QueryCallback callback) {
        executor.submit(new Runnable() {

        @Override
        public void run() {
            try {
                Log.info("AsyncQueryHelper",
                        " async query " + table + ", " + columns + ", " + selection
                                + ", " + Thread.currentThread().getName());
                Cursor cursor = dbHelper.query(table, columns, selection, sortOrder);
                if (cursor == null) {
                    callback.onError(columns, "ERR0x0000716",
                            ErrorMessages.dataAccessErrorContactMessage);
                } else {
                    callback.onResult(cursor);
                }
            } catch (Exception e) {
                callback.onError(columns, "ERR0x0000706", e.getMessage());
            }
        }
        });
    }
}
