/*
 * Sends a login request to the account service. login builds "AccountService.Login" with user,
 * password, device id, software version, model info and project number. It starts an ApiTask with
 * the caller's callback when no task is held. myCallback casts a success result to LoginDTO and an
 * error to ErrorDTO, logs the error code, and calls the onLoginSuccess or onLoginError hooks,
 * which do nothing unless overridden. cancelTask only clears the field and does not stop a running
 * task.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.LoginDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServiceLoginModel implements LoginApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Maps login results to onLoginSuccess / onLoginError
     */
    private final ApiTask.NetworkCallback myCallback = new ApiTask.NetworkCallback() {

        @Override
        public void onSuccess(Object result) {
            // The cast assumes the result is a LoginDTO, which matches the success token that
            // login gives its holder; any other type throws ClassCastException.
            LoginDTO login = (LoginDTO) result;
            onLoginResult(login);
        }

        @Override
        public void onError(Object error) {
            // Casting to ErrorDTO makes the call below resolve to the ErrorDTO overload rather
            // than recurse into this method.
            ErrorDTO serverError = (ErrorDTO) error;
            onError(serverError);
        }

        public void onError(ErrorDTO error) {
            // error must not be null, or getCode throws NullPointerException before onLoginError
            // runs.
            Log.e("logintest", "error code = " + error.getCode());
            onLoginError();
        }

        public void onLoginResult(LoginDTO result) {
            // The qualified this reaches the outer instance's hook from inside the anonymous
            // class; the LoginDTO fields are not read.
            AccountServiceLoginModel.this.onLoginSuccess();
        }

        // A failure with a status and message calls neither hook.
        @Override
        public void onFailure(int status, String msg) {
        }
    };

    public AccountServiceLoginModel() {
    }

    public void onLoginSuccess() {
    }

    public void onLoginError() {
    }

    @Override
    public void login(final String user, final String password, final ApiTask.NetworkCallback networkCallback) {
        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder().setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.Login")
                .addParam("User", user)
                .addParam("Pass", password)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Swver", DeviceInfo.getInstance().getSwver())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum());

        request = builder.build();
        TypeToken successToken = new TypeToken<LoginDTO>() {
        };
        TypeToken errorToken = new TypeToken<ErrorDTO>() {
        };
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);
        // login never calls cancelTask itself, so after a task has been made a later login on the
        // same instance starts nothing until cancelTask clears the field.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }

    @Override
    public void cancelTask() {
        // Only the reference is dropped; no cancel is sent to the task, so work already running is
        // not told to stop.
        task = null;
    }
}
