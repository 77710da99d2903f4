/*
 * Confirms a mobile number with a passcode through "AccountService.ConfirmMobileNumber".
 * confirmMobileNumber cancels any task still held by this instance and reads the "AccountService"
 * URL. It builds a type 26 request with project number, software version, the number, this
 * device's id and the passcode. It then runs an ApiTask whose holder parses the reply into
 * ConfirmMobileDTO on success or ErrorDTO on error. Each call replaces the request, holder and
 * task fields.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ConfirmMobileDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServiceConfirmMobileNumberApiImpl implements ConfirmMobileNumberApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // Copying the field to a local keeps the null and cancelled checks on one reference;
        // cancel(true) allows the running work to be interrupted.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void confirmMobileNumber(String mobileNumber,
            String passcode,
            ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // The parameters go out in the order they are added, and only MobileNumber and Passcode
        // come from the caller; the rest come from DeviceInfo.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.ConfirmMobileNumber")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("MobileNumber", mobileNumber)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Passcode", passcode);
        request = builder.build();
        // The success and error tokens tell the holder which type to build for each kind of reply,
        // so the callback's onSuccess gets a ConfirmMobileDTO.
        TypeToken successToken = new TypeToken<ConfirmMobileDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);
        // A new task is made only when none is held, which holds after cancelTask has cleared the
        // field.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
