/*
 * Fetches details of one series by content ID from the CCCService endpoint and reports them
 * through the caller's callback. A call cancels any task this instance holds, builds a
 * GetSeriesInformation request with device and build fields, sets up a holder for
 * GetSeriesInformationDataDTO or ErrorDTO, and starts an ApiTask with the callback.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSeriesInformationDataDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 取得電視劇詳細訊息
 */
public class CCCServiceGetSeriesInformationApiImpl implements GetSeriesInformationApi {
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    //cancel pending requests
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

    @Override
    public void getSeriesInformation(final String param_contentID, final NetworkCallback callback) {
        cancelPending();

        // The timeout value is 12 and conditions is sent empty; content_id carries the caller's ID
        // unchanged.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(12)
                .setMethod("CCCService.GetSeriesInformation")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_id", param_contentID)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        // Anonymous TypeToken subclasses let Gson keep each DTO's type for parsing the success and
        // error bodies.
        TypeToken responseType = new TypeToken<GetSeriesInformationDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);

        // Starts the task only when none is held, which cancelPending has just ensured for any
        // task it cancelled.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.execute();
        }
    }
}
