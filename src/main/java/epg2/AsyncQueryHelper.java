package epg2;

import android.database.Cursor;

import app.error.ErrorMessages;

import com.normedex.lib.utils.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import database.AppServiceLocator;

/**
 * Runs one query at a time per call on a cached thread pool; query parameters and the callback
 * live in fields, so a second call before the first task runs overwrites what that task reads.
 */
public class AsyncQueryHelper {

    /**
     * A cached pool grows a new thread when none is idle, so overlapping calls run concurrently
     * against the shared fields.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AppServiceLocator dbHelper;
    private String[] columns;
    private String table = "";
    private String selection = "";
    private String sortOrder = "";
    private String rawSql = "";

    private QueryCallback callback;

    public AsyncQueryHelper(AppServiceLocator dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void queryRaw(String rawSql, final QueryCallback callback) {
        // Clears the structured-query fields so onError reports null columns for raw queries.
        this.table = "";
        this.columns = null;
        this.selection = "";
        this.sortOrder = "";
        this.rawSql = rawSql;

        this.callback = callback;
        executor.submit(rawQueryTask);
    }

    public void query(String table, String[] columns, String selection,
                      String sortOrder, final QueryCallback callback) {
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.sortOrder = sortOrder;
        this.rawSql = "";

        this.callback = callback;
        // The task reads the fields when it runs, not when it is submitted.
        executor.submit(queryTask);
    }

    private final Runnable rawQueryTask = new Runnable() {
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
    };


    private final Runnable queryTask = new Runnable() {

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
    };
}
