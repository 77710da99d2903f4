/*
 * Fetches banners for a content type from the address configured under "CCCService" and hands the
 * reply, decoded as GetBannerDTO or ErrorDTO, to a callback. The two overloads build the same
 * request and differ only in callback kind: the tagged one also gives the content type to the task
 * as a tag. Both share the request, task and holder fields, so calling either overload, or
 * destroy, cancels whatever the other started.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetBannerDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class CCCServiceGetBannerApiImpl implements CCCServiceGetBannerApi {

    private final String tag = CCCServiceGetBannerApiImpl.class.getSimpleName();

    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Cancels a live task with cancel(true), then clears and drops the response holder before the
     * next request replaces it.
     */
    private void cancelPending() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }

        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }
    }

    @Override
    public void getBanner(String contentType, boolean isExecuteOnExecutor, ApiTask.TaggedNetworkCallback callback) {
        cancelPending();

        // Besides the project, software and device fields, the request always sends an empty
        // "conditions" value and version 3.0.
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(9)
                .setMethod("CCCService.GetBanner")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .addParam("content_type", contentType)
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetBannerDTO>(){},
                new TypeToken<ErrorDTO>(){});
        if (task == null) {
            // contentType is passed to ApiTask as the tag argument, the only difference from the
            // other overload.
            task = new ApiTask(request, responseHolder, callback, contentType);
            // With isExecuteOnExecutor set the task runs on ApiCall.EXECUTOR; otherwise plain
            // execute() is called with an empty Void array.
            if(isExecuteOnExecutor) {
                task.executeOnExecutor(ApiCall.EXECUTOR, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    @Override
    public void getBanner(String contentType, boolean isExecuteOnExecutor, ApiTask.NetworkCallback callback) {
        cancelPending();

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(9)
                .setMethod("CCCService.GetBanner")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .addParam("content_type", contentType)
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetBannerDTO>(){},
                new TypeToken<ErrorDTO>(){});
        if (task == null) {
            // Same flow as the tagged overload, but no tag is passed.
            task = new ApiTask(request, responseHolder, callback);
            if(isExecuteOnExecutor) {
                task.executeOnExecutor(ApiCall.EXECUTOR, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    /**
     * Cancels any outstanding banner request and releases its holder; with nothing pending, both
     * null checks skip and nothing happens.
     */
    @Override
    public void destroy() {
        cancelPending();
    }
}
