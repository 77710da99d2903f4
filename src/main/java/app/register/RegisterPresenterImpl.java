/*
 * Holds the phone-registration form's state (phone, password, birth year, gender) and drives a
 * two-step server check before handing the data to the view's prompt. Each setter and picker
 * callback updates one field and recomputes whether submit is enabled. submitRegister validates
 * the inputs in order, lazily creates the two APIs, then requests account status. That callback
 * either resets the form for an activated account or chains into the email check, whose callback
 * shows the prompt on a pass. Every request, result and error is also uploaded as a JSON-RPC log
 * event built by one of four near-identical logging helpers.
 */
package app.register;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO01;
import com.normedex.mobile.gp.litv.account.report.AccountReportDTO04;
import com.normedex.mobile.gp.litv.account.report.AccountReportErrorDTO;

import account.PhoneLoginView;

import app.account.AccountStatusResponse;
import app.error.ApiError;
import app.account.CheckEmailResponse;
import app.account.AccountStatusApi;
import app.account.CheckEmailApi;
import app.attrs.ServiceFactory;
import device.DeviceInfo;
import app.uri.ErrorClassifier;
import app.uri.error.ErrorAction;
import com.normedex.lib.utils.Log;
import app.net.RequestTask;
import app.net2.LogUploadTask;
import app.service.ConfigManager;
import text.validation.StringUtils;
import app.util.DeviceUtils;
import app.util.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenterImpl implements RegisterPresenter {

    private final String logTag = RegisterPresenterImpl.class.getSimpleName();
    /**
     * Every callback and UI rule goes through this view; it is set once in the constructor and
     * never replaced.
     */
    private final PhoneLoginView view;
    /**
     * Both APIs stay null until the first submitRegister that passes validation, then are created
     * once through ServiceFactory and reused for later submits.
     */
    private AccountStatusApi accountStatusApi;
    private CheckEmailApi checkEmailApi;
    /**
     * Phone and password start as empty strings, not null, so updateSubmitButton can call length()
     * before the user has typed anything.
     */
    protected String phoneNumber = "";
    protected String password = "";
    /**
     * Null means no year chosen; submitRegister and updateSubmitButton both treat null as missing.
     */
    private Integer birthYear;
    /**
     * Holds only "", "male" or "female" as set by onGenderSelected; empty means not chosen.
     */
    protected String gender = "";

    /**
     * Handles the account-status reply that submitRegister requests. Every outcome hides the
     * loading indicator first; the two error paths re-enable submit, show the message and log the
     * failure, because submit was disabled when the request went out.
     */
    protected RequestTask.ResultListener<AccountStatusResponse, ApiError> accountStatusCallback = new RequestTask.ResultListener<AccountStatusResponse, ApiError>() {
        @Override
        public void onHttpError(int statusCode, String message) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            view.showMessage(message, true);
            logAccountErrorEvent("main.register.accountStatusResult", phoneNumber, String.valueOf(statusCode), message);
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            view.showMessage(error.getMessage(), true);
            logAccountErrorEvent("main.register.accountStatusResult", phoneNumber, error.getCode(), error.getMessage());
        }

        @Override
        public void onSuccess(AccountStatusResponse result) {
            view.hideLoading();
            // The status flags are logged before branching, so every successful reply is reported
            // whichever path follows.
            logAccountStatusEvent("main.register.accountStatusResult", phoneNumber, result.isActivated(), result.isExists(), result.isRegistered());
            // An activated account ends the flow here with view.resetForm(); otherwise loading is
            // shown again and the email check starts, with the result handled in
            // checkEmailCallback.
            if (result.isActivated()) {
                view.resetForm();
            } else {
                view.showLoading();
                // Sends the stored password field to the email check, as the code stands.
                checkEmailApi.checkEmailAddress(password, checkEmailCallback);
                logRequestEvent("main.register.checkEmailRequest", phoneNumber);
            }
        }
    };

    /**
     * Second step of the chain, reached only from accountStatusCallback when the account is not
     * activated.
     */
    protected RequestTask.ResultListener<CheckEmailResponse, ApiError> checkEmailCallback = new RequestTask.ResultListener<CheckEmailResponse, ApiError>() {
        @Override
        public void onHttpError(int statusCode, String message) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            view.showMessage(message, true);
            logAccountErrorEvent("main.register.checkEmailResult", phoneNumber, String.valueOf(statusCode), message);
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
            view.setSubmitEnabled(true);
            // The error is mapped to a server code; the two codes below call view.showKeyboard()
            // instead of showing the error text, all other codes show the message. Logging follows
            // the switch in every case.
            ErrorAction action = ErrorClassifier.Companion.fromError(error);
            switch (action.getServerCode()) {
                case SERVER_42000048:
                case SERVER_42000086:
                    view.showKeyboard();
                    break;

                default:
                    view.showMessage(error.getMessage(), true);
                    break;
            }
            logAccountErrorEvent("main.register.checkEmailResult", phoneNumber, error.getCode(), error.getMessage());
        }

        @Override
        public void onSuccess(CheckEmailResponse result) {
            view.hideLoading();
            logCheckEmailEvent("main.register.checkEmailResult", phoneNumber, result.isPassed());
            // On a pass the message area is set to an empty, non-error message and the view gets
            // all four form values; submit stays disabled as submitRegister left it. A failed
            // check calls showKeyboard and re-enables submit for another try.
            if (result.isPassed()) {
                view.showMessage("", false);
                view.showPrompt(phoneNumber, password, birthYear, gender);
            } else {
                view.showKeyboard();
                view.setSubmitEnabled(true);
            }
        }
    };


    /**
     * The APIs are not created here but on the first submit that passes validation.
     */
    public RegisterPresenterImpl(PhoneLoginView view) {
        this.view = view;
    }

    /**
     * Reports a request event carrying only the phone number. This and the three helpers below
     * build the same JSON-RPC 2.0 envelope with a fixed id and view name, and differ only in the
     * DTO placed, as a Gson JSON string, under event_data.
     */
    private void logRequestEvent(String event, String phoneNumber) {
        AccountReportDTO04 dto = new AccountReportDTO04();
        dto.setMobileNumber(phoneNumber);
        Log.debug(logTag, "Log report event data json = " + new Gson().toJson(dto));
        JSONObject params = new JSONObject();
        try {
            params.put("project_num", VersionInfo.getInstance().getProjectCode());
            params.put("service_id", ConfigManager.getInstance().getWebUrl());
            params.put("ip", ConfigManager.getInstance().getImageUrl());
            params.put("mac", DeviceInfo.getNetworkInfo().getMacAddress());
            params.put("model", DeviceUtils.getModel());
            params.put("event", event);
            params.put("event_data", new Gson().toJson(dto));
            params.put("view", "registerActivity");
            params.put("get_sys_msg", "0");
            params.put("Ver", "1");
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", "8885");
            request.put("method", "LiTVMobile.Log");
            request.put("params", params);
            // The upload task is started without waiting for or checking its result.
            LogUploadTask task = new LogUploadTask(request.toString());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the email-check pass flag to the phone number.
     */
    private void logCheckEmailEvent(String event, String phoneNumber, boolean passed) {
        AccountReportDTO01 dto = new AccountReportDTO01();
        dto.setMobileNumber(phoneNumber);
        dto.setPassed(passed);
        Log.debug(logTag, "Log report event data json = " + new Gson().toJson(dto));
        JSONObject params = new JSONObject();
        try {
            params.put("project_num", VersionInfo.getInstance().getProjectCode());
            params.put("service_id", ConfigManager.getInstance().getWebUrl());
            params.put("ip", ConfigManager.getInstance().getImageUrl());
            params.put("mac", DeviceInfo.getNetworkInfo().getMacAddress());
            params.put("model", DeviceUtils.getModel());
            params.put("event", event);
            params.put("event_data", new Gson().toJson(dto));
            params.put("view", "registerActivity");
            params.put("get_sys_msg", "0");
            params.put("Ver", "1");
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", "8885");
            request.put("method", "LiTVMobile.Log");
            request.put("params", params);
            LogUploadTask task = new LogUploadTask(request.toString());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the three account-status flags so activated, existing and registered can be told
     * apart in the report.
     */
    private void logAccountStatusEvent(String event, String phoneNumber, boolean activated, boolean exists, boolean registered) {
        AccountReportDTO dto = new AccountReportDTO();
        dto.setMobileNumber(phoneNumber);
        dto.setActivated(activated);
        dto.setExists(exists);
        dto.setRegistered(registered);
        Log.debug(logTag, "Log report event data json = " + new Gson().toJson(dto));
        JSONObject params = new JSONObject();
        try {
            params.put("project_num", VersionInfo.getInstance().getProjectCode());
            params.put("service_id", ConfigManager.getInstance().getWebUrl());
            params.put("ip", ConfigManager.getInstance().getImageUrl());
            params.put("mac", DeviceInfo.getNetworkInfo().getMacAddress());
            params.put("model", DeviceUtils.getModel());
            params.put("event", event);
            params.put("event_data", new Gson().toJson(dto));
            params.put("view", "registerActivity");
            params.put("get_sys_msg", "0");
            params.put("Ver", "1");
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", "8885");
            request.put("method", "LiTVMobile.Log");
            request.put("params", params);
            LogUploadTask task = new LogUploadTask(request.toString());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both callbacks for HTTP and API failures; code is either the HTTP status turned into
     * a string or the ApiError code.
     */
    private void logAccountErrorEvent(String event, String phoneNumber, String code, String message) {
        AccountReportErrorDTO dto = new AccountReportErrorDTO();
        dto.setMobileNumber(phoneNumber);
        dto.setCode(code);
        dto.setMessage(message);
        Log.debug(logTag, "Log report event data json = " + new Gson().toJson(dto));
        JSONObject params = new JSONObject();
        try {
            params.put("project_num", VersionInfo.getInstance().getProjectCode());
            params.put("service_id", ConfigManager.getInstance().getWebUrl());
            params.put("ip", ConfigManager.getInstance().getImageUrl());
            params.put("mac", DeviceInfo.getNetworkInfo().getMacAddress());
            params.put("model", DeviceUtils.getModel());
            params.put("event", event);
            params.put("event_data", new Gson().toJson(dto));
            params.put("view", "registerActivity");
            params.put("get_sys_msg", "0");
            params.put("Ver", "1");
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", "8885");
            request.put("method", "LiTVMobile.Log");
            request.put("params", params);
            LogUploadTask task = new LogUploadTask(request.toString());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The setters only store the value and recompute the button; no format validation happens
     * until submitRegister.
     */
    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        updateSubmitButton();
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
        updateSubmitButton();
    }

    /**
     * Stores both values first, so callbacks and logs use what was submitted, then checks phone,
     * password, birth year and gender in that order and stops at the first failure with its own
     * view call; no request is sent unless all four pass.
     */
    @Override
    public void submitRegister(final String phoneNumber, final String password) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        if (!StringUtils.isMobileNumber(phoneNumber)) {
            view.showPhoneEntry();
            return;
        }

        if (!StringUtils.isValidPassword(password)) {
            view.showKeyboard();
            return;
        }

        if (birthYear == null) {
            view.clearInput();
            return;
        }

        if (gender == null || gender.equalsIgnoreCase("")) {
            view.onEmptyInput();
            return;
        }

        // Created lazily here and kept in the fields, so later submits reuse the same instances.
        if (accountStatusApi == null) {
            accountStatusApi = ServiceFactory.createCacheStore();
        }

        if (checkEmailApi == null) {
            checkEmailApi = ServiceFactory.createEventSender();
        }
        // Submit is disabled before the request so it cannot start a second request while this one
        // runs; each error path in the callbacks turns it back on.
        view.showLoading();
        view.setSubmitEnabled(false);
        accountStatusApi.fetchAccountStatus(this.phoneNumber, accountStatusCallback);
        // The request event is logged after the call is issued, using the stored phone number.
        logRequestEvent("main.register.accountStatusRequest", this.phoneNumber);
    }


    /**
     * Index 0 counts as no selection whatever its text. For example index 3 with "1990" sets
     * birthYear to 1990, while a non-numeric item at any index clears it instead of throwing.
     */
    @Override
    public void onBirthYearSelected(int index, String selectedItem) {
        Log.debug(logTag, "onSelect BirthYear = " + selectedItem);
        if (index > 0) {
            try {
                birthYear = Integer.parseInt(selectedItem);
            } catch (NumberFormatException e) {
                birthYear = null;
            }
        } else {
            birthYear = null;
        }
        updateSubmitButton();
    }

    @Override
    public void onGenderSelected(int index, String selectedItem) {
        // The item is compared with the strings view.getPhoneText(true) and
        // view.getPhoneText(false) return, giving "male" and "female"; an empty or unmatched item
        // clears gender, which disables submit.
        if (StringUtils.isEmpty(selectedItem))
            gender = "";
        else if (selectedItem.equals(view.getPhoneText(true)))
            gender = "male";
        else if (selectedItem.equals(view.getPhoneText(false)))
            gender = "female";
        else
            gender = "";
        updateSubmitButton();
    }

    /**
     * Submit is enabled only when the phone has exactly 10 characters, the password is non-empty,
     * a birth year is set and a gender is chosen; a 10-character phone with the other three filled
     * enables it, while 9 characters disables it. Phone and password format are checked only
     * later, in submitRegister.
     */
    private void updateSubmitButton() {
        boolean enabled =
                phoneNumber.length() == 10 &&
                        password.length() > 0 &&
                        birthYear != null &&
                        gender.length() > 0;
        view.setSubmitEnabled(enabled);
    }

    @Override
    public void onBackClick() {
        // Back is handed to view.submit() with no change to the presenter's state.
        view.submit();
    }

    @Override
    public void onResume() {
        // Recomputes the button from the stored fields so the view matches them when the screen
        // returns.
        updateSubmitButton();
    }

    @Override
    public void onHelpClick() {
        // Help only hides the keyboard here.
        view.hideKeyboard();
    }

}
