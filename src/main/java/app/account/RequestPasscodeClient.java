package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.PassCodeResult;

/**
 * Requests a passcode for a mobile number and device, cancelling any earlier request still
 * running.
 */
public class RequestPasscodeClient implements RequestPasscodeApi {

    private GenericJsonParser<PassCodeResult, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<PassCodeResult, ApiError> call;

    /**
     * Clears the task only if it is still running, letting a new request start.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
            call = null;
        }
    }

    public void requestPasscode(String mobileNumber, RequestTask.ResultListener resultListener) {
        cancelPending();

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

        // A completed previous task blocks this branch, so repeat requests send nothing.
        if (call == null) {
            call = new RequestTask<PassCodeResult, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }

}
