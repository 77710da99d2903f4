/*
 * Performs a blocking HTTP GET into a file, treating only status 200 as success, and repeats the
 * whole request after a one-second pause while attempts remain. download drives the retry loop and
 * reports to the listener once; fetch makes a single attempt and throws on any failure.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on the calling thread, retrying a failed attempt up to the retry
 * count, one second apart; the listener hears the finished file or the last failure.
 */
public class FileDownloader {

    public interface DownloadListener {
        /** The download failed; waitTime is how many attempts were made. */
        void onDownloadError(Exception e, int waitTime);

        void onDownloadFinish(int statusCode, String url, String writeFileTo);
    }

    /**
     * Number of attempts, not extra retries: the default 1 means a single try.
     */
    private int retryCount = 1;
    private int timeoutSeconds = 15;

    public void setRetryCount(int retryCount) {
        // Clamped so that 0 or a negative value still gives one attempt.
        this.retryCount = Math.max(1, retryCount);
    }

    public void setTimeout(int seconds) {
        // Converted to milliseconds for both the connect and read timeouts: 15 becomes 15000.
        this.timeoutSeconds = seconds;
    }

    public void download(String url, String filePath, DownloadListener listener) {
        Exception last = null;
        for (int attempt = 1; attempt <= retryCount; attempt++) {
            try {
                int status = fetch(url, filePath);
                listener.onDownloadFinish(status, url, filePath);
                return;
            } catch (Exception e) {
                last = e;
                // No pause follows the final attempt.
                if (attempt < retryCount) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        // An interrupt during the pause stops further attempts and reports the
                        // last failure.
                        break;
                    }
                }
            }
        }
        // Receives the configured retryCount as its second argument.
        listener.onDownloadError(last, retryCount);
    }

    private int fetch(String url, String filePath) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutSeconds * 1000);
        connection.setReadTimeout(timeoutSeconds * 1000);
        int status = connection.getResponseCode();
        // Only 200 counts; a 206 or a redirect status throws and uses up an attempt.
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + url);
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            // Creates missing parent directories; the result is not checked, so a failure shows up
            // when the file is opened.
            file.getParentFile().mkdirs();
        }
        // FileOutputStream replaces any existing content of the file.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        } finally {
            connection.disconnect();
        }
        return status;
    }
}
