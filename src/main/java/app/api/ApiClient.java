package app.api;

import app.net.StringRequestTask;

/**
 * Fetches one plain (non JSON-RPC) document and hands back its text.
 */
public interface ApiClient {
    /**
     * The result arrives through the listener; nothing is returned.
     */
    void request(StringRequestTask.StringResultListener listener);
}
