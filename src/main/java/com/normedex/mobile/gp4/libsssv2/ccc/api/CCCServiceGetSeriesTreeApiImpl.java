/*
 * Requests the tree for one series ID from the CCCService endpoint and lets the caller replace the
 * callback of the request in flight. requestSeries cancels any held task, builds a GetSeriesTree
 * request, prepares a holder for GetSeriesTreeDataDTO or ErrorDTO and starts an ApiTask;
 * updateCallback then acts on that same task field.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSeriesTreeDataDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 取得電視樹
 */
public class CCCServiceGetSeriesTreeApiImpl {
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * Task and holder are nulled here so requestSeries can create fresh ones.
     */
    private void cancelPending() {
        if (apiTask != null && !apiTask.isCancelled()) {
            apiTask.cancel(true);
            apiTask = null;
        }

        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }
    }

    public void requestSeries(String param_series_id, NetworkCallback callback) {
        cancelPending();
        // Unlike the content lookups, the key sent here is series_id rather than content_id.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(12)
                .setMethod("CCCService.GetSeriesTree")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("series_id", param_series_id)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetSeriesTreeDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);

        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.execute();
        }
    }

    /**
     * Hands a new callback to the held task through setCallback; when no task is held, such as
     * before the first requestSeries call, nothing happens.
     */
    public void updateCallback(NetworkCallback callback) {
        if (apiTask != null) {
            apiTask.setCallback(callback);
        }
    }
}
