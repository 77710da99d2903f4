/*
 * Reports an in-app purchase to the acg_servers address, with no path added. It sends the device
 * id, project number, the caller's client id and token, and every field of the PurchaseRecord.
 * Compared with ACGIabPurchaseApiImpl, it adds project_num and subscriptionId and uses its own
 * method name. Each call cancels any running ApiTask first. The new task's holder expects an
 * IabPurchaseResultDTO on success and an ErrorDTO on error, and it reports through the caller's
 * callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.IabPurchaseResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;
import app.billing.PurchaseRecord;

public class ACGHmsIabPurchaseApiImpl implements IabPurchaseApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    /**
     * Running task of the last purchase report; a new report starts only after cancelPreviousTask
     * has cleared it.
     */
    private ApiTask task;
    
    public ACGHmsIabPurchaseApiImpl() {
    }
    
    @Override
    public void requestIabPurchase(String client_id, String token, PurchaseRecord purchaseData, ApiTask.NetworkCallback callback) {
        // cancel previous requests
        cancelPreviousTask();
        
        String huaweiIabPurchaseUrl = AppConfigManager.getInstance().getConfigValue("acg_servers");
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(huaweiIabPurchaseUrl)
                .setType(1)
                .setMethod("iabPurchasehHuawei")
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("clientId", client_id)
                .addParam("token", token)
                .addParam("packageName", purchaseData.getPackageName())
                .addParam("productId", purchaseData.getProductId())
                .addParam("purchaseTime", purchaseData.getPurchaseTime())
                .addParam("purchaseState", purchaseData.getPurchaseState())
                .addParam("purchaseToken", purchaseData.getPurchaseToken())
                .addParam("autoRenewing", purchaseData.isAutoRenewing())
                .addParam("orderId", purchaseData.getOrderId())
                .addParam("price", String.valueOf(purchaseData.getPrice()))
                .addParam("subscriptionId", purchaseData.getSubscriptionId())
                .addParam("currency", purchaseData.getCurrency())
                .build();
        
        TypeToken<IabPurchaseResultDTO> successType = new TypeToken<IabPurchaseResultDTO>() {
        };
        TypeToken<ErrorDTO> errorType = new TypeToken<ErrorDTO>() {
        };
        
        responseHolder = new ServerResponseHolder<>(successType, errorType);
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
            task.execute();
        }
    }
    
    
    /**
     * Stops a running report and clears the field, so the following call builds and runs a new
     * task.
     */
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }
    
}
