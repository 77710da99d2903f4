/*
 * Looks up several programs in one request: the given content ids go to the "CCCService" address
 * as a JSON array, and the reply is decoded as GetBulkSimpleProgramDTO or ErrorDTO for the
 * callback. A new call cancels the task and holder left by the previous one.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetBulkSimpleProgramDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

import org.json.JSONArray;

public class CCCServiceGetBulkSimpleProgramApiImpl implements CCCServiceGetBulkSimpleProgramApi {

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
    public void getBulkSimpleProgram(String[] programs, ApiTask.NetworkCallback cb) {
        // The array is built before cancelPending, so a null programs array throws
        // NullPointerException here and the earlier request keeps running; ids keep their order,
        // and an empty array sends an empty list.
        JSONArray array = new JSONArray();
        for (String program : programs) {
            array.put(program);
        }
        cancelPending();

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(12)
                .setMethod("CCCService.GetBulkSimpleProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addArrayParam("content_id_list", array)
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetBulkSimpleProgramDTO>(){},
                new TypeToken<ErrorDTO>(){});
        // A task is created and executed only while the field is null after cancelPending.
        if (task == null) {
            task = new ApiTask(request, responseHolder, cb);
            task.execute();
        }
    }
}
