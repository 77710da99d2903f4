/*
 * Keeps a streaming session alive through a lazily created singleton. login calls the
 * continue-streaming API. A valid reply sets a minimum and a maximum deadline and starts a
 * one-second polling timer, which calls login again once the minimum deadline passes. If that
 * repeat fails, polling switches to the maximum deadline, and a failure after that is reported to
 * the listener. Credentials, flags and deadlines are fields shared by the caller, the timer thread
 * and the API callbacks. stopStream does nothing until a login reply has arrived, and either stop
 * outcome resets all state.
 */
package app.session;

import android.os.SystemClock;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.lib.utils.CustomException;

import app.error.ApiError;

import app.net.RequestTask;
import app.net.StringRequestTask;

import loadmodel.ContinueStreamingResponse;

import loadservice.ContinueStreamingApi;
import loadservice.ContinueStreamingRequest;
import loadservice.StopStreamingApi;
import loadservice.StopStreamingRequest;

import text.validation.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SessionManager implements LoginService {

    private final String tag = SessionManager.class.getSimpleName();

    private static SessionManager instance;

    private SessionCallback listener;

    private ContinueStreamingApi loginApi;
    private StopStreamingApi stopApi;

    private long lastCheckTime; // 上次重新接線的時間軸
    /**
     * Both deadlines are absolute SystemClock.elapsedRealtime() values in milliseconds.
     */
    private long nextCheckTimeMin;
    private long nextCheckTimeMax;

    /**
     * Only one timer exists at a time: each schedule method and reset cancels the previous one
     * first.
     */
    private Timer checkTimer;

    private String accountId;
    private String accountToken;
    private String sessionId;

    // 確保有執行 login 之後才查 stop
    private boolean loginSucceeded;

    /**
     * These flags record which deadline triggered the login now in flight, and the failure
     * callbacks use them to decide whether to retry or report.
     */
    private boolean minCheckTriggered;
    private boolean maxCheckTriggered;

    public static SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    private SessionManager() {
    }

    /**
     * The timer polls every second, starting at once. Once past the maximum deadline, it marks the
     * max phase, clears the min flag and logs in again. It keeps firing every second until a
     * callback cancels or replaces the timer.
     */
    private void scheduleMaxCheck() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }

        checkTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.error(tag, "Loop SystemClock.elapsedRealtime() = " + SystemClock.elapsedRealtime() + " nextCheckTimeMax = " + nextCheckTimeMax);
                if (SystemClock.elapsedRealtime() > nextCheckTimeMax) {
                    maxCheckTriggered = true;
                    minCheckTriggered = false;
                    login(accountId, accountToken, sessionId);
                }
            }
        };
        checkTimer.schedule(task, 0, 1000);
    }

    /**
     * Same polling as scheduleMaxCheck, but against the minimum deadline. It leaves
     * maxCheckTriggered untouched.
     */
    private void scheduleMinCheck() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }

        checkTimer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.warn(tag, "Loop SystemClock.elapsedRealtime() = " + SystemClock.elapsedRealtime() + " nextCheckTimeMin = " + nextCheckTimeMin);
                if (SystemClock.elapsedRealtime() > nextCheckTimeMin) {
                    minCheckTriggered = true;
                    login(accountId, accountToken, sessionId);
                }
            }
        };
        checkTimer.schedule(task, 0, 1000);
    }

    @Override
    public void login(String accountId, String accountToken, String sessionId) {
        if (loginApi == null) {
            loginApi = new ContinueStreamingRequest();
        }

        this.accountId = accountId;
        this.accountToken = accountToken;
        this.sessionId = sessionId;

        loginApi.continueStreaming(accountId, accountToken, sessionId, loginCallback);
    }

    @Override
    public void stopStream() {
        // No-op until a login reply has arrived.
        if (!loginSucceeded) return;

        if (stopApi == null) stopApi = new StopStreamingRequest();

        // A CustomException is thrown if any stored credential is empty, and no request is sent.
        if (StringUtils.isEmpty(accountId) || StringUtils.isEmpty(accountToken) || StringUtils.isEmpty(sessionId)) {
            throw new CustomException("accountId or accountToken or sessionId is empty !!");
        }

        stopApi.stopStreaming(accountId, accountToken, sessionId, stopCallback);
    }

    /**
     * Clears both phase flags and the login marker and stops polling. The stored credentials are
     * kept.
     */
    public void reset() {
        loginSucceeded = false;
        maxCheckTriggered = false;
        minCheckTriggered = false;

        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    @Override
    public void setListener(SessionCallback listener) {
        this.listener = listener;
    }

    private final RequestTask.ResultListener<ContinueStreamingResponse, ApiError> loginCallback = new RequestTask.ResultListener<ContinueStreamingResponse, ApiError>() {
        @Override
        public void onSuccess(ContinueStreamingResponse res) {
            // This is set before the null check, so even a null reply allows stopStream later.
            loginSucceeded = true;
            if (null == res) {
                // A null reply is treated like an API failure and goes through the same flag-based
                // decision.
                onFail(new ApiError("ERR0x0000708", "MSL資料錯誤，請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)1234-5678"));
                return;
            }

            if (res.isValid()) {
                // Clearing the max flag means the next failure is judged in the min phase again.
                maxCheckTriggered = false;
                lastCheckTime = SystemClock.elapsedRealtime();
                
                // Intervals are seconds. For example, lastCheckTime 10000 with min 30 and max 60
                // gives nextCheckTimeMin 40000 and nextCheckTimeMax 70000.
                nextCheckTimeMin = lastCheckTime + res.getMinCheckInterval() * 1000;
                nextCheckTimeMax = lastCheckTime + res.getMaxCheckInterval() * 1000;

                Log.warn(tag, "Loop nextCheckTimeMin = " + nextCheckTimeMin + "  nextCheckTimeMax = " + nextCheckTimeMax);

                scheduleMinCheck();
            } else {
                // An invalid session stops all polling before the listener is told.
                reset();

                if (listener != null) listener.onSessionInvalid();
            }
        }

        @Override
        public void onFail(ApiError error) {
            // 已經觸發過 nextCheckTimeMax，不管任何錯誤都回報給 listener
            if (maxCheckTriggered) {
                reset();

                if (listener != null) listener.onError(error);

                return;
            }

            // 沒有觸發過 nextCheckTimeMax，要繼續判定，如果有觸發過 最短等待
            // 如果這次失敗，一率繼續往下走判斷最大等待
            if (minCheckTriggered) {
                scheduleMaxCheck();
            } else {
                // Neither deadline has fired, so this was a caller-initiated login, and its
                // failure is reported at once.
                reset();

                if (listener != null) listener.onError(error);
            }
        }

        // Applies the same flag decision as onFail, but reports through onFailure with the HTTP
        // code and body.
        @Override
        public void onHttpError(int code, String result) {
            // 已經觸發過 nextCheckTimeMax，不管任何錯誤都回報給 listener
            if (maxCheckTriggered) {
                reset();

                if (listener != null) listener.onFailure(code, result);

                return;
            }

            // 沒有觸發過 nextCheckTimeMax，要繼續判定，如果有觸發過 最短等待
            // 如果這次失敗，一率繼續往下走判斷最大等待
            if (minCheckTriggered) {
                scheduleMaxCheck();
            } else {
                reset();

                if (listener != null) listener.onFailure(code, result);
            }
        }
    };

    /**
     * Both success and HTTP error reset the manager, so polling stops whatever the stop request
     * returns.
     */
    private final StringRequestTask.StringResultListener stopCallback = new StringRequestTask.StringResultListener() {
        @Override
        public void onSuccess(String json) {
            Log.warn(tag, "stopStream json result = " + json);

            reset();
        }

        @Override
        public void onHttpError(int reasonCode, String reasonLabel) {
            reset();
        }
    };
}
