/*
 * load stops any earlier download, then on its own thread streams the URL into epg.db.download
 * beside the target, hashing the bytes with SHA-256 as they are written. When the stream ends, the
 * temp file is renamed over epg.db, the hex hash is saved in the app preferences and onSuccess is
 * posted to the main thread. Any exception deletes the temp file and posts onDownloadError with
 * the URL. reset interrupts the running thread, which stops at its next read.
 */
package epg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads the EPG SQLite file into the app's databases folder (where AppServiceLocator opens
 * it) and keeps the SHA-256 of the file it stored under "epg_lasted_file_hash".
 */
public class EpgDatabaseImpl implements EpgDatabase {
    private static final String TAG = "EpgSqliteDownloadHandlerImpl";

    private final Context context;
    private final EpgDatabaseListener listener;
    /**
     * Listener calls are posted through this so they run on the main thread, not on the download
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest download thread is tracked; reset interrupts it and forgets it.
     */
    private Thread downloadThread;

    public EpgDatabaseImpl(Context context, EpgDatabaseListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public String getDbPath() {
        // Every load uses the same fixed path, so each finished download replaces the previous
        // file.
        return context.getApplicationInfo().dataDir + "/databases/epg.db";
    }

    @Override
    public void load(final String url) {
        // Interrupting the previous thread first keeps a single tracked download at a time.
        reset();
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(getDbPath());
                // Writing to a separate file keeps the stored epg.db whole until the new one is
                // complete.
                File temp = new File(getDbPath() + ".download");
                HttpURLConnection connection = null;
                try {
                    target.getParentFile().mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The limits are 15 s to connect and 30 s per read; a timeout throws and lands
                    // in the catch below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    // For an HTTP error status this throws, so the failure path reports the URL.
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int length;
                        // read returns -1 at the end of the stream, and each pass writes the 8 KB
                        // buffer only as far as it was filled.
                        while ((length = in.read(buffer)) > 0) {
                            // An interrupt from reset or from a newer load ends this run with no
                            // rename, no hash and no listener call. The finally blocks still close
                            // the streams and the connection.
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            out.write(buffer, 0, length);
                            // The hash covers exactly the bytes written, so it matches the stored
                            // file.
                            digest.update(buffer, 0, length);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // A failed rename becomes an IOException, so it is handled like a failed
                    // download.
                    if (!temp.renameTo(target)) {
                        throw new java.io.IOException("cannot move " + temp + " to " + target);
                    }
                    StringBuilder hash = new StringBuilder();
                    for (byte b : digest.digest()) {
                        // Each byte becomes two lowercase hex digits, so the 32-byte digest gives
                        // 64 characters; for example, byte 0x0a gives "0a".
                        hash.append(String.format("%02x", b));
                    }
                    SharedPreferences prefs = LitvApplication.getInstance().getPreferences();
                    // apply saves in the background; the hash is stored before onSuccess is
                    // posted.
                    prefs.edit().putString("epg_lasted_file_hash", hash.toString()).apply();
                    Log.info(TAG, " epg sqlite downloaded, path = " + target + ", sha256 = " + hash);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    Log.error(TAG, " epg sqlite download fail, url = " + url + ", " + e);
                    // Only the partial temp file is removed, and the previously stored epg.db
                    // stays.
                    temp.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onDownloadError(url);
                        }
                    });
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }, "epg-download");
        downloadThread.start();
    }

    /**
     * Stops a download that is still running; the file already stored stays.
     */
    @Override
    public void reset() {
        // interrupt does not wait for the thread to end; the thread stops at its next loop check.
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
    }
}
