/*
 * Fetches the auto-test config on a background thread and keeps the parsed test items in a
 * singleton that lasts for the whole process. setConfigUrls supplies the URLs. loadConfig then
 * tries them in order and stops at the first one that both downloads and parses, and getTestItems
 * returns what it parsed. The TestConfigListener hears the outcome on the main thread: success
 * after a good URL, or fail naming the last URL tried and its error.
 */
package app.schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.data.config.GetAutoTestConfig;
import com.normedex.lib.data.config.object.TestItems;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads the basic network test's items (test_items of the auto-test config JSON) from the first
 * config URL that answers, and keeps them for the rest of the process.
 */
public class TestConfigManager {

    public interface TestConfigListener {
        void fail(String url, String message);

        void success(boolean loaded);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TestConfigManager instance;
    private Context context;
    private String[] configUrls = new String[0];
    /**
     * Null until a load succeeds; a failed load leaves the previous value in place.
     */
    private ArrayList<TestItems> testItems;

    public static TestConfigManager getInstance() {
        if (instance == null) {
            instance = new TestConfigManager();
        }
        return instance;
    }

    public TestConfigManager withContext(Context context) {
        // Keeps the application context, not the given one, so this static instance does not hold
        // an activity.
        this.context = context.getApplicationContext();
        return this;
    }

    public void setConfigUrls(String[] configUrls) {
        this.configUrls = configUrls;
    }

    public ArrayList<TestItems> getTestItems() {
        return testItems;
    }

    public void loadConfig(Context context, final TestConfigListener listener) {
        withContext(context);
        // The array is read once here, so a setConfigUrls call during the load does not change
        // which URLs are tried.
        final String[] urls = configUrls;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String lastUrl = "";
                String lastError = "";
                // With no URLs the loop is skipped and fail is posted at once.
                for (String url : urls) {
                    lastUrl = url;
                    try {
                        GetAutoTestConfig config = new GetAutoTestConfig();
                        config.parseJson(read(url));
                        testItems = ((GetAutoTestConfig) config.getData()).test_items;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.success(true);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        // Any failure moves on to the next URL, whether it comes from connecting,
                        // parsing or the cast of the parsed data; a null message becomes the text
                        // "null".
                        lastError = String.valueOf(e.getMessage());
                    }
                }
                final String failedUrl = lastUrl;
                final String message = lastError;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.fail(failedUrl, message);
                    }
                });
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read wait at most 10,000 ms before throwing.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops at end of stream (-1); the body is decoded as UTF-8 only once it is fully
            // read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
