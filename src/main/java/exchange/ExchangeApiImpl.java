/*
 * Builds one register_coupon request from a coupon code, a session token, an account id and device
 * data. It runs the request as a RequestTask whose parser decodes the reply into PurchaseResponse
 * on success or ApiError on failure. The last task started is kept in pendingTask so the next
 * exchange call can cancel it before starting its own.
 */
package exchange;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ApiError;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.purchase.PurchaseResponse;
import app.service.ConfigManager;
import device.DeviceInfo;

/**
 * Sends register_coupon to the bsm_purchase service; a new call cancels the one still running.
 */
public class ExchangeApiImpl implements ExchangeApi {
    private RequestTask<PurchaseResponse, ApiError> pendingTask;

    @Override
    public void exchange(String couponNumber, String token, String accountId, RequestTask.ResultListener listener) {
        // Only a task that is not already cancelled is cancelled.
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
        }

        JSONObject clientInfo = new JSONObject();
        try {
            clientInfo.put("client_id", accountId);
            clientInfo.put("mac_address", DeviceInfo.getInstance().getDeviceId());
            clientInfo.put("sw_version", DeviceInfo.getInstance().getSwVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("bsm_purchase"))
                .setApiName("register_coupon")
                .addParam("token", token)
                .addJsonParam("client_info", clientInfo)
                .addParam("coupon_no", couponNumber)
                .build();

        // The anonymous TypeToken subclasses hand the parser the success type and the error type
        // to decode into.
        GenericJsonParser<PurchaseResponse, ApiError> parser = new GenericJsonParser<PurchaseResponse, ApiError>(
                new TypeToken<PurchaseResponse>() {
                }, new TypeToken<ApiError>() {
                });

        pendingTask = new RequestTask<PurchaseResponse, ApiError>(request, parser, listener);
        pendingTask.execute();
    }
}
