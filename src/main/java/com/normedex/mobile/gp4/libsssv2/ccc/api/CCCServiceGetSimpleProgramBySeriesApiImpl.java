/*
 * Queries the episode list of a series on the CCCService endpoint, filtered by season, episode,
 * video type and group. Two entry points build the same GetSimpleProgramBySeries request and run
 * it on ApiCall.EXECUTOR: the first cancels any task this instance holds and starts a new one only
 * when none remains, while the second skips cancelling and always starts a task. Both write the
 * shared fields, so after the second method they point at the newest request only.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSimpleProgramBySeriesDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import config.AppConfigManager;
import device.DeviceInfo;

/**
 * 節目表/節目集數查詢API
 */
public class CCCServiceGetSimpleProgramBySeriesApiImpl implements GetSimpleProgramBySeriesApi {
    /**
     * Holds the most recent task; after getSimpleProgramBySeriesWithoutCancel, an earlier task may
     * still run without being referenced here.
     */
    private ApiTask apiTask;
    private ApiRequest apiRequest;
    private ServerResponseHolder responseHolder;

    /**
     * Acts only on the task and holder currently in the fields, so a task replaced by the
     * no-cancel method is not reached.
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
    public void getSimpleProgramBySeries(final String param_seriesID,
                                 final String param_season,
                                 final String param_episode,
                                 final String param_videoType,
                                 final String param_groupID,
                                 final NetworkCallback callback) {
        cancelPending();

        // Five caller values go out as series_id, season, episode, video_type and group_id, next
        // to version 3.0 and the device's project number, software version and ID.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(12)
                .setMethod("CCCService.GetSimpleProgramBySeries")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("series_id", param_seriesID)
                .addParam("season", param_season)
                .addParam("episode", param_episode)
                .addParam("video_type", param_videoType)
                .addParam("group_id", param_groupID)
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetSimpleProgramBySeriesDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder(responseType, errorType);

        // Runs on ApiCall.EXECUTOR instead of the plain execute() used by some of the other
        // lookups.
        if (apiTask == null) {
            apiTask = new ApiTask(apiRequest, responseHolder, callback);
            apiTask.executeOnExecutor(ApiCall.EXECUTOR);
        }
    }

    // starts a new request without cancelling the pending one
    @Override
    public void getSimpleProgramBySeriesWithoutCancel(final String param_seriesID,
                                 final String param_season,
                                 final String param_episode,
                                 final String param_videoType,
                                 final String param_groupID,
                                 NetworkCallback callback) {
        // Same request as getSimpleProgramBySeries; no cancelPending call precedes it, so a
        // request already in flight keeps going.
        apiRequest = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("CCCService"))
                .setTimeout(12)
                .setMethod("CCCService.GetSimpleProgramBySeries")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("series_id", param_seriesID)
                .addParam("season", param_season)
                .addParam("episode", param_episode)
                .addParam("video_type", param_videoType)
                .addParam("group_id", param_groupID)
                .addParam("conditions", "")
                .build();

        TypeToken responseType = new TypeToken<GetSimpleProgramBySeriesDTO>() {
        };
        TypeToken errorType = new TypeToken<ErrorDTO>() {
        };

        // The holder and task are overwritten unconditionally; for example, two calls in a row
        // leave both tasks running with the fields pointing at the second.
        responseHolder = new ServerResponseHolder(responseType, errorType);
        apiTask = new ApiTask(apiRequest, responseHolder, callback);
        apiTask.executeOnExecutor(ApiCall.EXECUTOR);
    }
}
