/*
 * Decides whether a schedule archive on a server needs downloading, and if so starts a background
 * thread to fetch it. Download outcome, status and the last fetched file name are kept in one
 * private preferences file. downloadScheduleFile picks the next URL from a rotating candidate list
 * and takes the server file name from that URL. It compares that name with the stored name and the
 * local database files, then either reports success at once or hands the work to
 * ScheduleDownloadThread. The server hash and file name are stored on the shared instance before
 * that thread starts, and the instance is passed to it.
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
import java.util.Enumeration;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Only one instance is reachable, through getInstance, so the candidate list, the stored hash and
 * file name, and the read buffers are shared by every caller.
 */
public class ScheduleDownloader {

    /**
     * The read-buffer fields hold the working state of readFileBytes between its steps, rather
     * than local variables.
     */
    ByteArrayOutputStream byteBuffer;
    byte[] readBuffer;
    BufferedInputStream inputStream;
    int bytesRead;
    public final String logTag = "ScheduleDownloadHandler";
    /**
     * Set just before a download starts to the file name guessed from the chosen URL.
     */
    String lastedFileName = "";
    /**
     * Set from the server file name with its prefix removed, just before a download starts.
     */
    String serverSha1 = "";
    private boolean forced;
    private static ScheduleDownloader instance;
    /**
     * Every preference read and write in this class uses this one private preferences file.
     */
    private final String PREF_NAME = "Schedule_shared_pref";
    private final String reservedA = "";
    private final String reservedB = "";

    private String[] fileNames = null;

    private void startDownload(Context context, String url, String filePath, final ScheduleCallback downloadCallback) {

        // The URL and target path are logged before the database check, so they appear even if
        // that check fails.
        Log.info(logTag, "ScheduleDownloadHandler download URL : "+url);
        Log.info(logTag, "ScheduleDownloadHandler FilePath : "+filePath);
        Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 開始下載流程, URL : " + url + ", 下載到 FilePath : " + filePath);
        EpgDatabaseHelper epgDatabaseHelper = new EpgDatabaseHelper(context);
        // An IOException from ensureDatabase is only printed, so the download thread is started
        // whether or not the database could be created.
        if(!epgDatabaseHelper.checkDatabase()) {
            try {
                Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 開始下載流程, 資料庫不存在，先createDatabase ");
                epgDatabaseHelper.ensureDatabase();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The method returns as soon as the thread starts, and the callback is handed to that
        // thread.
        new ScheduleDownloadThread(this, url, filePath, context, downloadCallback).start();
        return;
    }
    private ScheduleDownloader(){
    }
    public static ScheduleDownloader getInstance(){
        // Lazy creation without locking: the first call creates the instance and later calls
        // return the same object.
        if(instance == null){
            instance = new ScheduleDownloader();
        }
        return instance;
    }
    //從pref取得上次下載的檔名
    private String getLastedFileName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no name has been saved, and checkNeedDownload treats that
        // as needing a download.
        return pref.getString("Schedule_lasted_file_name", "");
    }

    /**
     * Rotates the candidate list by one and returns its new first entry.
     * @return the next candidate, or an empty string when no candidates are set
     */
    private String nextFileName() {
        if(fileNames == null || fileNames.length == 0) {
            return "";
        }
        // The list rotates before it is read, so the first call returns the second entry. For
        // example ["a","b","c"] becomes ["b","c","a"] and "b" is returned; a one-entry list always
        // returns its only entry.
        fileNames = rotateArray(fileNames);
        return fileNames[0];
    }
    //若pref有資料,而且檔名與等一下要下載的完全相同,且資料庫存在
    //return true 為須要下載, false為已是最新版本
    private boolean checkNeedDownload(Context context, String serverFileName)
            throws IllegalArgumentException
    {
        boolean isNeedToDownload;
        // An empty name is rejected here, and downloadScheduleFile reports it with its own
        // data-error code.
        if(serverFileName == null || serverFileName.equalsIgnoreCase("")){
            throw new IllegalArgumentException(" IllegalArgumentException serverFileName is null or empty : "+serverFileName);
        }

        String prefFileName = getLastedFileName(context);
        if(prefFileName.equalsIgnoreCase("")){
            setStatus(context, "PrefDataNotExistPrepareDownload", "準備下載資料階段");
            isNeedToDownload = true;
            Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, pref沒資料, isNeedToDownload = true" );
        }
        else{
            //最後一次下載的檔名,與Server上次比對到的目標檔名一樣,還要檢查檔案是否存在
            if(prefFileName.equalsIgnoreCase(serverFileName)){
                File databaseFile;
                String databaseFileStr = (context.getApplicationInfo().dataDir)+ File.separator
                        +"databases"+File.separator+"schedule.json";
                databaseFile = new File(databaseFileStr);
                // Existence is checked for schedule.json in the app's databases folder, not for
                // the file named by serverFileName.
                if(databaseFile.exists()){
                    isNeedToDownload = false;
                    Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, pref 檔名("+prefFileName+") server檔名("
                            +serverFileName+")，檔名一樣，資料庫也存在, isNeedToDownload = false");
                    EpgDatabaseHelper epgDatabaseHelper = new EpgDatabaseHelper(context);
                    // When the JSON file is present but the database check fails, a download is
                    // requested without writing a new status.
                    if(epgDatabaseHelper.checkDatabase()){
                        setStatus(context, "FileIsNewest", "已是最新版本資料");
                    }else{
                        isNeedToDownload = true;
                    }
                }else{//pref檔名與server上次比對到的目標檔名一樣,但資料庫不存在
                    isNeedToDownload = true;
                    setStatus(context, "DbNotExistPrepareDownload", "準備下載資料庫階段");
                    Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, pref 檔名("+prefFileName+") server檔名("
                            +serverFileName+")，檔名一樣，但【資料庫不存在】, isNeedToDownload = true");

                    // The stored name is cleared, so the next check takes the empty-preference
                    // branch until a new name is saved.
                    saveLastedFileName(context, "");
                }
            }else{
                isNeedToDownload = true;
                Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, pref 檔名("+prefFileName+") server檔名("
                        +serverFileName+")，檔名不一樣， isNeedToDownload = true");
                setStatus(context, "FileNotMatchPrepareDownload", "準備下載資料庫階段");
            }
        }
        return isNeedToDownload;
    }
    /**
     * Requires at least one element; nextFileName ensures this before calling. It returns a new
     * array, so the caller's original array is not changed.
     */
    private String[] rotateArray(String[] input) {
        String output[] = new String[input.length];
        for(int i = 1; i < input.length; i++) {
            output[i-1] = input[i];
        }
        output[input.length-1] = input[0];
        return output;
    }
    /**
     * Reads the whole file into memory in chunks of up to 512000 bytes, appending each chunk until
     * read returns -1, and returns the collected bytes.
     */
    final byte[] readFileBytes(String sourceFilePath)
            throws IOException
    {
        final int BUFFER_SIZE = 512000;
        inputStream= new BufferedInputStream(new FileInputStream(sourceFilePath));
                            byteBuffer = null;
                            byteBuffer = new ByteArrayOutputStream();
        readBuffer = new byte[BUFFER_SIZE];
        bytesRead = inputStream.read(readBuffer);

                            while(bytesRead != -1) {
                                byteBuffer.write(readBuffer, 0, bytesRead);
            bytesRead = inputStream.read(readBuffer);
                            }
        // The stream is closed only after a full read; if a read throws, the exception leaves this
        // method before this line.
        inputStream.close();
        inputStream = null;
                            byte allBytes[] = null;
                            allBytes = byteBuffer.toByteArray();
        return allBytes;
    }
    /**
     * Writes code and message with two separate commits, so a reader between them can see the new
     * code with the old message.
     */
    final void setStatus(Context context, String StatusCode, String StatusMessage){
        this.saveStatusCode(context, StatusCode);
        this.saveStatusMessage(context, StatusMessage);
    }
    private boolean saveStatusCode(Context context, String StatusCode){
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Schedule_download_status_code", StatusCode);
        // commit writes synchronously and returns whether the write succeeded; callers in this
        // class ignore the result.
        return editor.commit();
    }
    private boolean saveStatusMessage(Context context, String StatusMessage){
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Schedule_download_status_message", StatusMessage);
        return editor.commit();
    }

    final boolean saveLastedFileName(Context context, String lastedFileName){
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Schedule_lasted_file_name", lastedFileName);
        return editor.commit();
    }
    
    // Extracts every file entry of the zip into the folder under the given name, then deletes the zip
    public static void unzip(Context context, String inputZipFullPathAndName, String inputFolderFullPath, String outputZipFile) throws IOException {
        BufferedOutputStream dest = null;

        BufferedInputStream is = null;
        ZipEntry entry;
        ZipFile zipfile;
        File destFolder = new File(inputFolderFullPath);
        // mkdir creates only the last folder level, so the parent path must already exist.
        if (!destFolder.exists()) {
            destFolder.mkdir();
        }
        try {
            zipfile = new ZipFile(inputZipFullPathAndName);

            Enumeration e = zipfile.entries();

            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                if (entry.isDirectory()) {
                    // Every entry, directory or file, maps to the same outputZipFile name inside
                    // destFolder.
                    File destFile = new File(destFolder, outputZipFile);
                    destFile.mkdir();
                } else {
                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    // Each file entry writes to the same destination, so with several file entries
                    // the last one written remains.
                    File destFile = new File(destFolder, outputZipFile);

                    dest = new BufferedOutputStream(new FileOutputStream(destFile));

                    byte[] buffer = new byte[8192];
                    int readSize = 0;
                    while (true) {
                        readSize = is.read(buffer);
                        // A read of zero or -1 ends the copy of this entry.
                        if (readSize > 0) {
                            dest.write(buffer, 0, readSize);
                        } else {
                            break;
                        }
                    }
                    dest.flush();
                }
            }
            // The archive is deleted only after every entry has been processed, and a failed
            // delete is ignored.
            try {
                File zipFile = new File(inputZipFullPathAndName);
                if (zipFile.isFile())
                    zipFile.delete();
            } catch (Exception ignored) {
            }

        } catch (ZipException ze) {
            ze.printStackTrace();
            // Exceptions are printed and rethrown, so the caller still sees the failure, and the
            // zip is kept.
            throw ze;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }finally{
            try{
                if(is != null){
                    is.close();
                }
                if(dest != null) {
                    dest.close();
                }
            }catch(Exception e1){
            }
        }
    }

    /**
     * Checks whether the server file differs from the local one and downloads it if needed.
     */
    public void downloadScheduleFile(final Context context, final ScheduleCallback callback) throws NullPointerException {
        Objects.requireNonNull(callback, " downloadScheduleFile fail, callback is null");
        // Clears the stored status code and message first, so a stale status from an earlier run
        // is not left behind.
        resetStatus(context);
        boolean isNeedToDownload;
        String URL = nextFileName();
        final String targetDownloadFilePathStr;

        // An empty result comes from nextFileName when no candidate list has been set.
        if(URL == null || URL.equalsIgnoreCase("")){
            setStatus(context, "EpgUrlNotFound", "伺服器資料網址異常");
            callback.fail("ERR0x0000800", "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100");
        }
        else {
            // The server file name is derived from the URL alone; no request is made to the server
            // here.
            String serverFileName = URLUtil.guessFileName(URL, null, null);
            Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 伺服器檔名:"+serverFileName);
            try {
                isNeedToDownload = checkNeedDownload(context, serverFileName);
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
                callback.fail("ERR0x0000801", "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100");
                return;
            } catch(Exception e){
                e.printStackTrace();
                setStatus(context, "CheckDbVersionError", "與伺服器資料比對錯誤 ("+e.getMessage()+")");
                callback.fail("ERR0x0005519", "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                return;
            }
            if (!isNeedToDownload) {
                Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, isNeedToDownload = "+isNeedToDownload+", 不用下載，回傳success");
                // Passes false as the replaced flag, since no new file was fetched.
                callback.success(isNeedToDownload);
            }
            else {
                Log.debug(logTag, "ScheduleDownloadHandler isNeedToDownload : "+isNeedToDownload);
                String serverSHA1;
                try {
                    // The pattern is a regular expression, so each dot matches any character. For
                    // "schedule.zip.abc123" the result is "abc123"; a name without the prefix
                    // comes back unchanged.
                    serverSHA1 =
                        serverFileName.replaceAll("schedule.zip.", "");
                    Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 要下載, serverSHA1 = "+serverSHA1);
                } catch (Exception e) {
                    e.printStackTrace();
                    setStatus(context, "ParseServerFileNameException", "伺服器檔案名稱格式錯誤 ("+e.getMessage()+")");
                    Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 要下載, 用檔名取 serverSHA1 Exception :"+e.getMessage() + " 下載失敗!");
                    callback.fail("ERR0x0000802", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                    return;
                }
                // An empty hash can result only when the whole name matched the pattern, for
                // example a name of exactly "schedule.zip.".
                if (serverSHA1 == null || serverSHA1.equalsIgnoreCase("")) {
                    Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 要下載, 用檔名取 serverSHA1 得到 【"+serverSHA1+"】 下載失敗!");
                    callback.fail("ERR0x0000802", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                    return;
                }

                // Both fields are set before startDownload, so they are in place on the instance
                // given to the download thread.
                this.serverSha1 = serverSHA1;
                lastedFileName = serverFileName;
                Log.debug(logTag, "ScheduleDownloadHandler 流程檢查, 要下載, serverSHA1 ("+serverSHA1+") , serverFileName (" +
                        serverFileName + ")");

                // The archive is saved under its server file name in the app's databases folder,
                // next to schedule.json.
                targetDownloadFilePathStr = (context.getApplicationInfo().dataDir) + File.separator
                        + "databases" + File.separator + serverFileName;
                startDownload(context, URL, targetDownloadFilePathStr, callback);
            }
        }
    }
    final void resetStatus(Context context){
        // Stores empty strings rather than removing the keys.
        setStatus(context, "", "");
    }

    public interface ScheduleCallback {
        /**
         * replaced is false when the local data was already current.
         */
        void success(boolean replaced);
        void fail(String errorCode, String errorMessage);
    }
    public void setFileNames(String[] names) {
        // Stores the caller's array as it is; the first rotation replaces it with a new array.
        fileNames = names;
    }
    public void setForced(boolean bool) {
        this.forced = bool;
    }
}
