/*
 * Decides whether the schedule description file named by a server URL must be fetched, then hands
 * the fetch to a background thread; it also offers helpers that read a file into bytes and unzip
 * an archive. A caller first supplies the URL list with setUrls, then calls downloadScheduleFile.
 * That method rotates to the next URL, derives the server file name from it, and asks
 * needsDownload to compare that name with the last name stored in private shared preferences and
 * to check the local JSON file and database. If a fetch is needed, it stores the name and the hash
 * taken from it in fields and starts DownloadThread. A status code and message are written to the
 * same preferences at each stage.
 */
package app.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.URLUtil;

import app.database.EpgDatabaseHelper;

import com.normedex.lib.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * One shared instance keeps the URL rotation, the server name and hash of the last started
 * download, and the read buffers between calls.
 */
public class ScheduleDescriptionDownloadHandler {
    /*
     資料下載
     1.用本地檔名 判斷需不需要下載
     2.用server檔名 下載新檔
     3.用server檔名 讀取下載新檔
     4.用server檔名 解壓縮新檔
     */

    private static ScheduleDescriptionDownloadHandler instance = null;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private ScheduleDescriptionDownloadHandler() {

    }


    /**
     * These four fields are assigned again by each readFileBytes call and are not used elsewhere
     * in this class.
     */
    private BufferedInputStream inputStream;
    private ByteArrayOutputStream outputBuffer;
    private byte[] readBuffer;
    private int bytesRead;

    public final String logTag = "ScheduleDescriptionDownloadHandler";
    /**
     * nextUrl replaces this array with a rotated copy on each call; null or empty means no URL is
     * available.
     */
    private String[] urls = null;

    private final String prefName = "Schedule_Description_shared_pref";

    /**
     * Package-private and set only just before startDownload, so after a started download they
     * hold that file's server name and hash.
     */
    String serverFileName = "";
    String serverSha1 = "";

    private boolean downloading = false;

    private final String lastErrorCode = "";
    private final String lastErrorMessage = "";

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static ScheduleDescriptionDownloadHandler getInstance() {
        if (instance == null) {
            instance = new ScheduleDescriptionDownloadHandler();
        }
        return instance;
    }


    //Download
    public interface DownloadCallback {
        /**
         * The no-download path passes false here.
         */
        void success(boolean isNeedToUnzip);

        void fail(String 異常代碼, String 原因);
    }

    /**
     * Returns the empty string when no name has ever been stored, which needsDownload treats as
     * nothing downloaded yet.
     */
    private String getLastFileName(Context context) {
        SharedPreferences shref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String fileName = shref.getString("Schedule_Description_lasted_file_name", "");
        return fileName;
    }

    /**
     * Code and message are committed separately and synchronously, so a failure between the two
     * commits can leave them mismatched.
     */
    final void setStatus(Context context, String Code, String msg) {
        setStatusCode(context, Code);
        setStatusMessage(context, msg);
    }

    /**
     * Called at the start of every downloadScheduleFile run, so an earlier status never carries
     * over.
     */
    final void resetStatus(Context context) {
        setStatus(context, "", "");
    }

    private boolean setStatusCode(Context context, String Code) {
        SharedPreferences result = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();
        editor.putString("Schedule_Description_download_status_code", Code);
        return editor.commit();
    }

    private boolean setStatusMessage(Context context, String msg) {
        SharedPreferences result = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();
        editor.putString("Schedule_Description_download_status_message", msg);
        return editor.commit();
    }

    /**
     * Storing an empty name makes the next needsDownload take the nothing-stored branch and
     * download again.
     */
    final boolean setLastFileName(Context context, String fileName) {
        SharedPreferences result = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();
        editor.putString("Schedule_Description_lasted_file_name", fileName);
        return editor.commit();
    }

    /**
     * Rotates before reading, so the first call returns the second URL. With [A, B, C], successive
     * calls return B, then C, then A.
     */
    private String nextUrl() {
        String url = "";
        if (null != urls && urls.length != 0) {
            urls = rotateUrls(urls);
            url = urls[0];
        }
        return url;
    }

    /**
     * Builds a new array shifted left by one with the first element moved to the end; a
     * one-element array comes back unchanged. nextUrl never calls this with an empty array, which
     * would fail on index -1.
     */
    private String[] rotateUrls(String[] urls) {
        final String[] url = new String[urls.length];
        for (int i = 1; i < urls.length; i++) {
            url[i - 1] = urls[i];
        }
        url[url.length - 1] = urls[0];
        return url;
    }

    /*
    @return
         true → 需要下載
         false → 不用下載
    */
    private boolean needsDownload(Context context, String serverFileName) throws IllegalArgumentException {
        boolean isNeedToDownload = false;
        if (null == serverFileName || serverFileName.equalsIgnoreCase("")) {
            throw new IllegalArgumentException(" IllegalArgumentException serverFileName is null or empty : " + serverFileName);
        }
        String lastFileName = getLastFileName(context);
        if (lastFileName.equalsIgnoreCase("")) {
            setStatus(context, "PrefDataNotExistPrepareDownload", "準備下載資料階段");
            isNeedToDownload = true;
            Log.debug(logTag, logTag + " 流程檢查, pref沒資料, isNeedToDownload = " + isNeedToDownload);
        } else {
            if (lastFileName.equalsIgnoreCase(serverFileName)) {
                isNeedToDownload = false;
                // Fixed path under the app data directory, separate from the downloaded file,
                // which keeps its server name.
                String file = context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + "scheduleDescription.json";
                File f = new File(file);
                if (f.exists()) {
                    Log.debug(logTag, logTag + " 流程檢查, pref 檔名(" + lastFileName + ") server檔名(" + serverFileName + ")，檔名一樣，資料庫也存在, isNeedToDownload = " + isNeedToDownload);
                    EpgDatabaseHelper dbhelper = new EpgDatabaseHelper(context);
                    if (dbhelper.checkDatabase()) {
                        setStatus(context, "FileIsNewest", "已是最新版本資料");
                    } else {
                        isNeedToDownload = true;
                    }
                } else {
                    isNeedToDownload = true;
                    setStatus(context, "DbNotExistPrepareDownload", "準備下載資料庫階段");
                    Log.debug(logTag, logTag + " 流程檢查, pref 檔名(" + lastFileName + ") server檔名(" + serverFileName + ")，檔名一樣，但【資料庫不存在】, isNeedToDownload = " + isNeedToDownload);
                    setLastFileName(context, "");
                }
            } else {
                isNeedToDownload = true;
                Log.debug(logTag, logTag + " 流程檢查, pref 檔名(" + lastFileName + ") server檔名(" + serverFileName + ")，檔名不一樣， isNeedToDownload = " + isNeedToDownload);
                setStatus(context, "FileNotMatchPrepareDownload", "準備下載資料庫階段");
            }
        }
        return isNeedToDownload;
    }

    //同一線程
    public void downloadScheduleFile(Context context, DownloadCallback callback) throws NullPointerException {
        // A null callback throws before the status is reset.
        Objects.requireNonNull(callback, " downloadScheduleFile fail, callback is null");
        //1.判斷需不需要下載?
        resetStatus(context);
        // Each call advances the rotation, so a retry uses the next URL in the list.
        String url = nextUrl();
        if (null != url && !url.equalsIgnoreCase("")) {
            // Takes the name from the URL, usually its last path segment, for example
            // scheduleDescription.json.abc123.
            String serverFileName = URLUtil.guessFileName(url, null, null);
            Log.debug(logTag, logTag + " 流程檢查, 伺服器檔名:" + serverFileName);
            boolean isNeedToDownload;
            try {
                isNeedToDownload = needsDownload(context, serverFileName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                callback.fail("ERR0x0000801", "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                setStatus(context, "CheckDbVersionError", "與伺服器資料比對錯誤 (" + e.getMessage() + ")");
                callback.fail("ERR0x0005519", "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                return;
            }

            //2.下載
            if (isNeedToDownload) {
                Log.debug(logTag, logTag + " isNeedToDownload : " + isNeedToDownload);
                String serverSHA1;
                try {
                    // replaceAll treats the pattern as a regex, so each dot matches any character.
                    // scheduleDescription.json.abc123 becomes abc123. A name without that prefix
                    // comes back whole and still passes the non-empty check.
                    serverSHA1 = serverFileName.replaceAll("scheduleDescription.json.", "");
                    Log.debug(logTag, logTag + " 流程檢查, 要下載, serverSHA1 = " + serverSHA1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setStatus(context, "ParseServerFileNameException", "伺服器檔案名稱格式錯誤 (" + e.getMessage() + ")");
                    Log.debug(logTag, logTag + " 流程檢查, 要下載, 用檔名取 serverSHA1 Exception :" + e.getMessage() + " 下載失敗!");
                    callback.fail("ERR0x0000802", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                    return;
                }
                // Empty only when the file name is exactly the prefix.
                if (null != serverSHA1 && !serverSHA1.equalsIgnoreCase("")) {
                    this.serverSha1 = serverSHA1;
                    this.serverFileName = serverFileName;

                    Log.debug(logTag, logTag + " 流程檢查, 要下載, serverSHA1 (" + serverSHA1 + ") , serverFileName (" + serverFileName + ")");
                    // The download target keeps the server name inside the app's databases
                    // directory.
                    String filePath = context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + serverFileName;
                    startDownload(context, url, filePath, callback);
                } else {
                    Log.debug(logTag, logTag + " 流程檢查, 要下載, 用檔名取 serverSHA1 得到 【" + serverSHA1 + "】 下載失敗!");
                    callback.fail("ERR0x0000802", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                }
            } else {
                Log.debug(logTag, logTag + " 流程檢查, isNeedToDownload = " + isNeedToDownload + ", 不用下載，回傳success");
                // Passing false tells the callback there is nothing to unzip.
                callback.success(isNeedToDownload);
            }
        } else {
            setStatus(context, "EpgUrlNotFound", "伺服器資料網址異常");
            callback.fail("ERR0x0000800", "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100");
        }
    }

    //use in DownloadResultListener
    final byte[] readFileBytes(String filepath) throws IOException {
        byte[] bytes;
        inputStream = new BufferedInputStream(new FileInputStream(filepath));
        outputBuffer = null;
        outputBuffer = new ByteArrayOutputStream();
        readBuffer = new byte[1024 * 500];

        bytesRead = inputStream.read(readBuffer);
        while (bytesRead != -1) {
            outputBuffer.write(readBuffer, 0, bytesRead);
            bytesRead = inputStream.read(readBuffer);
        }
        inputStream.close();
        inputStream = null;
        bytes = outputBuffer.toByteArray();
        return bytes;
    }


    // Background Thread
    private void startDownload(Context context, String url, String filePath, DownloadCallback callback) {
        Log.info(logTag, logTag + " download URL : " + url);
        Log.info(logTag, logTag + " FilePath : " + filePath);
        Log.debug(logTag, logTag + " 流程檢查, 開始下載流程, URL : " + url + ", 下載到 FilePath : " + filePath);
        EpgDatabaseHelper dbhelper = new EpgDatabaseHelper(context);
        // Makes sure the database exists before the thread starts; an IOException from
        // ensureDatabase is only printed, and the download still starts.
        if (!dbhelper.checkDatabase()) {
            try {
                Log.debug(logTag, logTag + " 流程檢查, 開始下載流程, 資料庫不存在，先createDatabase ");
                dbhelper.ensureDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The thread receives this handler as well as the context and callback, so it can reach
        // the handler's package-visible members.
        final DownloadThread downloadThread = new DownloadThread(this, url, filePath, context, callback);
        downloadThread.start();
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }


    /**
     * mkdir creates only the last level of folderPath. Every file entry is written to the same
     * file, newName, so with several entries each one overwrites the previous one and the last one
     * wins. A directory entry creates a folder with that same name. Exceptions are printed and
     * rethrown to the caller.
     */
    public static void unzip(Context ctx, String zipPath, String folderPath, String newName) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        BufferedInputStream bis = null;
        BufferedOutputStream dest = null;

        try {
            ZipFile zip = new ZipFile(zipPath);
            Enumeration<ZipEntry> zenum = (Enumeration<ZipEntry>) zip.entries();
            while (zenum.hasMoreElements()) {
                ZipEntry entry = zenum.nextElement();

                //所有項目都解壓到同一個檔名 newName
                if (entry.isDirectory()) {
                    File newFolder = new File(folder, newName);
                    newFolder.mkdir();
                } else {
                    InputStream inputStream = zip.getInputStream(entry);
                    bis = new BufferedInputStream(inputStream);

                    File output = new File(folder, newName);
                    dest = new BufferedOutputStream(new FileOutputStream(output));
                    byte data[] = new byte[1024 * 8];
                    int read;
                    // Copies in 8 KB blocks and stops when read returns 0 or -1.
                    while ((read = bis.read(data)) > 0) {
                        dest.write(data, 0, read);
                    }
                    dest.flush();
                }
            }
            // The archive is deleted only after every entry has been extracted; a failed delete is
            // ignored.
            try {
                File f = new File(zipPath);
                if (f.isFile()) {
                    f.delete();
                }
            } catch (Exception e) {
            }

        } catch (ZipException ze) {
            ze.printStackTrace();
            throw ze;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Only the streams opened for the last file entry are still referenced here and
            // closed; close errors are ignored.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (dest != null) {
                    dest.close();
                }
            } catch (Exception ex) {
            }
        }
    }

}
