/*
 * Handles the result of one schedule download. On error, it clears the downloader's serverSha1 and
 * lastedFileName, records a status and reports failure. On finish, it reads the archive's bytes,
 * unzips schedule.json into the app's databases directory and checks that the file exists. Each
 * failing step deletes the downloaded file, clears the same two fields, records its own status key
 * and reports a failure code. Only when the JSON file exists does it save lastedFileName, reset
 * the status and call success(true). All shared state comes through the owning
 * ScheduleDownloadThread.
 */
package app.schedule;

import com.normedex.lib.utils.Log;

import java.io.File;
import java.io.IOException;

import app.download.FileDownloader;

class DownloadCallback implements FileDownloader.DownloadListener {

    /**
     * Supplies the downloader whose fields are cleared or saved, the context for status calls, and
     * the callback, which may be null and is checked before each use.
     */
    final ScheduleDownloadThread thread;

    @Override
    public void onDownloadError(Exception e, int waitTime) {
        // These two fields are cleared on every failure path in this class, and only the success
        // path saves lastedFileName.
        thread.downloader.serverSha1 = "";
        thread.downloader.lastedFileName = "";
        thread.downloader.setStatus(thread.context, "DownloadIOException", "下載資料失敗 ("+waitTime+")");

        if (thread.callback != null)
            thread.callback.fail("ERR0x0000803", "網路異常，請確認網路連線後再試，謝謝！");
    }

    @Override
    public void onDownloadFinish(int statusCode, String url, String writeFileTo) {
        Log.debug(thread.downloader.logTag, "ScheduleDownloadHandler 流程檢查, 下載完成, WebDownloadFinish ");
        File downloadedFile;
        downloadedFile = new File(writeFileTo);
        // The second argument is ownerOnly, so the archive is not executable by anyone and is
        // readable and writable only by its owner.
        downloadedFile.setExecutable(false, false);
        downloadedFile.setReadable(true, true);
        downloadedFile.setWritable(true, true);
        byte storeFileContentReadBytes[] = null;
        try {
            // If the file cannot be read, the IOException branch deletes it, reports ERR0x0000804
            // and returns before any unzip.
            storeFileContentReadBytes = thread.downloader.readFileBytes(writeFileTo);
            Log.debug(thread.downloader.logTag, "ScheduleDownloadHandler 流程檢查, 下載完成, 讀取下載檔案的byte array 成功 ");
        } catch (IOException e) {
            e.printStackTrace();
            downloadedFile.delete();
            thread.downloader.serverSha1 = "";
            thread.downloader.lastedFileName = "";

            thread.downloader.setStatus(thread.context, "ReadFileIOException", "讀取新版本資料失敗");

            Log.error(thread.downloader.logTag, "ScheduleDownloadHandler 流程檢查, 下載完成, 讀取下載檔案的byte array 失敗，IOException : "+e.getMessage());
            if(thread.callback != null)
                thread.callback.fail("ERR0x0000804", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
            return;
        }
        // A read that returns null or no bytes fails the same way with status key ReadFileEmpty,
        // and the else branch keeps unzip from running.
        if (storeFileContentReadBytes == null || storeFileContentReadBytes.length <= 0) {
            thread.downloader.serverSha1 = "";
            thread.downloader.lastedFileName = "";
            downloadedFile.delete();
            thread.downloader.setStatus(thread.context, "ReadFileEmpty", "讀取新版本資料失敗");

            Log.error(thread.downloader.logTag, "ScheduleDownloadHandler 流程檢查, 下載完成, 讀取下載檔案的byte array 失敗，沒有exception，但取到的byte array = null or empty");
            if(thread.callback != null){
                thread.callback.fail("ERR0x0000804", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
            }
        }
        else {
            // The trailing separator lets "schedule.json" be appended directly, so dataDir
            // /data/data/pkg gives /data/data/pkg/databases/schedule.json.
            String destFilePathForEPGjson = (thread.context.getApplicationInfo().dataDir) + File.separator + "databases"+File.separator;
            try{
                // Any exception from unzip, not only IOException, deletes the archive and reports
                // ERR0x0000807.
                ScheduleDownloader.unzip(thread.context, writeFileTo, destFilePathForEPGjson, "schedule.json");
                Log.debug(thread.downloader.logTag, "ScheduleDownloadHandler 流程檢查，下載完成，解壓縮成功 !");
                thread.downloader.setStatus(thread.context, "UnzipSuccess", "解壓縮成功階段");

            }catch (Exception e){
                e.printStackTrace();
                downloadedFile.delete();
                thread.downloader.serverSha1 = "";
                thread.downloader.lastedFileName = "";
                Log.error(thread.downloader.logTag, "ScheduleDownloadHandler 流程檢查，下載完成，解壓縮失敗 ! Exception : "+e.getMessage());
                thread.downloader.setStatus(thread.context, "UnzipException", "解壓縮失敗 ("+e.getMessage()+")");
                if(thread.callback != null){
                    thread.callback.fail("ERR0x0000807", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                }
                return;
            }
            String jsonFilePath = destFilePathForEPGjson + "schedule.json";

            File jsonFile = new File(jsonFilePath);
            // A successful unzip is not taken as proof that schedule.json was written, so its
            // existence is checked separately.
            if (!jsonFile.exists()) {
                downloadedFile.delete();
                thread.downloader.serverSha1 = "";
                thread.downloader.lastedFileName = "";
                thread.downloader.setStatus(thread.context, "UnzipFileNotFound", "解壓縮失敗，檔案不存在");
                if(thread.callback != null){
                    thread.callback.fail("ERR0x0000807", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                }
            }else{
                // The extracted JSON becomes readable and executable by everyone but writable only
                // by its owner.
                jsonFile.setExecutable(true, false);
                jsonFile.setReadable(true, false);
                jsonFile.setWritable(true, true);

                // Saving the name and resetting the status happen before success is reported.
                thread.downloader.saveLastedFileName(thread.context, thread.downloader.lastedFileName);
                thread.downloader.resetStatus(thread.context);
                if (thread.callback != null) {
                    thread.callback.success(true);
                }
            }
        }
    }

    DownloadCallback(ScheduleDownloadThread thread) {
        this.thread = thread;
    }
}
