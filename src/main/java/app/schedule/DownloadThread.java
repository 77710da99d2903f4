/*
 * Runs one download on its own thread and passes itself to DownloadResultListener, so the listener
 * can reach the handler, context and callback. The callback may be null, and the listener checks
 * it before each use.
 */
package app.schedule;

import android.content.Context;

import app.download.FileDownloader;

class DownloadThread extends Thread {
    final ScheduleDescriptionDownloadHandler handler;
    final String url;
    final String filePath;
    final Context context;
    final ScheduleDescriptionDownloadHandler.DownloadCallback callback;

    @Override
    public void run() {
        //開啟下載
        final FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.setTimeout(10);
        // All further work, whether success or failure, happens in the listener's methods.
        fileDownloader.download(url, filePath, new DownloadResultListener(this));
    }

    DownloadThread(ScheduleDescriptionDownloadHandler handler, String url, String filePath, Context context, ScheduleDescriptionDownloadHandler.DownloadCallback callback) {
        this.handler = handler;
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        this.callback = callback;
    }

}
