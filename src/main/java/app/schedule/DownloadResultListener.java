/*
 * Handles the result of a file download started by DownloadThread. It reads the downloaded
 * archive, unzips a JSON description into the app's databases directory, and reports the outcome
 * through the thread's callback. All state it touches lives on the thread: the handler's
 * serverSha1 and serverFileName fields, its stored status and its log tag. Every failure path
 * clears serverSha1 and serverFileName, records a status, and calls fail once if a callback
 * exists. The single success path stores the file name, resets the status and calls success(true).
 */
package app.schedule;

import com.normedex.lib.utils.Log;

import java.io.File;
import java.io.IOException;

import app.download.FileDownloader;

class DownloadResultListener implements FileDownloader.DownloadListener {
    final DownloadThread thread;

    @Override
    public void onDownloadError(Exception e, int errorStatus) {
        // The error code passed to fail is fixed here, so errorStatus shows up only in the stored
        // status text.
        thread.handler.serverSha1 = "";
        thread.handler.serverFileName = "";
        thread.handler.setStatus(thread.context, "DownloadIOException", "下載資料失敗 (" + errorStatus + ")");
        if (thread.callback != null) {
            thread.callback.fail("ERR0x0000803", "網路異常，請確認網路連線後再試，謝謝！");
        }
    }

    @Override
    public void onDownloadFinish(int downloadId, String fileUrl, String runtimePath) {
        Log.debug(thread.handler.logTag, thread.handler.logTag + " 流程檢查, 下載完成, WebDownloadFinish ");
        File downloadFile = new File(runtimePath);
        // The file is made readable and executable for all users, but writable for its owner only,
        // because setWritable(true) defaults to owner-only.
        downloadFile.setExecutable(true, false);
        downloadFile.setReadable(true, false);
        downloadFile.setWritable(true);

        // This local can stay final because the catch block returns, so it is only used after a
        // successful read.
        final byte[] lzBytes;
        try {
            lzBytes = thread.handler.readFileBytes(runtimePath);
            Log.debug(thread.handler.logTag, thread.handler.logTag + " 流程檢查, 下載完成, 讀取下載檔案的byte array 成功 ");
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting here keeps an unreadable file from staying at runtimePath.
            downloadFile.delete();
            thread.handler.serverSha1 = "";
            thread.handler.serverFileName = "";
            thread.handler.setStatus(thread.context, "ReadFileIOException", "讀取新版本資料失敗");
            Log.error(thread.handler.logTag, thread.handler.logTag + " 流程檢查, 下載完成, 讀取下載檔案的byte array 失敗，IOException : " + e.getMessage());
            if (thread.callback != null) {
                thread.callback.fail("ERR0x0000804", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
            }
            return;
        }

        // A null or zero-length read falls to the else branch and gets ERR0x0000804, the same code
        // as a read exception, so only the status key and the log tell the two apart.
        if (lzBytes != null && lzBytes.length > 0) {
            // The path ends with a separator, so the JSON path built below needs no extra
            // separator.
            String zipPath = thread.context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator;
            String jsonFileName = "scheduleDescription.json";
            try {
                ScheduleDescriptionDownloadHandler.unzip(thread.context, runtimePath, zipPath, jsonFileName);
                Log.debug(thread.handler.logTag, thread.handler.logTag + " 流程檢查，下載完成，解壓縮成功 !");
                thread.handler.setStatus(thread.context, "UnzipSuccess", "解壓縮成功階段");
            } catch (Exception e) {
                e.printStackTrace();
                downloadFile.delete();
                thread.handler.serverSha1 = "";
                thread.handler.serverFileName = "";
                Log.error(thread.handler.logTag, thread.handler.logTag + " 流程檢查，下載完成，解壓縮失敗 ! Exception : " + e.getMessage());
                thread.handler.setStatus(thread.context, "UnzipException", "解壓縮失敗 (" + e.getMessage() + ")");
                if (thread.callback != null) {
                    thread.callback.fail("ERR0x0000807", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                }
                return;
            }

            String jsonFilePath = zipPath + jsonFileName;
            File jsonFile = new File(jsonFilePath);
            // A successful unzip call is not enough: success also requires the JSON file to exist
            // afterwards.
            if (jsonFile.exists()) {
                jsonFile.setExecutable(true, false);
                jsonFile.setReadable(true, false);
                jsonFile.setWritable(true);
                // The server file name is saved before the status is cleared and before the caller
                // hears of success.
                thread.handler.setLastFileName(thread.context, thread.handler.serverFileName);
                thread.handler.resetStatus(thread.context);
                if (thread.callback != null) {
                    thread.callback.success(true);
                }
            } else {
                // A missing JSON file gets ERR0x0000807, the same code as an exception thrown
                // during unzip.
                downloadFile.delete();
                thread.handler.serverSha1 = "";
                thread.handler.serverFileName = "";
                thread.handler.setStatus(thread.context, "UnzipFileNotFound", "解壓縮失敗，檔案不存在");
                if (thread.callback != null) {
                    thread.callback.fail("ERR0x0000807", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                }
            }
        } else {
            thread.handler.serverSha1 = "";
            thread.handler.serverFileName = "";
            downloadFile.delete();
            thread.handler.setStatus(thread.context, "ReadFileEmpty", "讀取新版本資料失敗");
            Log.error(thread.handler.logTag, thread.handler.logTag + " 流程檢查, 下載完成, 讀取下載檔案的byte array 失敗，沒有exception，但取到的byte array = null or empty");
            if (thread.callback != null) {
                thread.callback.fail("ERR0x0000804", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
            }
        }
    }

    DownloadResultListener(DownloadThread thread) {
        this.thread = thread;
    }

}
