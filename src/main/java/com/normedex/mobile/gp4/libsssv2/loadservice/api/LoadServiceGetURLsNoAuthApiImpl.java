/*
 * Sends a LoadService.GetURLsNoAuth call that asks for asset URLs without an account or media
 * token, sending asset, device type, media type, device ID, project number and puid, and hands the
 * reply to the caller's callback. Each call cancels any running task, clears the old holder,
 * builds a fresh request and holder, and starts a new ApiTask. Request, holder and task are
 * fields, so only the latest call on an instance is tracked.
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

public class LoadServiceGetURLsNoAuthApiImpl implements LoadServiceGetURLsNoAuthApi {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask task;


    public LoadServiceGetURLsNoAuthApiImpl() {

    }

    /**
     * A running task is cancelled and dropped; the holder is cleared and dropped whenever it
     * exists.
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
    public void loadUrlsNoAuth(String assetId, String deviceType, String mediaType, String puid,
                               String projectNum, ApiTask.NetworkCallback networkCallback) {
        cancelRequest();

        // Unlike GetURLs, no AccountId or Token is added; URL and device ID are still read fresh
        // from AppConfigManager and DeviceInfo.
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("LoadService"))
                .setType(39)
                .setMethod("LoadService.GetURLsNoAuth")
                .addParam("AssetId", assetId)
                .addParam("DeviceType", deviceType)
                .addParam("MediaType", mediaType)
                .addParam("DeviceId", DeviceInfo.getIdentity().getDeviceId())
                .addParam("ProjectNum", projectNum)
                .addParam("puid", puid)
                .build();

        // The diamond makes this holder typed, where the other LoadService calls build a raw one;
        // the tokens are the same, LoadServiceURLsDTO and ErrorDTO.
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<LoadServiceURLsDTO>() {
                }, new TypeToken<ErrorDTO>() {
        });

        // Once an earlier task has finished it is still set here, so it is replaced as well.
        if (task == null || task.isFinished()) {
            task = new ApiTask(request, responseHolder, networkCallback);
            // Called with no arguments, the task is started just as the other LoadService calls
            // start theirs with an empty Void array.
            task.execute();
        }
    }
}
