/*
 * Fetches the main content for the "home" content type from the "CCCService" address, decoded as
 * GetMainContentResultDTO or ErrorDTO, and delivers it through a tagged callback under the fixed
 * tag "GetMainContent". Each call first cancels the task and holder kept from the previous call.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetMainContentResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class CCCServiceGetMainContentApiImpl implements CCCServiceGetMainContentApi {

    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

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
    public void getMainContent(boolean isExecuteOnExecutor, ApiTask.TaggedNetworkCallback callback) {
        cancelPending();

        // The content type is fixed to "home", so this method cannot request other sections.
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(9)
                .setMethod("CCCService.GetMainContent")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("content_type", "home")
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetMainContentResultDTO>(){},
                new TypeToken<ErrorDTO>(){});
        // Only the creation is guarded by the null check; whatever task is then in the field is
        // run either way.
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback, "GetMainContent");
        }
        // isExecuteOnExecutor selects ApiCall.EXECUTOR; otherwise execute() is called with an
        // empty Void array.
        if (isExecuteOnExecutor) {
            task.executeOnExecutor(ApiCall.EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }
}
