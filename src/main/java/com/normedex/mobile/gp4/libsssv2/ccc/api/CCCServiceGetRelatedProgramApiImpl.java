/*
 * Looks up programs related to one content ID on the CCCService endpoint and passes the parsed
 * result or error straight to the caller's callback. Each call cancels this instance's pending
 * task, builds a GetRelatedProgram request, creates a holder for GetRelatedProgramDTO or ErrorDTO,
 * and starts a new ApiTask; the fields keep only the latest request.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetRelatedProgramDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 相關節目查詢API
 */
public class CCCServiceGetRelatedProgramApiImpl implements GetRelatedProgramApi {
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * A task is cancelled and nulled only if one is held and it is not already cancelled; the
     * holder is cleared and dropped whenever one is present.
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
    public void getRelatedProgram(final String param_contentID, final NetworkCallback callback) {
        cancelPending();

        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(12)
                .setMethod("CCCService.GetRelatedProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_id", param_contentID)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetRelatedProgramDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);

        // The caller's callback goes to ApiTask unwrapped, so it receives results exactly as the
        // task delivers them.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.execute();
        }
    }
}
