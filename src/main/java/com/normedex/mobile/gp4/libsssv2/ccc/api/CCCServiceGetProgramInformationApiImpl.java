/*
 * Fetches detailed information for one program from the CCCService endpoint and reports the result
 * to the caller's callback. Each call cancels the request this instance still holds, builds a
 * GetProgramInformation request, prepares a holder that parses either the program DTO or an
 * ErrorDTO, and runs an ApiTask through a forwarding callback. The fields are reused across calls,
 * so an instance tracks only its latest request.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetProgramInformationDataDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 取得單一節目詳細訊息(通用節目)
 */
public class CCCServiceGetProgramInformationApiImpl implements GetProgramInformationApi {
    /**
     * Task of the latest request; a new task is started only while this is null.
     */
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * Cancels the held task with interruption allowed, then clears the holder, and nulls both so
     * the next request starts with empty fields.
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
    public void getProgramInformation(final String param_contentID, final NetworkCallback callback) {
        cancelPending();

        // Sends service version 3.0, the content ID, and the device's project number, software
        // version and ID; conditions is always empty.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(12)
                .setMethod("CCCService.GetProgramInformation")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_id", param_contentID)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        // The empty body creates an anonymous subclass, which is how Gson's TypeToken captures the
        // generic type for parsing.
        TypeToken responseType = new TypeToken<GetProgramInformationDataDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);
        // Wraps the caller's callback and forwards success, error object and failure unchanged.
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        };

        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, networkCallback);
            apiTask.execute();
        }
    }
}
