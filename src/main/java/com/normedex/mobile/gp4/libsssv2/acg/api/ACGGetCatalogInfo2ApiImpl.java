/*
 * Asks the server at the acg_servers address plus "/android" for catalog info, using the method
 * name "get_catalog_info2". Each call cancels any task still running, builds a new request and
 * response holder, and starts an ApiTask that reports to the caller's callback. The request
 * carries the device id, project number, software version and platform from DeviceInfo, plus the
 * caller's client id and token. The holder is given a list of CatalogInfoItem as the success type
 * and ErrorDTO as the error type.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.CatalogInfoItem;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import java.util.ArrayList;

import config.AppConfigManager;
import device.DeviceInfo;

public class ACGGetCatalogInfo2ApiImpl implements CatalogInfoApi {
    
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    /**
     * Task of the latest call, shared between fetchCatalogInfo and cancelPreviousTask; a new task
     * is created and started only while this is null.
     */
    private ApiTask task;
    
    public ACGGetCatalogInfo2ApiImpl() {
    }
    
    @Override
    public void fetchCatalogInfo(final String client_id, final String token, final ApiTask.NetworkCallback callback) {
        // Cancelling first resets the field to null, so the check below lets this call start its
        // own task.
        cancelPreviousTask();
        
        String serverUrl = AppConfigManager.getInstance().getConfigValue("acg_servers") + "/android";
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(serverUrl)
                .setType(1)
                .setMethod("get_catalog_info2")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("sw_version", DeviceInfo.getInstance().getSwVersion())
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("client_id", client_id)
                .addParam("token", token)
                .build();
        
        // Gson reads the full generic type ArrayList<CatalogInfoItem> from this anonymous
        // subclass, which a plain class literal cannot carry.
        TypeToken<ArrayList<CatalogInfoItem>> successType = new TypeToken<ArrayList<CatalogInfoItem>>() {
        };
        TypeToken<ErrorDTO> errorType = new TypeToken<ErrorDTO>() {
        };
        responseHolder = new ServerResponseHolder<>(successType, errorType);
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
            task.execute();
        }
    }
    
    private void cancelPreviousTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }
    
}
