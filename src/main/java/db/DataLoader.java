package db;

import app.net.StringRequestTask;

/**
 * Loads the event button JSON of a project; the listener gets the raw JSON text.
 */
public interface DataLoader {
    /**
     * When noCache is true, the request is built with noCache.
     */
    void loadEvent(boolean noCache, String projectCode, StringRequestTask.StringResultListener listener);
}
