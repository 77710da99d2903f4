/*
 * Sends a LoadService.GetURLs call carrying account, media token, asset, device type, media type,
 * device ID, puid and project number, and hands the reply to the caller's callback. Each call
 * cancels any running task, clears the old holder, builds a new request and holder, and starts a
 * new ApiTask. Because these live in fields, a new call replaces the one before it on the same
 * instance.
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

public class LoadServiceGetURLsApiImpl implements LoadServiceGetURLsApi {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask task;

    public LoadServiceGetURLsApiImpl() {

    }

    /**
     * Only a task that has not finished is cancelled; the holder is cleared whenever one is set,
     * so a late reply cannot land in it.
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
    public void loadUrls(String userAccount, String mediaToken, String assetId, String deviceType, String mediaType, String puid, String projectNum, ApiTask.NetworkCallback networkCallback) {
        this.cancelRequest();
        // URL and device ID are read from AppConfigManager and DeviceInfo each time, so a changed
        // config or identity applies to the next call.
        this.request = (new ApiRequest.HttpRequestBuilder()).setUrl(AppConfigManager.getInstance().getServiceUrl("LoadService")).setType(39).setMethod("LoadService.GetURLs").addParam("AssetId", assetId).addParam("DeviceType", deviceType).addParam("MediaType", mediaType).addParam("Token", mediaToken).addParam("AccountId", userAccount).addParam("DeviceId", DeviceInfo.getIdentity().getDeviceId()).addParam("puid", puid).addParam("ProjectNum", projectNum).build();
        // Success replies are parsed as LoadServiceURLsDTO, from which callers pick asset URLs;
        // error replies are parsed as ErrorDTO.
        this.responseHolder = new ServerResponseHolder(new TypeToken<LoadServiceURLsDTO>() {
        }, new TypeToken<ErrorDTO>() {
        });
        // A completed earlier task keeps this field set, so it is replaced here as well.
        if (this.task == null || this.task.isFinished()) {
            this.task = new ApiTask(this.request, this.responseHolder, networkCallback);
            this.task.execute(new Void[0]);
        }
    }
}
