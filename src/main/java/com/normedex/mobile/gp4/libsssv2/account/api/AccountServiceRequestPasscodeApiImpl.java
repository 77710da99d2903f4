/*
 * Sends an AccountService.RequestPasscode call for one mobile number, adding the device's project
 * number, software version and device id. The call runs as an ApiTask that reports to the caller's
 * NetworkCallback. Each call first cancels this object's earlier task if it is not yet cancelled,
 * then rebuilds the request and the response holder and starts a new task.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.BSMResultDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class AccountServiceRequestPasscodeApiImpl implements AccountServiceRequestPasscodeApi {
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask call;

    /**
     * Cancels with interruption allowed and then clears call; a task already marked cancelled is
     * left in the field.
     */
    private void cancelPendingCall() {
        if (call != null && !call.isCancelled()) {
            call.cancel(true);
            call = null;
        }
    }

    @Override
    public void requestPasscode(String requestMobileNumber, ApiTask.NetworkCallback callback) {
        cancelPendingCall();

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("AccountService"))
                .setType(26)
                .setMethod("AccountService.RequestPasscode")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", requestMobileNumber)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .build();
        // The holder gets BSMResultDTO and ErrorDTO as Gson type tokens for parsing the reply.
        responseHolder = new ServerResponseHolder<>(new TypeToken<BSMResultDTO>() {}, new TypeToken<ErrorDTO>() {});
        // A new task is built and started only when call is null at this point.
        if (call == null) {
            call = new ApiTask(request, responseHolder, callback);
            call.execute();
        }
    }
}
