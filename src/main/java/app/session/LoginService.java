/*
 * Contract for keeping a streaming session alive: login starts it and stopStream ends it.
 * SessionCallback reports invalid sessions, HTTP failures and API errors.
 */
package app.session;

import app.error.ApiError;

public interface LoginService {

    interface SessionCallback {
        void onSessionInvalid();

        void onFailure(int code, String result);

        void onError(ApiError error);
    }

    void login(String accountId, String accountToken, String sessionId);

    void stopStream();

    void setListener(SessionCallback listener);
}
