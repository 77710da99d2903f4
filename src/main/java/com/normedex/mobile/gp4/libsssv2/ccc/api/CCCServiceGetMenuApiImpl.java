/*
 * Requests the menu for a content type from the "CCCService" address, sending project, software,
 * device id and device type, and hands the reply, decoded as GetMenuDataDTO or ErrorDTO, to the
 * caller's callback. A new call cancels the task and holder left by the previous one. The class
 * also holds its own callback object, which casts replies and routes them to two handler methods.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetMenuDataDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class CCCServiceGetMenuApiImpl implements CCCServiceGetMenuApi {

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
    public void getMenu(final String contentType, final ApiTask.NetworkCallback callback) {
        cancelPending();

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(5)
                .setMethod("CCCService.GetMenu")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_type", contentType)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_type", DeviceInfo.getInstance().getDeviceType())
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetMenuDataDTO>(){},
                new TypeToken<ErrorDTO>(){});
        // A task is created and run only while the field is null after cancelPending.
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
            task.execute();
        }
    }

    /**
     * onError and onSuccess cast responseObject directly, so a reply of any other type throws
     * ClassCastException; onFailure ignores the status code and message.
     */
    private final ApiTask.NetworkCallback callback = new ApiTask.NetworkCallback() {

        @Override
        public void onError(Object responseObject) {
            ErrorDTO dto = (ErrorDTO) responseObject;
            handleError(dto);
        }

        @Override
        public void onFailure(int statusCode, String errorMessage) {
        }

        @Override
        public void onSuccess(Object responseObject) {
            GetMenuDataDTO dto = (GetMenuDataDTO) responseObject;
            handleSuccess(dto);
        }

        public void handleError(ErrorDTO dto) {

        }

        public void handleSuccess(GetMenuDataDTO dto) {

        }

    };
}
