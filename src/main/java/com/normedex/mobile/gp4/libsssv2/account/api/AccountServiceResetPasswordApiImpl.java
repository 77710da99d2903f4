/*
 * Sends an AccountService.ResetPassword call that carries a mobile number, the passcode and the
 * new password, plus the device's project number and software version, but no device id. The reply
 * is parsed as ResetPasswordDTO or ErrorDTO. Each call first cancels this object's earlier task if
 * it is not yet cancelled, then rebuilds the request and the holder in fields and runs a new
 * ApiTask with the caller's callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ResetPasswordDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class AccountServiceResetPasswordApiImpl implements AccountServiceResetPasswordApi {
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask call;

    /**
     * Cancels with interruption allowed and then nulls call; an already cancelled task stays
     * referenced.
     */
    private void cancelPendingCall() {
        if (call != null && !call.isCancelled()) {
            call.cancel(true);
            call = null;
        }
    }

    @Override
    public void resetPassword(String requestMobileNumber, String passcode, String newPassword, ApiTask.NetworkCallback callback) {
        cancelPendingCall();

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("AccountService"))
                .setType(26)
                .setMethod("AccountService.ResetPassword")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("MobileNumber", requestMobileNumber)
                .addParam("Passcode", passcode)
                .addParam("NewPassword", newPassword)
                .build();
        responseHolder = new ServerResponseHolder<>(new TypeToken<ResetPasswordDTO>() {}, new TypeToken<ErrorDTO>() {});
        // Only a null call here leads to a new task being created and executed.
        if (call == null) {
            call = new ApiTask(request, responseHolder, callback);
            call.execute();
        }
    }
}
