/*
 * Loads image bytes by asset ID through three levels: an in-memory map, a file in the app cache
 * directory, then an HTTP download. loadImage starts a new thread per call, which checks the map
 * and the file and otherwise calls enqueueDownload. That picks one of eight HandlerThread-backed
 * DownloadHandlers in turn and posts an ImageRequest to it. The handler downloads with
 * downloadBytes, stores the bytes in the map and the cache file, and reports through
 * ImageCallback, so callbacks may run on background threads. The map and the context are shared
 * state of the singleton.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class ImageLoader {
    /**
     * When true, handlers add requests to pendingTasks instead of downloading.
     */
    private static boolean paused = false;
    /**
     * Created on the first getInstance call.
     */
    private static ImageLoader instance;
    /**
     * Maps asset ID to image bytes; writes happen inside blocks synchronized on the loader.
     */
    private HashMap<String, byte[]> memoryCache = null;
    ArrayList<ImageRequest> pendingTasks;
    private HandlerThread queueThread = null;
    /**
     * Eight worker threads, each paired with the DownloadHandler at the same index.
     */
    private final HandlerThread[] threads = new HandlerThread[8];
    private final DownloadHandler[] handlers = new DownloadHandler[8];
    private DownloadHandler queueHandler = null;
    /**
     * Index of the next handler enqueueDownload will use.
     */
    private int roundRobinIndex = 0;
    /**
     * Hosts prefixed to relative paths; when null or empty, relative paths fail with url is empty.
     */
    private String[] cdnHosts = null;
    /**
     * Set by loadImage from a non-null argument and read for connectivity checks and the file
     * cache.
     */
    private Context context = null;

    /**
     * Returns null for null bytes. RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha,
     * so a 100x100 image takes 20,000 bytes. Undecodable bytes give a null bitmap, which is still
     * wrapped in a BitmapDrawable.
     */
    public static Drawable decodeDrawable(Resources resources, byte[] bytes) {
        Drawable drawable = null;
        if (bytes == null)
            return drawable;
        try {
            InputStream imageStream = new ByteArrayInputStream(bytes);
            BitmapFactory.Options bfOptions = new BitmapFactory.Options();
            bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bfOptions.inPurgeable = true;
            bfOptions.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bfOptions);
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            drawable = new BitmapDrawable(resources, bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return drawable;
    }

    /**
     * Synchronized, so roundRobinIndex advances under one lock.
     */
    private synchronized void enqueueDownload(String path, String assetId, ImageCallback callback) {
        //check network available
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // With no connection the callback fails at once, before any handler is chosen.
        if (networkInfo == null || networkInfo.isConnected() == false) {
            callback.onFailure(" netowrk is gone ");
            return;
        }

        Handler handler = null;
        Message message = null;
        // Handlers are taken in turn from index 0 upward, and the index wraps to 0 after the last
        // one.
        if (roundRobinIndex < this.handlers.length) {
            handler = this.handlers[roundRobinIndex];
            message = handler.obtainMessage();
            roundRobinIndex++;
        } else {
            roundRobinIndex = 0;
            message = this.handlers[roundRobinIndex].obtainMessage();
            handler = this.handlers[roundRobinIndex];
        }

        ImageRequest req = new ImageRequest();
        req.assetId = assetId;
        req.callback = callback;
        //url process
        if (path.startsWith("http") || path.startsWith("https")) {
            req.url = path;
        } else {
            if (cdnHosts == null || cdnHosts.length <= 0) {
                callback.onFailure(" url is empty ");
                return;
            }
            String host = pickRandom(cdnHosts);
            req.url = host + path;
        }
        message.obj = req;

        // The request is then handled on the chosen handler's own thread.
        handler.sendMessage(message);
    }

    /**
     * Blocking GET that returns the whole body or null. It returns null for empty or non-http
     * links, no connection, a non-200 status, an unknown content length, a short read, or any
     * exception.
     */
    public static byte[] downloadBytes(Context context, String link) {
        if (link == null || link.equalsIgnoreCase("")) {
            return null;
        }
        if (!link.startsWith("http")) {//should only http(s)
            return null;
        }
        //check network available
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.isConnected() == false) {
            return null;
        }

        byte[] bytes = null;
        try {
            URL imageUrl = new URL(link);
            // Wrapped by Firebase Performance so the request is measured.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
            conn.setRequestMethod("GET");
            // These timeouts bound the connect and each read, not the whole download.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                // Responses without Content-Length, such as chunked ones, are rejected because the
                // loop below reads exactly length bytes.
                if (length < 0) {//unknown content length
                    is.close();
                    return null;
                }
                // The initial capacity is capped at 8 KB; the stream grows as needed.
                ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
                byte[] buffer = new byte[8192];
                //NOTE: it will block here, till get entire image data.
                int readIdx = 0, byteCount = 0;
                // Each read asks only for the bytes still missing, so length 20000 reads 8192,
                // 8192, then at most 3616. The loop stops early at end of stream.
                while (readIdx < length && (byteCount = is.read(buffer, 0, Math.min(buffer.length, length - readIdx))) > 0) {
                    out.write(buffer, 0, byteCount);
                    readIdx += byteCount;
                }
                // A body shorter than Content-Length yields null rather than a partial image.
                if (readIdx != length) {//wrong content
                    is.close();
                    return null;
                }
                is.close();
                bytes = out.toByteArray();
                return bytes;
            } else {
                Log.e("ImageHandler", "ImageHandler SamTrace downloadImageToByteArray resCode " + resCode + ", " + conn.getResponseMessage());
                return null;
            }
        } catch (Exception e) {
            Log.d("ImageHandler", "ImageHandler SamTrace downloadImageToByteArray Exception: " + e.getMessage() + ", link:" + link);
        }
        return null;
    }

    public static String toCacheFileName(String path) {
        try {
            String result = path;
            result = result.replace("://", "+");
            result = result.replace(".", "_");
            result = result.replace("/", "&");
            String temp = result.substring(0, result.lastIndexOf('_'));
            temp += ".";
            temp += result.substring(result.lastIndexOf('_') + 1);
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * Runs on its looper's thread; each message carries one ImageRequest.
     */
    class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ImageRequest request = (ImageRequest) msg.obj;
            String url = request.url;
            String assetId = request.assetId;
            ImageCallback callback = request.callback;

            // The memory hit is checked before assetId is validated, and its callback runs on this
            // handler thread.
            if (memoryCache.get(assetId) != null) {//from memory cache
                if (callback != null)
                    callback.onSuccess(url, memoryCache.get(assetId), true);
                return;
            }

            try {
                // Empty IDs, null and the literal text null are all rejected.
                if (assetId == null || assetId.equalsIgnoreCase("") || assetId.equalsIgnoreCase("null")) {
                    if (callback != null)
                        callback.onFailure("assetId is empty, " + assetId);
                    return;
                }

                // Parked requests get no callback here.
                if (paused == true) {//downloads are paused, keep the request for later
                    pendingTasks.add(request);
                    return;
                }

                byte[] bytes = null;

                bytes = downloadBytes(context, url);

                // Payloads of 10 bytes or less count as failures.
                if (bytes != null && bytes.length > 10) {
                    // Uses the same lock as loadImage and the synchronized methods.
                    synchronized (ImageLoader.this) {
                        memoryCache.put(assetId, bytes);
                    }
                    // The callback fires before the file is written, so a concurrent disk lookup
                    // for the same ID can still miss.
                    if (callback != null)
                        callback.onSuccess(url, bytes, false);
                    if (context != null) {
                        saveToCache(context, url, assetId, bytes);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("byte array is empty");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = " " + e.getMessage();
                Log.d("ImageHandler", "ImageHandler SamTrace DownloadImageHandler fail, url : " + url + ", error = " + errorMsg);
                if (callback != null)
                    callback.onFailure(errorMsg);
            }
        }
    }

    ;

    /**
     * Math.random is in [0,1), so the index lies between 0 and length-1; an empty array would
     * throw, which enqueueDownload rules out beforehand.
     */
    private String pickRandom(String[] array) {
        int index = (int) (Math.random() * array.length);
        return array[index];
    }

    /**
     * Carries one download from enqueueDownload to a handler.
     */
    @Deprecated
    class ImageRequest {
        public String url = "";
        public String assetId = "";
        public ImageCallback callback = null;
    }

    ;

    /**
     * Writes to the cache directory under toCacheFileName(assetId), overwriting any existing file;
     * url plays no part in the name. Being synchronized, it holds the loader lock during the
     * write. Errors are only printed, so a failed write just causes a later disk miss.
     */
    public synchronized void saveToCache(Context context, String url, String assetId, byte[] bytes) {
        String filename = toCacheFileName(assetId);
        File file = new File(context.getCacheDir(), filename);
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.write(bytes);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty URLs and URLs ending in / or /null fail at once on the caller's thread; everything
     * else runs on a new thread per call.
     */
    public void loadImage(final Context context, final String url, final String assetId, final ImageCallback callback) {
        if (url == null || url.equals("") || url.endsWith("/") || url.endsWith("/null")) {
            if (callback != null) callback.onFailure("url is not vaild");
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                if (context != null) {
                    // Replaces the shared context read later by enqueueDownload and the handlers;
                    // a null argument keeps the previous one.
                    ImageLoader.this.context = context;
                }

                synchronized (ImageLoader.this) {
                    // Once more than 500 entries are held, the whole map is dropped instead of
                    // single entries being evicted.
                    if (memoryCache != null && memoryCache.size() > 500) {
                        memoryCache.clear();
                        memoryCache = new HashMap<>();
                    }
                }
                // Entries of one byte or less count as misses.
                if (memoryCache != null && memoryCache.get(assetId) != null && memoryCache.get(assetId).length > 1) {
                    //memory cache exists, return cache
                    if (callback != null)
                        callback.onSuccess(url, memoryCache.get(assetId), true);
                    return;
                } else {
                    byte[] bmp = readFromCache(context, url, assetId);
                    int minLen = 10;
                    // Disk copies under 10 bytes are ignored and fetched again.
                    if (bmp != null && bmp.length >= minLen) {
                        //file cache exists, return cache
                        synchronized (ImageLoader.this) {
                            memoryCache.put(assetId, bmp);
                        }
                        if (callback != null)
                            callback.onSuccess(url, memoryCache.get(assetId), true);
                        return;
                    }

                    synchronized (ImageLoader.this) {
                        memoryCache.remove(memoryCache.get(assetId));
                    }
                    //download from internet
                    enqueueDownload(url, assetId, callback);
                }
            }
        };
        thread.start();
    }

    /**
     * Looks up the file named by toCacheFileName(assetId); url is not used. It allocates the
     * file's full length, does one read call, and returns null on a missing file or an I/O error.
     */
    public byte[] readFromCache(Context context, String url, String assetId) {
        String filename = toCacheFileName(assetId);
        File file = new File(context.getCacheDir(), filename);
        if (file.exists()) {
            byte[] bytes = new byte[(int) file.length()];
            BufferedInputStream stream = null;
            try {
                stream = new BufferedInputStream(new FileInputStream(file));
                stream.read(bytes, 0, bytes.length);
                stream.close();
                return bytes;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Creates the singleton lazily on the first call, without taking a lock.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Starts nine HandlerThreads: the queue thread plus eight download threads. getLooper waits
     * until each thread's looper exists, so each handler can be built right after start.
     */
    private ImageLoader() {
        queueThread = new HandlerThread("imageHandlerThread");
        queueThread.start();
        pendingTasks = new ArrayList<ImageRequest>();

        for (int i = 0; i < this.threads.length; ++i) {
            HandlerThread thread = new HandlerThread("imageHandlerThread" + i);
            thread.start();
            this.threads[i] = thread;
            this.handlers[i] = new DownloadHandler(thread.getLooper());
        }
        queueHandler = new DownloadHandler(queueThread.getLooper());
        memoryCache = new HashMap<String, byte[]>();
    }
}
