/*
 * Reports an in-app purchase to the "acg_servers" service through its "iabPurchasehHuawei" API.
 * The purchase record's fields become request parameters, alongside the device id, project number,
 * headend id and token. The reply is parsed into IabPurchaseResult or ApiError and handed to the
 * caller's listener. Compared with IabPurchaseClient, it also sends project_num and subscriptionId
 * and calls a different API name.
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

public class HuaweiIabPurchaseClient implements IabPurchaseApi {
    private RequestTask<IabPurchaseResult, ApiError> pendingTask;
    private ApiRequest request;
    private GenericJsonParser<IabPurchaseResult, ApiError> parser;

    private void cancelPendingTask(){
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    @Override
    public void requestPurchase(String headendId, String uuid, PurchaseRecord data, RequestTask.ResultListener listener){
        cancelPendingTask();

        // purchaseTime and purchaseState go through addLongParam and autoRenewing through
        // addBooleanParam, while price is turned into text with String.valueOf before it is added.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("acg_servers"))
                .setRequestCode(1)
                .setApiName("iabPurchasehHuawei")
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())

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
                .addParam("subscriptionId",data.getSubscriptionId())
                .addParam("currency", data.getCurrency())
                .build();

        parser = new GenericJsonParser<IabPurchaseResult, ApiError>(
                new TypeToken<IabPurchaseResult>(){},
                new TypeToken<ApiError>(){}
        );

        // The new task is both created and started inside this check, so a request runs only when
        // cancelPendingTask has cleared the field.
        if (pendingTask == null) {
            pendingTask = new RequestTask<IabPurchaseResult, ApiError>(request, parser, listener);
            pendingTask.execute();
        }
    }
}
