/*
 * Fetches a play list for a rule id from the "CCCService" address and passes the reply, decoded as
 * GetPlayListDTO or ErrorDTO, to the callback. Each call first cancels the task and clears the
 * holder left by the previous one, so only the most recent request is tracked.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetPlayListDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class CCCServiceGetPlayListApiImpl implements CCCServiceGetPlayListApi {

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
    public void getPlayList(final String ruleId, final ApiTask.NetworkCallback cb) {
        cancelPending();

        // The rule id is sent as rule_id next to version 3.0, the project number and the software
        // version; no device id is included.
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(12)
                .setMethod("CCCService.GetPlayList")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("rule_id", ruleId)
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetPlayListDTO>() {},
                new TypeToken<ErrorDTO>() {});
        // A task is built and executed only when the field is null after cancelPending.
        if (task == null) {
            task = new ApiTask(request, responseHolder, cb);
            task.execute();
        }
    }
}
