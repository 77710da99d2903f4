/*
 * Presents the passcode step of registration and of password reset, turning user actions into
 * network requests and routing each request's result back to the view. The caller first sets the
 * mobile and page type with setRegisterInfo and then starts requestAccountStatus. The
 * account-status result picks one of two requests: a passcode request or a register call with an
 * empty passcode. A later submitPassCode picks register, confirm-mobile or reset-password from the
 * page type and the stored status flags. Static counters and a lock deadline limit passcode
 * requests per mobile number across presenter instances. Two countdown timers drive the
 * resend-wait and lock displays, and every request and result is also sent as a log event.
 */
package app.register;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO02;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO03;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO04;
import com.normedex.mobile.gp.litv.account.report.AccountReportErrorDTO;

import account.CampaignView;

import app.account.AccountStatusApi;
import app.model.AccountStatusResponse;
import app.error.ApiError;
import app.account.ConfirmMobileApi;
import app.model.ConfirmMobileResponse;
import app.model.PassCodeResult;
import app.account.RegisterApi;
import app.model.RegisterResponse;
import app.account.RequestPasscodeApi;
import app.account.ResetPasswordApi;
import app.model.ResetPasswordResponse;

import app.attrs.ServiceFactory;

import analytics.Analytics;

import app.uri.error.ErrorAction;
import app.uri.ErrorClassifier;
import app.error.ErrorMessages;

import app.net.RequestTask.ResultListener;

import app.net2.LogUploadTask;

import app.service.ConfigManager;

import device.DeviceInfo;
import com.normedex.lib.utils.Log;
import text.validation.StringUtils;
import app.util.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the handler behind the passcode screen; all state besides the statics belongs to one
 * screen instance, and all UI output goes through the CampaignView passed to the constructor.
 */
public class RegisterPresenter2 implements RegisterFlowView {

    /**
     * Receives every UI update; callbacks and timers call it asynchronously, so it must still be
     * usable until onDestroy cancels the timers.
     */
    private final CampaignView view;

    /**
     * Each API client starts null and is created lazily by its getter below, so only the requests
     * this flow actually makes build a client.
     */
    private AccountStatusApi accountStatusRequest;
    private ConfirmMobileApi confirmMobileRequest;
    private RegisterApi registerRequest;
    private ResetPasswordApi resetPasswordRequest;
    private RequestPasscodeApi requestPassCodeRequest;
    /**
     * Static, so the request limit survives a new presenter for the same number; the empty string
     * means no number has been checked yet.
     */
    private static String lastMobile = "";
    /**
     * Counts passcode or register requests sent for lastMobile, not failed ones; it is incremented
     * just before each request.
     */
    private static int failureCount;
    /**
     * Absolute deadline on the SystemClock.elapsedRealtime clock, or 0 when no lock is running;
     * startLockTimer sets it and the lock timer's onFinish clears it.
     */
    private static long lockUntilMillis;
    /**
     * Set from the account-status result and read by submitPassCode and registerCallback to choose
     * between register and confirm-mobile.
     */
    private boolean accountActivated, accountRegistered;

    /**
     * waitTimer is built once and restarted, while lockTimer is rebuilt on each startLockTimer
     * call; onDestroy cancels both.
     */
    private CountDownTimer waitTimer, lockTimer;
    /**
     * Cleared on the first tick of the wait timer and set again when it finishes, so it is false
     * while a 30-second wait is running.
     */
    private boolean canResendPassCode = true;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the full lock length.
     */
    private static final long COUNT = 30 * 60 * 1000;

    private final String logTag = RegisterPresenter2.class.getSimpleName();
    /**
     * Stays "registerPage" unless setRegisterInfo gets a non-empty type; submitPassCode only sends
     * a request for "registerPage" or "forgetPasswordPage".
     */
    private String pageType = "registerPage";
    private String mobile = "";
    private String referralCode = "";
    private String nickname = "";
    /**
     * Holds the last non-empty passcode given to submitPassCode; the callbacks and
     * showBirthYearPicker read it back.
     */
    private String passCode = "";
    private Integer areaCode = 0;

    public RegisterPresenter2(CampaignView view) {
        this.view = view;
    }

    /**
     * Creates the client on first use through ServiceFactory and returns the same instance
     * afterwards; the next four getters follow the same pattern.
     */
    private AccountStatusApi getAccountStatusRequest() {
        if (accountStatusRequest == null) {
            accountStatusRequest = ServiceFactory.createAccountStatusApi();
        }
        return accountStatusRequest;
    }

    private ConfirmMobileApi getConfirmMobileRequest() {
        if (confirmMobileRequest == null) {
            confirmMobileRequest = ServiceFactory.createConfirmMobileApi();
        }
        return confirmMobileRequest;
    }

    private RegisterApi getRegisterRequest() {
        if (registerRequest == null) {
            registerRequest = ServiceFactory.createRegisterApi();
        }
        return registerRequest;
    }

    private RequestPasscodeApi getRequestPassCodeRequest() {
        if (requestPassCodeRequest == null) {
            requestPassCodeRequest = ServiceFactory.createRequestPasscodeApi();
        }
        return requestPassCodeRequest;
    }

    private ResetPasswordApi getResetPasswordRequest() {
        if (resetPasswordRequest == null) {
            resetPasswordRequest = ServiceFactory.createResetPasswordApi();
        }
        return resetPasswordRequest;
    }

    // A new mobile number resets the counters; otherwise at most three requests while no lock is active
    private boolean canRequestPassCode() {
        // Trace for a new number: the counters reset and this call returns true, then the caller
        // raises failureCount to 1. The next calls see 1 and 2 and pass, and the fourth sees 3 and
        // fails, which makes the caller start the lock.
        if (!lastMobile.equals(mobile)) {
            lastMobile = mobile;
            lockUntilMillis = 0;
            failureCount = 0;
            return true;
        }
        return (lockUntilMillis <= 0 && failureCount < 3);
    }

    /**
     * Returns true when a 30-second wait is already running, so the caller stops. Otherwise it
     * restarts the wait timer and returns false, and the caller goes on to send a request.
     */
    private boolean startWaitTimer() {
        if (canResendPassCode) {
            if (waitTimer == null) {
                // 30,000 ms with 1,000 ms ticks, so the view counts down roughly from 29 to 1
                // seconds before onFinish re-enables resend.
                waitTimer = new CountDownTimer(30 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.verbose(logTag, "countDownTimerForWait30s = " + millisUntilFinished);
                        canResendPassCode = false;
                        view.setResendEnabled(false);
                        long seconds = millisUntilFinished / 1000;
                        view.showResendWait((int) seconds, true);
                    }

                    @Override
                    public void onFinish() {
                        canResendPassCode = true;
                        view.showResendWait(0, false);
                        view.setResendEnabled(true);
                    }
                };
            }
            // Cancelling before start restarts an already-built timer from the full 30 seconds
            // instead of running two countdowns.
            waitTimer.cancel();
            waitTimer.start();
            return false;
        }
        return true;
    }

    /**
     * Sends an analytics event with the error code and message, a brand|model|device|hardware
     * platform string and device fields. Any exception while building or tracking is printed and
     * swallowed, so reporting never breaks the error path that called it.
     */
    private void reportError(String eventName, String code, String message) {
        StringBuilder platform = new StringBuilder();
        platform.append(Build.BRAND);
        platform.append("|");
        platform.append(Build.MODEL);
        platform.append("|");
        platform.append(Build.DEVICE);
        platform.append("|");
        platform.append(Build.HARDWARE);

        // Keeps the characters from index 6 on; a ten-digit number keeps its last four digits. An
        // empty number sends an empty string.
        String mobile4end = !StringUtils.isEmpty(mobile) ? mobile.substring(6) : "";

        try {
            JSONObject object = new JSONObject();
            object.put("ErrorCode", code);
            object.put("ErrorMessage", message);
            object.put("PlatformName", platform.toString());
            object.put("DeviceId", DeviceInfo.getInstance().getDeviceId());
            object.put("Mobile4end", mobile4end);
            object.put("Manufacturer", Build.MANUFACTURER);
            object.put("Product", Build.PRODUCT);
            object.put("SDK", Build.VERSION.SDK_INT);
            Analytics.track(eventName, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Locks passcode requests for 30 minutes, resuming a lock that is still running
    private void startLockTimer() {
        // Resend is disabled at once, before the first lock tick arrives.
        view.setResendEnabled(false);
        long countDownMinute = COUNT;
        // With no lock running, a fresh 30-minute deadline is set. If a deadline is still stored,
        // for example from an earlier presenter for the same number, only the remaining time is
        // counted down.
        if (lockUntilMillis <= 0) {
            lockUntilMillis = SystemClock.elapsedRealtime() + COUNT;
        } else {
            countDownMinute = (lockUntilMillis - SystemClock.elapsedRealtime());
        }
        Log.verbose(logTag, "countDownMinute = " + countDownMinute);
        lockTimer = new CountDownTimer(countDownMinute, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.verbose(logTag, "millisUntilFinished = " + millisUntilFinished);
                // Rounds the remaining minutes up for display: 1,799,000 ms gives 29 + 1 = 30, and
                // 59,000 ms gives 0 + 1 = 1.
                long minute = (millisUntilFinished / 60 / 1000) + 1;
                Log.verbose(logTag, "minute = " + minute);
                view.showLock((int) minute, true);
            }

            @Override
            public void onFinish() {
                view.showLock(0, false);
                view.setResendEnabled(true);
                // Clearing lastMobile as well as the counters makes the next canRequestPassCode
                // call treat the number as new, which resets and allows a request.
                lockUntilMillis = 0;
                failureCount = 0;
                lastMobile = "";
            }
        };
        // Stops a running resend wait so its onFinish cannot re-enable resend while the lock is
        // shown.
        if ((waitTimer) != null) {
            waitTimer.cancel();
        }
        lockTimer.start();
    }

    /**
     * Builds a JSON-RPC 2.0 log call whose params hold version, config and device fields, the
     * event name and the DTO serialized to a JSON string, then uploads it with LogUploadTask. The
     * four methods below build the same envelope with a different DTO.
     */
    private void logRequestEvent(String eventName, String mobile) {
        AccountReportDTO04 reportDTO04 = new AccountReportDTO04();
        reportDTO04.setMobileNumber(mobile);

        String eventDataJson = new Gson().toJson(reportDTO04);
        Log.verbose(logTag, "Log report event data json = " + eventDataJson);

        JSONObject logParamsRoot = new JSONObject();
        try {
            logParamsRoot.put("project_num", VersionInfo.getInstance().getProjectCode());
            logParamsRoot.put("service_id", ConfigManager.getInstance().getWebUrl());
            logParamsRoot.put("ip", ConfigManager.getInstance().getImageUrl());
            logParamsRoot.put("mac", DeviceInfo.getInstance().getDeviceId());
            logParamsRoot.put("model", DeviceInfo.getModel());
            logParamsRoot.put("event", eventName);
            // event_data is put as a string of JSON, not as a nested object, so the receiver gets
            // it escaped inside params.
            logParamsRoot.put("event_data", new Gson().toJson(reportDTO04));
            logParamsRoot.put("view", "setPasscodeActivity");
            logParamsRoot.put("get_sys_msg", "0");
            logParamsRoot.put("Ver", "1");

            JSONObject dataRoot = new JSONObject();
            dataRoot.put("jsonrpc", "2.0");
            dataRoot.put("id", "8885");
            dataRoot.put("method", "LiTVMobile.Log");
            dataRoot.put("params", logParamsRoot);

            // A JSONException from any put skips the upload entirely; the exception is printed and
            // the caller continues.
            new LogUploadTask(dataRoot.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries all three account-status flags in the event data, so the log shows which branch the
     * status result took.
     */
    private void logAccountStatusEvent(String eventName, String mobile,
                                       boolean activated, boolean exists, boolean registered) {
        AccountReportDTO reportDTO = new AccountReportDTO();
        reportDTO.setMobileNumber(mobile);
        reportDTO.setActivated(activated);
        reportDTO.setExists(exists);
        reportDTO.setRegistered(registered);

        String eventDataJson = new Gson().toJson(reportDTO);
        Log.verbose(logTag, "Log report event data json = " + eventDataJson);

        JSONObject logParamsRoot = new JSONObject();
        try {
            logParamsRoot.put("project_num", VersionInfo.getInstance().getProjectCode());
            logParamsRoot.put("service_id", ConfigManager.getInstance().getWebUrl());
            logParamsRoot.put("ip", ConfigManager.getInstance().getImageUrl());
            logParamsRoot.put("mac", DeviceInfo.getInstance().getDeviceId());
            logParamsRoot.put("model", DeviceInfo.getModel());
            logParamsRoot.put("event", eventName);
            logParamsRoot.put("event_data", new Gson().toJson(reportDTO));
            logParamsRoot.put("view", "setPasscodeActivity");
            logParamsRoot.put("get_sys_msg", "0");
            logParamsRoot.put("Ver", "1");

            JSONObject dataRoot = new JSONObject();
            dataRoot.put("jsonrpc", "2.0");
            dataRoot.put("id", "8885");
            dataRoot.put("method", "LiTVMobile.Log");
            dataRoot.put("params", logParamsRoot);

            new LogUploadTask(dataRoot.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the mobile and the accountCreate flag go into the event data; the passcode parameter is
     * not placed in the payload.
     */
    private void logRegisterEvent(String eventName, String mobile, String passcode, boolean accountCreate) {
        AccountReportDTO02 reportDTO02 = new AccountReportDTO02();
        reportDTO02.setMobileNumber(mobile);
        reportDTO02.setAccountCreated(accountCreate);

        String eventDataJson = new Gson().toJson(reportDTO02);
        Log.verbose(logTag, "Log report event data json = " + eventDataJson);

        JSONObject logParamsRoot = new JSONObject();
        try {
            logParamsRoot.put("project_num", VersionInfo.getInstance().getProjectCode());
            logParamsRoot.put("service_id", ConfigManager.getInstance().getWebUrl());
            logParamsRoot.put("ip", ConfigManager.getInstance().getImageUrl());
            logParamsRoot.put("mac", DeviceInfo.getInstance().getDeviceId());
            logParamsRoot.put("model", DeviceInfo.getModel());
            logParamsRoot.put("event", eventName);
            logParamsRoot.put("event_data", new Gson().toJson(reportDTO02));
            logParamsRoot.put("view", "setPasscodeActivity");
            logParamsRoot.put("get_sys_msg", "0");
            logParamsRoot.put("Ver", "1");

            JSONObject dataRoot = new JSONObject();
            dataRoot.put("jsonrpc", "2.0");
            dataRoot.put("id", "8885");
            dataRoot.put("method", "LiTVMobile.Log");
            dataRoot.put("params", logParamsRoot);

            new LogUploadTask(dataRoot.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for confirm-mobile and reset-password events alike; requests pass false and results
     * pass the server's success flag.
     */
    private void logConfirmMobileEvent(String eventName, String mobile, String passcode, boolean success) {
        AccountReportDTO03 reportDTO03 = new AccountReportDTO03();
        reportDTO03.setMobileNumber(mobile);
        reportDTO03.setSuccess((success));

        String eventDataJson = new Gson().toJson(reportDTO03);
        Log.verbose(logTag, "Log report event data json = " + eventDataJson);

        JSONObject logParamsRoot = new JSONObject();
        try {
            logParamsRoot.put("project_num", VersionInfo.getInstance().getProjectCode());
            logParamsRoot.put("service_id", ConfigManager.getInstance().getWebUrl());
            logParamsRoot.put("ip", ConfigManager.getInstance().getImageUrl());
            logParamsRoot.put("mac", DeviceInfo.getInstance().getDeviceId());
            logParamsRoot.put("model", DeviceInfo.getModel());
            logParamsRoot.put("event", eventName);
            logParamsRoot.put("event_data", new Gson().toJson(reportDTO03));
            logParamsRoot.put("view", "setPasscodeActivity");
            logParamsRoot.put("get_sys_msg", "0");
            logParamsRoot.put("Ver", "1");

            JSONObject dataRoot = new JSONObject();
            dataRoot.put("jsonrpc", "2.0");
            dataRoot.put("id", "8885");
            dataRoot.put("method", "LiTVMobile.Log");
            dataRoot.put("params", logParamsRoot);

            new LogUploadTask(dataRoot.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other log builders, this one tags the view as "registerActivity"; it is also used
     * for the passcode-request result, including success.
     */
    private void logErrorEvent(String eventName, String mobile, String passcode, String code, String message) {
        AccountReportErrorDTO errorDTO = new AccountReportErrorDTO();
        errorDTO.setMobileNumber(mobile);
        errorDTO.setCode(code);
        errorDTO.setMessage(message);

        String eventDataJson = new Gson().toJson(errorDTO);
        Log.verbose(logTag, "Log report event data json = " + eventDataJson);

        JSONObject logParamsRoot = new JSONObject();
        try {
            logParamsRoot.put("project_num", VersionInfo.getInstance().getProjectCode());
            logParamsRoot.put("service_id", ConfigManager.getInstance().getWebUrl());
            logParamsRoot.put("ip", ConfigManager.getInstance().getImageUrl());
            logParamsRoot.put("mac", DeviceInfo.getInstance().getDeviceId());
            logParamsRoot.put("model", DeviceInfo.getModel());
            logParamsRoot.put("event", eventName);
            logParamsRoot.put("event_data", new Gson().toJson(errorDTO));
            logParamsRoot.put("view", "registerActivity");
            logParamsRoot.put("get_sys_msg", "0");
            logParamsRoot.put("Ver", "1");

            JSONObject dataRoot = new JSONObject();
            dataRoot.put("jsonrpc", "2.0");
            dataRoot.put("id", "8885");
            dataRoot.put("method", "LiTVMobile.Log");
            dataRoot.put("params", logParamsRoot);

            new LogUploadTask(dataRoot.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowPassCodeChecked(boolean isCheck) {
        Log.debug(logTag, "ClickVisiblePassCode isCheck = " + isCheck);
        // Checking "show passcode" unmasks the field, so the mask flag is the inverse of the
        // checkbox state.
        view.setPassCodeMasked(!isCheck);
    }

    @Override
    public void setRegisterInfo(String type, String mobile, String referralCode, Integer areaCode, String nickname) {
        // An empty or null type keeps the current page type instead of overwriting it.
        if (!StringUtils.isEmpty(type)) {
            this.pageType = type;
        }
        this.mobile = mobile;
        this.referralCode = referralCode;
        this.areaCode = areaCode;
        this.nickname = nickname;

        view.showMobileNumber(mobile);
    }

    /**
     * Shows loading here; every branch of accountStatusCallback that ends without a further
     * request hides it again, and the requests it starts hide it in their own callbacks.
     */
    @Override
    public void requestAccountStatus() {
        view.showLoading();
        logRequestEvent("main.register.accountStatusRequest", mobile);
        getAccountStatusRequest().fetchAccountStatus(mobile, accountStatusCallback);
    }

    @Override
    public void resendPassCode() {
        // A running wait ends the call here with nothing sent, so taps during the 30 seconds are
        // ignored.
        if (startWaitTimer()) {
            return;
        }
        // The wait timer has just been started; its ticks disable resend again and show the
        // countdown.
        view.showResendWait(0, false);
        view.setResendEnabled(true);
        if (canRequestPassCode()) {
            // Counted before the request is sent, so a request that later fails still uses up one
            // of the allowed attempts.
            failureCount++;
            getRequestPassCodeRequest().requestPasscode(mobile, requestPassCodeCallback);
            logRequestEvent("main.register.requestPassCodeRequest", mobile);
        } else {
            // Over the limit, the lock timer also cancels the wait timer just started above.
            startLockTimer();
        }
    }

    @Override
    public void onDestroy() {
        Log.verbose(logTag, "onDestroy");
        if (lockTimer != null)
            lockTimer.cancel();
        if (waitTimer != null)
            waitTimer.cancel();
    }

    @Override
    public void clear2() {
    }

    @Override
    public void submitPassCode(String passCode) {
        // An empty passcode shows the wrong-passcode state without any request or change to the
        // stored passcode.
        if (StringUtils.isEmpty(passCode)) {
            view.showWrongPassCode();
            return;
        }

        this.passCode = passCode;
        view.showLoading();
        view.setSubmitEnabled(false);
        // The page type is compared exactly; any other value leaves loading shown and submit
        // disabled with no request sent.
        if (pageType.equals("registerPage")) {
            // True only when the account exists but is not registered; a fresh account registered
            // by accountStatusCallback has both flags false and so goes to confirm-mobile.
            if (accountActivated && !accountRegistered) {
                getRegisterRequest().register(mobile, passCode, areaCode, referralCode,
                        "", "", nickname, registerCallback);
                logRequestEvent("main.register.registerRequest", mobile);
            } else {
                getConfirmMobileRequest().confirmMobileNumber(mobile, passCode, confirmMobileCallback);
                logConfirmMobileEvent("main.register.confirmMobileRequest", mobile, passCode, false);
            }
        } else if (pageType.equals("forgetPasswordPage")) {
            // The entered passcode is sent in both passcode positions of the reset call.
            getResetPasswordRequest().resetPassword(mobile, passCode, passCode, resetPasswordCallback);
            logConfirmMobileEvent("main.register.resetPasswordRequest", mobile, passCode, false);
        }
    }

    @Override
    public void onPassCodeChanged(String text) {
        // text must not be null. Its length is never below -1, so setSubmitEnabled always gets true.
        if (text.length() > 0) {
            // The show-passcode control becomes visible on the first typed character and is not
            // hidden again here when the text is cleared.
            view.setShowPassCodeVisible(true);
        }
        // Any earlier error message is cleared on each edit.
        view.showMessage("", false);
        view.setSubmitEnabled(text.length() > -1);
    }

    @Override
    public void showBirthYearPicker() {
        // Passes the mobile and the last submitted passcode to the view's showHeadend.
        view.showHeadend(mobile, passCode);
    }

    @Override
    public void hideLoading() {
        // Delegates to the view's hideCampaignList, not to the view's hideLoading.
        view.hideCampaignList();
    }

    @Override
    public void onRegisterSuccess() {
        // Hands the mobile and last submitted passcode to the view's showCampaignDetail.
        view.showCampaignDetail(mobile, passCode);
    }

    /**
     * Handles register results from both sources: the empty-passcode register in
     * accountStatusCallback and the register in submitPassCode.
     */
    protected ResultListener<RegisterResponse, ApiError> registerCallback = new ResultListener<RegisterResponse, ApiError>() {
        @Override
        public void onSuccess(RegisterResponse register) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            // Logged before the success check, so failed and successful responses both produce a
            // result event.
            logRegisterEvent("main.register.registerResult", mobile, passCode, register.isSuccess());

            // A response with success false shows a register failure only; it is not reported to
            // analytics as onFail is.
            if (!register.isSuccess()) {
                view.showRegisterFailed();
                return;
            }

            // Same condition as in submitPassCode, so a successful register is always followed by a
            // mobile confirmation in that case.
            if (accountActivated && !accountRegistered) {
                view.showLoading();
                getConfirmMobileRequest().confirmMobileNumber(mobile, passCode, confirmMobileCallback);
                logConfirmMobileEvent("main.register.confirmMobileRequest", mobile, passCode, false);
            }
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            // The length is never below -1, so this always passes true; it needs
            // getPassCode to be non-null.
            view.setSubmitEnabled((view.getPassCode().length() > -1));
            ErrorAction errorAction = ErrorClassifier.Companion.fromError(error);
            // Server code 42000026 clears the passcode instead of showing the server message; both
            // paths still report and log the error.
            if (errorAction.getServerCode() == ErrorAction.ServerErrorCode.SERVER_42000026) {
                view.showWrongPassCode();
            } else {
                view.showMessage(error.getMessage(), true);
            }
            reportError("register Server Error", error.getCode(), error.getMessage());
            logErrorEvent("main.register.registerResult", mobile, passCode, error.getCode(), error.getMessage());
        }

        @Override
        public void onHttpError(int code, String message) {
            view.hideLoading();
            view.setSubmitEnabled((view.getPassCode().length() > -1));
            view.showMessage(message, true);
            reportError("register Internet Error", String.valueOf(code), message);
            logErrorEvent("main.register.registerResult", mobile, passCode, String.valueOf(code), message);
        }
    };

    /**
     * Ends the passcode step on success; a response with success false is routed through onFail so
     * it gets the same message, report and log as a server error.
     */
    protected ResultListener<ConfirmMobileResponse, ApiError> confirmMobileCallback = new ResultListener<ConfirmMobileResponse, ApiError>() {
        @Override
        public void onSuccess(ConfirmMobileResponse confirmMobile) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            logConfirmMobileEvent("main.register.confirmMobileResult", mobile, passCode, confirmMobile.isSuccess());
            if (confirmMobile.isSuccess()) {
                view.showMobileConfirmed();
                view.finishPassCodeStep();
            } else {
                // The built ApiError passes through ErrorClassifier in onFail like a server error,
                // then is shown, reported and logged there.
                onFail(new ApiError("ERR0x0005527", ErrorMessages.parseErrorMessage));
            }
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            view.setSubmitEnabled((view.getPassCode().length() > -1));
            ErrorAction errorAction = ErrorClassifier.Companion.fromError(error);
            if (errorAction.getServerCode() == ErrorAction.ServerErrorCode.SERVER_42000026) {
                view.showWrongPassCode();
            } else {
                view.showMessage(error.getMessage(), true);
            }
            reportError("confirmMobilePasscode Server Error", error.getCode(), error.getMessage());
            logErrorEvent("main.register.confirmMobileResult", mobile, passCode, error.getCode(), error.getMessage());
        }

        @Override
        public void onHttpError(int code, String message) {
            view.hideLoading();
            view.setSubmitEnabled((view.getPassCode().length() > -1));
            view.showMessage(message, true);
            reportError("confirmMobilePasscode Internet Error", String.valueOf(code), message);
            logErrorEvent("main.register.confirmMobileResult", mobile, passCode, String.valueOf(code), message);
        }
    };

    /**
     * Mirrors confirmMobileCallback, but on success calls onPasswordReset, and neither failure
     * path sends an analytics report, only a log event.
     */
    protected ResultListener<ResetPasswordResponse, ApiError> resetPasswordCallback = new ResultListener<ResetPasswordResponse, ApiError>() {
        @Override
        public void onSuccess(ResetPasswordResponse resetPassword) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            logConfirmMobileEvent("main.register.resetPasswordResult", mobile, passCode, resetPassword.isSuccess());
            if (resetPassword.isSuccess()) {
                // The view decides what follows a successful reset; the presenter keeps no state
                // for it.
                view.onPasswordReset();
            } else {
                onFail(new ApiError("ERR0x0005527", ErrorMessages.parseErrorMessage));
            }
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            view.setSubmitEnabled((view.getPassCode().length() > -1));
            ErrorAction errorAction = ErrorClassifier.Companion.fromError(error);
            if (errorAction.getServerCode() == ErrorAction.ServerErrorCode.SERVER_42000026) {
                // For reset password, code 42000026 goes to showWrongResetPassCode, not showWrongPassCode
                // as in the other callbacks.
                view.showWrongResetPassCode();
            } else {
                view.showMessage(error.getMessage(), true);
            }
            logErrorEvent("main.register.resetPasswordResult", mobile, passCode, error.getCode(), error.getMessage());
        }

        @Override
        public void onHttpError(int code, String message) {
            view.hideLoading();
            view.setSubmitEnabled((view.getPassCode().length() > -1));
            view.showMessage(message, true);
            logErrorEvent("main.register.resetPasswordResult", mobile, passCode, String.valueOf(code), message);
        }
    };

    /**
     * Decides the first request of the flow from the server's exists and registered flags, after
     * checking the request limit for this number.
     */
    protected ResultListener<AccountStatusResponse, ApiError> accountStatusCallback = new ResultListener<AccountStatusResponse, ApiError>() {

        @Override
        public void onSuccess(AccountStatusResponse accountStatus) {
            logAccountStatusEvent("main.register.accountStatusResult", mobile,
                    accountStatus.isActivated(), accountStatus.isExists(), accountStatus.isRegistered());

            // accountActivated holds the exists flag, not isActivated; submitPassCode and
            // registerCallback test this field with accountRegistered to pick register or confirm.
            accountActivated = accountStatus.isExists();
            accountRegistered = accountStatus.isRegistered();

            // The limit is checked only after the flags are stored, so a later submitPassCode
            // still picks the right request even while locked.
            if (!canRequestPassCode()) {
                view.hideLoading();
                startLockTimer();
                return;
            }

            // Each of the three branches below raises failureCount before sending. When exists is
            // false but registered is true, none of them runs, no request is sent and loading is
            // not hidden here.
            if (accountStatus.isExists() && accountStatus.isRegistered()) {
                failureCount++;
                getRequestPassCodeRequest().requestPasscode(mobile, requestPassCodeCallback);
                logRequestEvent("main.register.requestPassCodeRequest", mobile);
            } else if (!accountStatus.isExists() && !accountStatus.isRegistered()) {
                failureCount++;
                // Registers with an empty passcode. The passcode the user enters later goes to
                // confirmMobileNumber from submitPassCode.
                getRegisterRequest().register(mobile, "", areaCode, referralCode,
                        "", "", nickname, registerCallback);
                logRequestEvent("main.register.registerRequest", mobile);
            } else if (accountStatus.isExists() && !accountStatus.isRegistered()) {
                failureCount++;
                getRequestPassCodeRequest().requestPasscode(mobile, requestPassCodeCallback);
                logRequestEvent("main.register.requestPassCodeRequest", mobile);
            }
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            view.showMessage(error.getMessage(), true);
            logErrorEvent("main.register.accountStatusResult", mobile, passCode, error.getCode(), error.getMessage());
        }

        @Override
        public void onHttpError(int code, String message) {
            view.hideLoading();
            view.showMessage(message, true);
            logErrorEvent("main.register.accountStatusResult", mobile, passCode, String.valueOf(code), message);
        }

    };

    /**
     * Only hides loading and logs on success; showing any success message is left to the view.
     */
    protected ResultListener<PassCodeResult, ApiError> requestPassCodeCallback = new ResultListener<PassCodeResult, ApiError>() {
        @Override
        public void onSuccess(PassCodeResult passCodeResult) {
            view.hideLoading();
            Log.debug(logTag, "BSM result = " + passCodeResult.getMessage());
            // A successful passcode result is logged through logErrorEvent with the result's own
            // code and message.
            logErrorEvent("main.register.requestPassCodeResult", mobile, passCode, passCodeResult.getCode(), passCodeResult.getMessage());
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            view.showMessage(error.getMessage(), true);
            logErrorEvent("main.register.requestPassCodeResult", mobile, passCode, error.getCode(), error.getMessage());
        }

        @Override
        public void onHttpError(int code, String message) {
            view.hideLoading();
            view.showMessage(message, true);
            logErrorEvent("main.register.requestPassCodeResult", mobile, passCode, String.valueOf(code), message);
        }
    };
}
