/*
 * Opens the app's epg.db SQLite file through SQLiteOpenHelper and guards it with a file copy:
 * constructing the helper copies an existing epg.db to epg.db.bak unless a backup already exists.
 * checkDatabase probes the channel_lineup table, and if the query throws it closes the helper and
 * overwrites epg.db with the backup through resetDatabase. ensureDatabase runs that check and
 * opens then closes a writable database when it fails. onCreate and onUpgrade only log, so they
 * create and alter no tables.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.normedex.lib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EpgDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static and overwritten by each constructor call; the backup, check and reset paths build
     * their file names from it, so it holds a real path only after a helper has been constructed.
     */
    private static String databaseDir = "";
    private SQLiteDatabase database;
    private final Context context;

    public EpgDatabaseHelper(Context context) {
        super(context, "epg.db", null, 1);
        // For a dataDir of X this yields X/databases/, so the database file is X/databases/epg.db
        // and its backup X/databases/epg.db.bak.
        databaseDir = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;

        // The backup runs before anything opens the database, so it copies the file as it was when
        // the helper was constructed.
        backupDatabase();
    }

    /**
     * Wraps File.exists, turning any exception into false.
     */
    public static boolean fileExists(String pathname) {
        try {
            File file = new File(pathname);
            return file.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read stops returning bytes; the nested finally blocks close
     * the output and then the input even when a read or write fails, and an existing destination
     * is overwritten.
     */
    public static void copyFile(File srcFile, File dstFile) throws IOException {
        InputStream in = new FileInputStream(srcFile);
        try {
            OutputStream out = new FileOutputStream(dstFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns the result of File.delete, or false if deleting throws.
     */
    public static boolean deleteFile(String pathname) {
        try {
            File file = new File(pathname);
            return file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void backupDatabase() {
        // An existing .bak is never replaced here, so the backup stays the first copy taken.
        if (!fileExists(databaseDir + "epg.db.bak")) {
            if (fileExists(databaseDir + "epg.db")) {
                try {
                    copyFile(new File(databaseDir + "epg.db"), new File(databaseDir + "epg.db.bak"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queries the channel lineup table; restores the backup copy if the query fails.
     */
    public boolean checkDatabase() {
        // A missing file skips the query entirely and the method returns false without touching
        // the backup.
        boolean dbExist = new File(databaseDir + "epg.db").exists();
        boolean dbQueryOk = false;

        if (dbExist) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                Cursor lineupCursor = db.query("channel_lineup",
                        new String[]{"id", "station_id", "name", "logo_tv", "logo_mobile", "category", "channel_id", "cdn", "is_HD"},
                        null,
                        null,
                        null,
                        null,
                        "channel_id ASC");
                if (lineupCursor == null) {
                    Log.info("DataBaseHelper", "checkDataBase lineupCursor == null");
                } else {
                    // Any cursor with at least one column counts as a passing query; the row count
                    // is not checked.
                    if (lineupCursor.getColumnCount() > 0) {
                        Log.info("DataBaseHelper", "checkDataBase colunmCount > 0");
                        dbQueryOk = true;
                    } else {
                        Log.info("DataBaseHelper", "checkDataBase colunmCount <= 0");
                    }
                    lineupCursor.close();
                }

                if (db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Closing the helper releases its connection before resetDatabase deletes and
                // replaces the file; dbQueryOk stays false on this path.
                close();
                resetDatabase();
            }
        }

        Log.debug("DataBaseHelper", "DataBaseHelper check databases, isExsit : " + dbExist
                + ", isQueryOk : " + dbQueryOk);
        return dbQueryOk;
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * A false check, from a missing file or a failed query, leads to opening a writable database,
     * which lets SQLiteOpenHelper create the file and call onCreate if it is absent, and then
     * closing it again.
     */
    public void ensureDatabase() throws IOException {
        boolean dbExist = checkDatabase();
        if (!dbExist) {
            this.getWritableDatabase();
            this.close();
        }
    }

    public void resetDatabase() {
        Log.debug("DataBaseHelper", "DataBaseHelper resetDatabase");
        try {
            if (fileExists(databaseDir + "epg.db")) {
                deleteFile(databaseDir + "epg.db");
            }
            // Runs even if the delete returned false; when epg.db.bak is missing the copy throws,
            // the exception is only printed, and epg.db stays deleted.
            copyFile(new File(databaseDir + "epg.db.bak"), new File(databaseDir + "epg.db"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Write-ahead logging is switched on only from API level 28 (Android P); older devices
        // keep the default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.enableWriteAheadLogging();
        }

        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.debug("DataBaseHelper", "DataBaseHelper onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.debug("DataBaseHelper", "DataBaseHelper onUpgrade");
    }
}
