/*
 * Asks AccountService.PromoEligible whether a promo code applies to an account, sending the
 * account ID, token, promo code and device details, and parses the reply into
 * PromoEligibleResponse or ApiError. Each call drops the previous task, cancelling it if it is
 * still running. It then rebuilds the request and parser and starts a new RequestTask with the
 * caller's listener.
 */
package app.account;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.google.gson.reflect.TypeToken;
import app.error.ApiError;
import app.model.PromoEligibleResponse;

public class PromoEligibleClient implements PromoEligibleApi {

    private GenericJsonParser<PromoEligibleResponse, ApiError> responseTypes;
    private ApiRequest request;
    private RequestTask<PromoEligibleResponse, ApiError> call;

    /**
     * Cancels an unfinished task; drops the task either way.
     */
    private void cancelPending() {
        if (call != null && !call.isDone()) {
            call.cancel(true);
        }
        call = null;
    }

    @Override
    public void checkPromoEligible(String accountId, String token, String promoCode, RequestTask.ResultListener resultListener) {
        cancelPending();
        // Takes the same parameters as PromoUseClient, differing only in the API name, so both
        // calls identify the account and device identically.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl(
                        "AccountService"))
                .setRequestCode(26)
                .setApiName("AccountService.PromoEligible")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("PromoCode", promoCode)
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo())
                .build();
        responseTypes = new GenericJsonParser<PromoEligibleResponse, ApiError>(new TypeToken<PromoEligibleResponse>() {
        }, new TypeToken<ApiError>() {
        });
        // Always passes because cancelPending just nulled call. A quick second check cancels the
        // first one if it is unfinished.
        if (call == null) {
            call = new RequestTask<PromoEligibleResponse, ApiError>(request,
                    responseTypes, resultListener);
            call.execute();
        }
    }
}
