/*
 * Fetches up to three images over HttpURLConnection on an executor thread, then on the main looper
 * builds them into a StateListDrawable. It passes the drawable and the constructor's index to the
 * listener. loadWithMode lets the caller supply another executor; with that executor, the ordering
 * that load() keeps is not guaranteed.
 */
package icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads the normal, selected and focused images of one menu icon and hands them back as one
 * StateListDrawable, on the main thread, with the index it was made for. load() runs the loads
 * one after another, so callbacks keep the order of the calls.
 */
public class IconLoader {
    private static final String TAG = "IconLoader";
    /**
     * Static, so every IconLoader's load() shares this one thread, including loads from different
     * instances.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Listener {
        void onIconLoaded(StateListDrawable drawable, int index);
    }

    private final Listener listener;
    private final int index;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IconLoader(Listener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    public void load(String[] urls) {
        loadWithMode(DEFAULT_EXECUTOR, urls);
    }

    public void loadWithMode(Executor executor, final String[] urls) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The three downloads run one after another on the executor thread: entry 0 is
                // normal, 1 is selected and 2 is focused. Each may come back null.
                final Drawable normal = download(urls, 0);
                final Drawable selected = download(urls, 1);
                final Drawable focused = download(urls, 2);
                // The drawable is built and the listener is called on the main thread, through
                // mainHandler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StateListDrawable drawable = new StateListDrawable();
                        // Selected and pressed share the selected image. Entries are added most
                        // specific first because StateListDrawable uses the first entry whose
                        // states match. The empty-state normal entry must come last, or it would
                        // match every state.
                        if (selected != null) {
                            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
                            drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
                        }
                        if (focused != null) {
                            drawable.addState(new int[]{android.R.attr.state_focused}, focused);
                        }
                        if (normal != null) {
                            drawable.addState(new int[]{}, normal);
                        }
                        // The listener is called even when every download failed; in that case the
                        // drawable holds no states.
                        if (listener != null) {
                            listener.onIconLoaded(drawable, index);
                        }
                    }
                });
            }
        });
    }

    private Drawable download(String[] urls, int position) {
        // A null array, a missing entry, or a null or empty URL returns null without a network
        // call; with a two-entry array, position 2 returns null.
        if (urls == null || urls.length <= position || urls[position] == null || urls[position].isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[position]).openConnection();
            // Ten-second connect and read limits keep a stalled server from holding the executor
            // thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null when the bytes are not a decodable image.
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(LitvApplication.getInstance().getResources(), bitmap);
        } catch (Exception e) {
            Log.warn(TAG, " load icon fail, url = " + urls[position] + ", " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return after a failed decode.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
