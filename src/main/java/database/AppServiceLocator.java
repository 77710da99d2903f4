/*
 * Holds one process-wide EpgDatabaseHelper, built on the first accessor call, and serves queries
 * through its readable database. init creates the instance and then calls ensureDatabase, so it
 * should run at start-up before any query. Every static accessor returns the same instance.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import app.database.EpgDatabaseHelper;

/**
 * Owns the one EPG database helper of the process and runs the app's queries on it. init at start-up
 * checks the database file (restoring its backup when it is unreadable); the accessors create the
 * helper on first use otherwise.
 */
public class AppServiceLocator {
    private static AppServiceLocator instance;

    private final EpgDatabaseHelper helper;

    /**
     * The application context is kept so the singleton does not hold an Activity alive.
     */
    private AppServiceLocator(Context context) {
        helper = new EpgDatabaseHelper(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        getInstance(context);
        try {
            // An IOException is only printed, so start-up goes on and later queries still use
            // whatever file the helper opens.
            instance.helper.ensureDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static synchronized AppServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new AppServiceLocator(context);
        }
        return instance;
    }

    /**
     * This and the static methods that follow are aliases of getInstance.
     */
    public static AppServiceLocator get(Context context) {
        return getInstance(context);
    }

    public static AppServiceLocator provide(Context context) {
        return getInstance(context);
    }

    public static AppServiceLocator getDatabase(Context context) {
        return getInstance(context);
    }

    public static AppServiceLocator getDatabaseHelper(Context context) {
        return getInstance(context);
    }

    public static AppServiceLocator getDbHelper(Context context) {
        return getInstance(context);
    }

    /**
     * No selection arguments are bound, so any values must already be written into the selection
     * string.
     */
    public Cursor query(String table, String[] columns, String selection, String orderBy) {
        return readable().query(table, columns, selection, null, null, null, orderBy);
    }

    public Cursor queryAll(String table, String[] columns, String orderBy) {
        return query(table, columns, null, orderBy);
    }

    public Cursor rawQuery(String sql) {
        return readable().rawQuery(sql, null);
    }

    public void close() {
        helper.close();
    }

    /**
     * Each query asks the helper for its database afresh; nothing is cached here.
     */
    private SQLiteDatabase readable() {
        return helper.getReadableDatabase();
    }
}
