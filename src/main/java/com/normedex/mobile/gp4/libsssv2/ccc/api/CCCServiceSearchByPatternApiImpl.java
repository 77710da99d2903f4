/*
 * Searches the CCCService endpoint for programs matching a text pattern and passes the parsed
 * GetSearchByPatternDTO or ErrorDTO to the caller's callback. Each call cancels this instance's
 * held task before building and starting a new SearchByPattern request, so the fields always
 * describe the most recent pattern.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSearchByPatternDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

public class CCCServiceSearchByPatternApiImpl implements SearchByPatternApi {
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * Cancel and clear happen before any new request is built.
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
    public void searchByPattern(String pattern, ApiTask.NetworkCallback callback) {
        cancelPending();

        // Uses a timeout value of 5, lower than the 12 of the program lookups, and sends no
        // conditions parameter.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(5)
                .setMethod("CCCService.SearchByPattern")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("pattern", pattern)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();

        TypeToken responseType = new TypeToken<GetSearchByPatternDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);

        // A new task is created only while the field is null, as cancelPending leaves it after
        // cancelling the previous search.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.execute();
        }
    }
}
