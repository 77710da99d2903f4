/*
 * Sends a LoadService.GetAdURLs call for an asset with device type, media type, device ID and
 * puid, and hands the reply to the caller's callback. Each call cancels any running task, clears
 * the old holder, then builds a new request and holder and starts a new ApiTask. The fields keep
 * only the latest request, holder and task, so an earlier running call is dropped by a later one.
 */
package com.normedex.mobile.gp4.libsssv2.loadservice.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.loadservice.object.LoadServiceURLsDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

public class LoadServiceGetAdURLsApiImpl implements LoadServiceGetAdURLsApi {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask task;

    public LoadServiceGetAdURLsApiImpl() {
    }

    /**
     * A running task is cancelled and set to null; the holder, if present, is cleared and set to
     * null either way.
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
    public void loadAdUrls(String assetId, String platformType, String mediaType, String puid, String projectNum, ApiTask.NetworkCallback networkCallback) {
        this.cancelRequest();
        // The platformType argument is sent under the DeviceType key; URL and device ID are read
        // from AppConfigManager and DeviceInfo on each call, and the request type is 39.
        this.request = (new ApiRequest.HttpRequestBuilder()).setUrl(AppConfigManager.getInstance().getServiceUrl("LoadService")).setType(39).setMethod("LoadService.GetAdURLs").addParam("AssetId", assetId).addParam("DeviceType", platformType).addParam("MediaType", mediaType).addParam("DeviceId", DeviceInfo.getIdentity().getDeviceId()).addParam("puid", puid).build();
        // The reply is parsed with LoadServiceURLsDTO, the same type the GetURLs calls use, with
        // ErrorDTO for error replies.
        this.responseHolder = new ServerResponseHolder(new TypeToken<LoadServiceURLsDTO>() {
        }, new TypeToken<ErrorDTO>() {
        });
        // A finished earlier task is still set here, so it is replaced by a new request.
        if (this.task == null || this.task.isFinished()) {
            this.task = new ApiTask(this.request, this.responseHolder, networkCallback);
            this.task.execute(new Void[0]);
        }
    }
}
