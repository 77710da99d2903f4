/*
 * Sends an AccountService.AccountStatus request for a mobile number through a RequestTask and
 * parses the reply into AccountStatusResponse or ApiError. Each fetch first drops the previous
 * task, cancelling it if it is unfinished. It then rebuilds the request and parser and starts a
 * fresh task that reports to the caller's listener, so the client holds at most one task at a
 * time.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.model.AccountStatusResponse;
import app.error.ApiError;

public class AccountStatusClient implements AccountStatusApi {

    /**
     * Rebuilt on every fetch; the anonymous TypeToken subclasses keep the generic response and
     * error types available at runtime for Gson.
     */
    private GenericJsonParser<AccountStatusResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<AccountStatusResponse, ApiError> call;

    /**
     * Cancels an unfinished task and clears the reference, so the null check below lets a new task
     * start. A finished task is dropped too.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    public void fetchAccountStatus(String mobileNumber, RequestTask.ResultListener resultListener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.AccountStatus")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", mobileNumber)
                .build();
        responseTypes = new GenericJsonParser<AccountStatusResponse, ApiError>(new TypeToken<AccountStatusResponse>() {
        }, new TypeToken<ApiError>() {
        });

        // Always true here because cancelPending has just cleared the field. Calling fetch twice
        // in quick succession cancels the first unfinished task and runs only the second.
        if (call == null) {
            call = new RequestTask<AccountStatusResponse, ApiError>(request, responseTypes, resultListener);
            call.execute();
        }
    }

}
