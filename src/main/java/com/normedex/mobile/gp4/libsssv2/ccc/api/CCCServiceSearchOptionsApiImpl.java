/*
 * Loads the search index options from the CCCService endpoint and reports the GetSearchOptionsDTO
 * or ErrorDTO through the caller's callback. A call cancels any held task, builds a
 * GetSearchOptions request carrying only version and device fields, and starts the ApiTask on
 * ApiCall.EXECUTOR.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSearchOptionsDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 影音查詢索引
 */
public class CCCServiceSearchOptionsApiImpl implements SearchOptionsApi {
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * Cancels an uncancelled held task and nulls it, then clears and nulls the holder.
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

    @Override
    public void getSearchOptions(ApiTask.NetworkCallback callback) {
        cancelPending();

        // No query parameters come from the caller; the timeout value is 8 and neither content nor
        // conditions fields are sent.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(8)
                .setMethod("CCCService.GetSearchOptions")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();

        TypeToken responseType = new TypeToken<GetSearchOptionsDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);

        // The start happens only when no task is held, which is the case after cancelPending
        // cancelled one.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.executeOnExecutor(ApiCall.EXECUTOR);
        }
    }
}
