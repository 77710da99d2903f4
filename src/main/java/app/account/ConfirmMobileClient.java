/*
 * Confirms a mobile number by sending it, with a passcode and the device ID, to
 * AccountService.ConfirmMobileNumber, and parses the reply into ConfirmMobileResponse or ApiError.
 * Every call cancels an unfinished earlier task, rebuilds the request and parser, and starts a new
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
import app.model.ConfirmMobileResponse;

public class ConfirmMobileClient implements ConfirmMobileApi {

    private GenericJsonParser<ConfirmMobileResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<ConfirmMobileResponse, ApiError> call;

    /**
     * Cancels the previous task only when it has not finished, then clears the field either way so
     * the next request can start.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    public void confirmMobileNumber(String mobileNumber,String passcode, RequestTask.ResultListener resultListener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.ConfirmMobileNumber")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", mobileNumber)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Passcode", passcode)
                .build();
        responseTypes = new GenericJsonParser<ConfirmMobileResponse, ApiError>(new TypeToken<ConfirmMobileResponse>() {
        }, new TypeToken<ApiError>() {
        });

        // Always true after cancelPending, so each confirmation runs in its own task.
        if (call == null) {
            call = new RequestTask<ConfirmMobileResponse, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }
}
