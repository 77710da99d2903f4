/*
 * Runs one download off the caller's thread. run() builds a FileDownloader with 10 retries, then
 * downloads url to filePath. The results go to a DownloadCallback bound to this thread, which
 * reads the downloader, context and callback set by the constructor.
 */
package app.schedule;

import android.content.Context;
import app.download.FileDownloader;

class ScheduleDownloadThread extends Thread {

    final ScheduleDownloader downloader;
    final String url;
    final String filePath;
    final Context context;
    final ScheduleDownloader.ScheduleCallback callback;

    @Override
    public void run() {
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.setRetryCount(10);
        fileDownloader.download(url, filePath, new DownloadCallback(ScheduleDownloadThread.this));
    }

    ScheduleDownloadThread(ScheduleDownloader downloader, String url, String filePath,
                   Context context, ScheduleDownloader.ScheduleCallback callback) {
        this.downloader = downloader;
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.callback = callback;
    }
}
