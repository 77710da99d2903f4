/*
 * Resets a password by sending the mobile number, passcode and new password to
 * AccountService.ResetPassword, and parses the reply into ResetPasswordResponse or ApiError. Each
 * call cancels an unfinished earlier task, replaces the request and parser, and starts a new
 * RequestTask that reports to the given listener.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.ResetPasswordResponse;

public class ResetPasswordClient implements ResetPasswordApi {

    private GenericJsonParser<ResetPasswordResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<ResetPasswordResponse, ApiError> call;

    /**
     * Cancels an unfinished task and drops the task.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    public void resetPassword(String mobileNumber,String passcode,String password, RequestTask.ResultListener resultListener) {
        cancelPending();

        // The new password travels as the NewPassword parameter. Unlike the confirm and register
        // calls, no device ID is sent.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.ResetPassword")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", mobileNumber)
                .addParam("Passcode", passcode)
                .addParam("NewPassword", password)
                .build();
        responseTypes = new GenericJsonParser<ResetPasswordResponse, ApiError>(new TypeToken<ResetPasswordResponse>() {
        }, new TypeToken<ApiError>() {
        });

        // Always true after cancelPending, so a repeated reset cancels the earlier unfinished one
        // and runs alone.
        if (call == null) {
            call = new RequestTask<ResetPasswordResponse, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }
}
