/*
 * Requests a passcode for a mobile number by calling AccountService.RequestPasscode with the
 * number, device ID, project number and software version. The reply is parsed into PassCodeResult
 * or ApiError. Each call drops the earlier task, cancelling it if unfinished, then rebuilds the
 * request and parser and starts a new RequestTask with the caller's listener.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.PassCodeResult;

public class RequestPasscodeClient implements RequestPasscodeApi {

    private GenericJsonParser<PassCodeResult, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<PassCodeResult, ApiError> call;

    /**
     * Cancels the task if it is still running and clears it, letting a new request start.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    public void requestPasscode(String mobileNumber, RequestTask.ResultListener resultListener) {
        cancelPending();

        // The device ID is sent alongside the number, as in the confirm and register calls.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.RequestPasscode")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", mobileNumber)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .build();
        responseTypes = new GenericJsonParser<PassCodeResult, ApiError>(new TypeToken<PassCodeResult>() {
        }, new TypeToken<ApiError>() {
        });

        // Always passes since cancelPending nulled call. Requesting twice in a row cancels the
        // first unfinished task and keeps only the second.
        if (call == null) {
            call = new RequestTask<PassCodeResult, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }

}
