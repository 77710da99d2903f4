/*
 * Reports an in-app purchase to the "acg_servers" service through its "iabPurchase" API. The
 * device id, headend id and token come first, then the record's package, product, time, state,
 * token, renewal flag, order id, price and currency. GenericJsonParser turns the reply into
 * IabPurchaseResult or ApiError, and a RequestTask delivers it to the caller's listener.
 */
package app.purchase.api;

import com.google.gson.reflect.TypeToken;

import app.billing.PurchaseRecord;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import app.error.ApiError;
import model.IabPurchaseResult;

public class IabPurchaseClient implements IabPurchaseApi {
    private RequestTask<IabPurchaseResult, ApiError> pendingTask;
    private ApiRequest request;
    private GenericJsonParser<IabPurchaseResult, ApiError> parser;

    /**
     * Cancels with interrupt and drops the reference only when the held task is not already
     * cancelled; a task that was already cancelled stays held.
     */
    private void cancelPendingTask(){
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    @Override
    public void requestPurchase(String headendId, String uuid, PurchaseRecord data, RequestTask.ResultListener listener){
        // Runs before the new request is built, so the null check below finds an empty field and
        // makes a fresh task.
        cancelPendingTask();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("acg_servers"))
                .setRequestCode(1)
                .setApiName("iabPurchase")
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("clientId", headendId)
                .addParam("token", uuid)
                .addParam("packageName", data.getPackageName())
                .addParam("productId", data.getProductId())
                .addLongParam("purchaseTime", data.getPurchaseTime())
                .addLongParam("purchaseState", data.getPurchaseState())
                .addParam("purchaseToken", data.getPurchaseToken())
                .addBooleanParam("autoRenewing", data.isAutoRenewing())
                .addParam("orderId", data.getOrderId())
                .addParam("price", String.valueOf(data.getPrice()) )
                .addParam("currency", data.getCurrency())
                .build();

        parser = new GenericJsonParser<IabPurchaseResult, ApiError>(
                new TypeToken<IabPurchaseResult>(){},
                new TypeToken<ApiError>(){}
        );

        if (pendingTask == null) {
            pendingTask = new RequestTask<IabPurchaseResult, ApiError>(request, parser, listener);
            pendingTask.execute();
        }
    }

}
