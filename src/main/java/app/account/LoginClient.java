/*
 * Logs in by sending the user name, password and device details to AccountService.Login through a
 * RequestTask whose result, parsed as LoginResponse or ApiError, goes to the caller's listener.
 * Unlike the other account clients, login does not cancel an earlier task: while call is set,
 * further logins do nothing, and only cancel() clears it. The notify methods relay to the callback
 * field and do nothing while it is null.
 */
package app.account;

import android.util.Log;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.net.ResultCallback;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.LoginResponse;

public class LoginClient implements LoginApi {

    private ApiRequest request;
    private GenericJsonParser<LoginResponse, ApiError> responseTypes;
    private RequestTask<LoginResponse, ApiError> call;
    private ResultCallback<ApiError> callback;

    @Override
    public void login(String userName, String password, RequestTask.ResultListener resultListener) {
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.Login")
                .addParam("User", userName)
                .addParam("Pass", password)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .build();

        responseTypes = new GenericJsonParser<LoginResponse, ApiError>(new TypeToken<LoginResponse>() {
        }, new TypeToken<ApiError>() {
        });

        // Skipped whenever an earlier login's task is still held, finished or not. For example,
        // calling login, then login again without cancel(), sends only one request.
        if (call == null) {
            call = new RequestTask<LoginResponse, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }

    }

    /**
     * Reports a failure with a null error to the callback, when one is set.
     */
    public void notifyFailure() {
        if (callback != null) {
            callback.onFail(null);
        }
    }

    /**
     * Reports success to the callback, when one is set.
     */
    public void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Turns a success into notifySuccess and a failure into a logged error code followed by
     * notifyFailure; HTTP errors are ignored.
     */
    private final RequestTask.ResultListener<LoginResponse, ApiError> listener = new RequestTask.ResultListener<LoginResponse, ApiError>() {

        @Override
        public void onSuccess(LoginResponse response) {
            notifySuccess();
        }


        @Override
        public void onFail(ApiError error) {
            Log.e("devtest", "error code = " + error.getCode());
            notifyFailure();
        }

        @Override
        public void onHttpError(int code, String error) {

        }
    };

    /**
     * Clears the stored task without stopping it, so the next login builds and starts a new one.
     */
    @Override
    public void cancel() {
        call = null;
    }
}
