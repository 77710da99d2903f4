/*
 * Requests "get_purchase_info_w" from the acg_servers address plus "/android". The request carries
 * the device id, project number, software version, platform, client id and token. Each call stops
 * a running task and then starts a new ApiTask whose response holder maps success to a list of
 * PurchaseInfoItem and errors to ErrorDTO. The result reaches the caller only through the
 * NetworkCallback passed in.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.PurchaseInfoItem;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import java.util.ArrayList;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 取得 Purchase Info.
 */
public class ACGGetPurchaseInfoWApiImpl implements PurchaseInfoWApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    /**
     * Holds the running task between calls so that the next fetch can cancel it first.
     */
    private ApiTask task;
    
    public ACGGetPurchaseInfoWApiImpl() {
    }
    
    @Override
    public void fetchPurchaseInfoW(final String client_id, final String token, final ApiTask.NetworkCallback callback) {
        // Runs before the request is rebuilt, so the request and holder fields below always belong
        // to the call now being made.
        cancelPreviousTask();
        
        String serverUrl = AppConfigManager.getInstance().getConfigValue("acg_servers") + "/android";
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(serverUrl)
                .setType(1)
                .setMethod("get_purchase_info_w")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("sw_version", DeviceInfo.getInstance().getSwVersion())
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("client_id", client_id)
                .addParam("token", token)
                .build();
        
        // Tells the holder to expect a JSON array of PurchaseInfoItem on success.
        TypeToken<ArrayList<PurchaseInfoItem>> successType = new TypeToken<ArrayList<PurchaseInfoItem>>() {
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
     * Cancels with interruption allowed, then clears the field so the null check in
     * fetchPurchaseInfoW starts the next task.
     */
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
        
    }
    
}
