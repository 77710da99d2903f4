/*
 * Reports an in-app purchase to the acg_servers address under the method name "iabPurchase". It
 * sends the device id, the caller's client id and token, and the PurchaseRecord's package,
 * product, time, state, token, renewal flag, order id, price and currency. Each call cancels any
 * running ApiTask and starts a new one. The response holder parses success as IabPurchaseResultDTO
 * and errors as ErrorDTO, and both go to the given callback.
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

public class ACGIabPurchaseApiImpl implements IabPurchaseApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    /**
     * Only one report runs per instance, because each call cancels this task before a new one is
     * stored.
     */
    private ApiTask task;
    
    public ACGIabPurchaseApiImpl() {
    }
    
    @Override
    public void requestIabPurchase(final String client_id, final String token, final PurchaseRecord purchaseData, ApiTask.NetworkCallback callback) {
        // cancel previous requests
        cancelPreviousTask();
        
        String serverUrl = AppConfigManager.getInstance().getConfigValue("acg_servers");
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(serverUrl)
                .setType(1)
                .setMethod("iabPurchase")
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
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
                .addParam("currency", purchaseData.getCurrency())
                .build();
        
        // The success body is a single IabPurchaseResultDTO rather than a list, unlike the info
        // queries.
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
     * The task is cleared only after it has been cancelled, so fetch checks against null to decide
     * whether to start a new one.
     */
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }
    
}
