/*
 * Checks an email address through the AccountService.CheckEmailAddress call and parses the reply
 * into CheckEmailResponse or ApiError. Each call clears any earlier task via cancelPending, then
 * builds a new request carrying the project number, software version and address. It then starts a
 * new RequestTask with the caller's listener.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.CheckEmailResponse;

public class CheckEmailClient implements CheckEmailApi {

    private GenericJsonParser<CheckEmailResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<CheckEmailResponse, ApiError> call;

    /**
     * Cancels the task when it is still running and clears it.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    public void checkEmailAddress(String emailAddress, RequestTask.ResultListener resultListener) {
        cancelPending();

        // The request and parser are replaced on every call, so they always belong to the latest
        // address passed in.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.CheckEmailAddress")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("EmailAddress", emailAddress)
                .build();
        responseTypes = new GenericJsonParser<CheckEmailResponse, ApiError>(new TypeToken<CheckEmailResponse>() {
        }, new TypeToken<ApiError>() {
        });

        // Passes every time, since cancelPending set call to null. A second check started before
        // the first finishes cancels the first.
        if (call == null) {
            call = new RequestTask<CheckEmailResponse, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }

}
