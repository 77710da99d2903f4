/*
 * Sends an AccountService.SetPassword call for a signed-in account, using its account id, token
 * and device id along with the current and new password. The reply is parsed as ResetPasswordDTO
 * or ErrorDTO. As in the other account calls, any earlier task that is not yet cancelled is
 * cancelled first, the request and holder are rebuilt, and a new ApiTask reports to the callback.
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

public class AccountServiceSetPasswordApiImpl implements AccountServiceSetPasswordApi {
    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask call;

    /**
     * Cancels with interruption allowed and clears call; a task already cancelled keeps its
     * reference.
     */
    private void cancelPendingCall() {
        if (call != null && !call.isCancelled()) {
            call.cancel(true);
            call = null;
        }
    }

    @Override
    public void setPassword(String accountId, String token,  String password, String newPassword, ApiTask.NetworkCallback callback) {
        cancelPendingCall();

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getServiceUrl("AccountService"))
                .setType(26)
                .setMethod("AccountService.SetPassword")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Password", password)
                .addParam("NewPassword", newPassword)
                .build();
        responseHolder = new ServerResponseHolder<>(new TypeToken<ResetPasswordDTO>() {}, new TypeToken<ErrorDTO>() {});
        // The flag is set on the holder before the task is built and executed, so the holder the
        // task runs with already carries it.
        responseHolder.setIgnoreLogout42000026(true);
        // A fresh task starts only if call is null after the cancel step.
        if (call == null) {
            call = new ApiTask(request, responseHolder, callback);
            call.execute();
        }
    }
}
