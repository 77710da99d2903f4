package app.auth.garladex;

import app.net.StringRequestTask;

/**
 * GarlaDex authentication
 */
public interface GarlaDexAuthApi {

    /**
     * isGuest and userInfo are accepted but not used by GarlaDexAuthClient.
     */
    void requestAuth(boolean isGuest, String userInfo,
                     StringRequestTask.StringResultListener listeners);
}
