/*
 * Sends a LoadService.ContinueStreaming call carrying account, media token, device ID and session
 * ID, and hands the reply to the caller's callback. Each call first cancels any running task and
 * clears the old response holder, then builds a new request and holder and starts a new ApiTask.
 * Request, holder and task live in fields, so one instance tracks only its latest request.
 */
package com.normedex.mobile.gp4.libsssv2.loadservice.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.loadservice.object.LoadServiceContinueStreamingDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

public class LoadServiceContinueStreamingApiImpl implements LoadServiceContinueStreamingApi {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask task;

    public LoadServiceContinueStreamingApiImpl() {
    }

    /**
     * Cancels and drops the task only while it is still running; the holder is cleared and dropped
     * whenever one exists.
     */
    private void cancelRequest() {
        if (task != null && !task.isFinished()) {
            task.cancel(true);
            task = null;
        }
        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }
    }

    @Override
    public void loadContinueStreaming(String userAccount, String mediaToken, String sessionId, ApiTask.NetworkCallback networkCallback) {
        this.cancelRequest();
        // The service URL comes from the app config entry for LoadService and the device ID from
        // DeviceInfo, both read again on each call; the request type here is 48, unlike the 39 of
        // the URL calls.
        this.request = (new ApiRequest.HttpRequestBuilder()).setUrl(AppConfigManager.getInstance().getServiceUrl("LoadService")).setType(48).setMethod("LoadService.ContinueStreaming").addParam("AccountId", userAccount).addParam("Token", mediaToken).addParam("DeviceId", DeviceInfo.getIdentity().getDeviceId()).addParam("SessionId", sessionId).build();
        // The two type tokens name the types the reply is parsed into:
        // LoadServiceContinueStreamingDTO for a normal reply and ErrorDTO for an error.
        this.responseHolder = new ServerResponseHolder(new TypeToken<LoadServiceContinueStreamingDTO>() {
        }, new TypeToken<ErrorDTO>() {
        });
        // A finished task was not cleared above, so it is replaced here as well.
        if (this.task == null || this.task.isFinished()) {
            this.task = new ApiTask(this.request, this.responseHolder, networkCallback);
            this.task.execute(new Void[0]);
        }

    }
}
