/*
 * Downloads the body of a URL into a named file inside a folder, then reports either the written
 * File or a failure to a DownloadCallback. The constructor stores its arguments and at once
 * creates the folder and fixes the output path. doInBackground fetches the URL and writes the
 * file, returning the File on success or null on any failure. onPostExecute turns that value into
 * exactly one callback call.
 */
package app.download;

import be.a0_2;
import be.c0_2;
import be.e0_2;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.net.CancellableTask;

import text.validation.StringUtils;

import com.normedex.lib.utils.Log;

public class DownloadTask extends CancellableTask<Void, Void, File> {

    private final String tag;
    private final DownloadCallback callback;
    private final String fileName;
    private final String url;
    private final String folder;
    private File directory;
    private File outFile;

    public interface DownloadCallback {
        void onDownloaded(File file, String folder);

        void onFailure(String errorMessage);
    }

    public DownloadTask(String folder,
                        String fileName,
                        String url,
                        DownloadCallback callback) {
        tag = DownloadTask.class.getSimpleName();
        this.folder = folder;
        this.fileName = fileName;
        this.url = url;
        this.callback = callback;
        Log.debug(tag, "download zip file url = " + url);
        prepareFiles();
    }

    private void prepareFiles() {
        directory = new File(folder);
        // mkdir creates only the last path level and its result is ignored; if a parent is
        // missing, opening the FileOutputStream later throws, so the task ends in onFailure.
        if (!directory.exists()) directory.mkdir();
        // For example, folder "/data/dl" and fileName "a.zip" give "/data/dl/a.zip".
        outFile = new File(folder + File.separator + fileName);
        Log.debug(tag, "download zip file path = " + outFile.getAbsolutePath());
    }

    @Override
    protected File doInBackground(Void... voids) {
        // An empty url returns null before any request is built, which onPostExecute reports as a
        // failure.
        if (StringUtils.isEmpty(url)) return null;
        a0_2 client = new a0_2();
        c0_2 request = new c0_2.a_2()
                .i(url)
                .b();

        try {
            e0_2 response = FirebasePerfOkHttpClient.execute(client.w(request));
            // When response.p() is false, the thrown IOException falls into the catch below, so
            // the method returns null.
            if (!response.p()) {
                throw new IOException("Failed to download file: " + request);
            }

            FileOutputStream fos = new FileOutputStream(outFile);
            // The whole value of response.a().a() is written in one call, overwriting any existing
            // file at outFile.
            fos.write(response.a().a());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outFile;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (callback != null) {
            // A null file, from any failing path above, becomes onFailure("File is Null").
            if (file != null)
                callback.onDownloaded(file, folder);
            else callback.onFailure("File is Null");
        }
    }
}
