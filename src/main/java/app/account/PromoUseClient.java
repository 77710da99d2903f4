/*
 * Applies a promo code to an account through AccountService.PromoUse, sending the account ID,
 * token and code along with the project number, software version, device ID and model info. The
 * reply is parsed into PromoUseResponse or ApiError. Each call cancels an unfinished earlier task,
 * replaces the request and parser, and starts a new RequestTask reporting to the listener.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.PromoUseResponse;

public class PromoUseClient implements PromoUseApi {

    private GenericJsonParser<PromoUseResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<PromoUseResponse, ApiError> call;

    /**
     * Only a running task is cancelled; the task is cleared either way.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    @Override
    public void usePromo(String accountId, String token, String promoCode, RequestTask.ResultListener resultListener) {
        cancelPending();
        // The service URL is read from ConfigManager again on every call rather than being kept
        // from an earlier request.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.PromoUse")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("PromoCode", promoCode)
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo())
                .build();
        responseTypes = new GenericJsonParser<PromoUseResponse, ApiError>(new TypeToken<PromoUseResponse>() {
        }, new TypeToken<ApiError>() {
        });
        // Always true after cancelPending, so each use request runs in its own task.
        if (call == null) {
            call = new RequestTask<PromoUseResponse, ApiError>(request,
                    responseTypes, resultListener);
            call.execute();
        }
    }
}
