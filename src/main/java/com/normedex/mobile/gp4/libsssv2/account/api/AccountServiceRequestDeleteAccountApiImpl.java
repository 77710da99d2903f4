/*
 * Asks the account service to delete an account, through "AccountService.RequestDeleteAccount".
 * requestDeleteAccount cancels any held task and builds a type 26 request with account id, this
 * device's id, token and password. It gives the request to an ApiTask along with a holder for
 * RequestDeleteAccountResultDTO or ErrorDTO. Before the task is created, the holder's
 * ignore-logout flag for 42000026 is set, the same as in the passcode confirmation request.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.RequestDeleteAccountResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServiceRequestDeleteAccountApiImpl implements RequestDeleteAccountApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // The local copy keeps both checks on one reference; cancel(true) allows interruption, and
        // the field is then dropped.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void requestDeleteAccount(String accountId,
            String token,
            String pass,
            ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // No project number or software version is sent here; the device id comes from DeviceInfo
        // and the rest from the caller.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl)
                .setType(26)
                .setMethod("AccountService.RequestDeleteAccount")
                .addParam("AccountId", accountId)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Token", token)
                .addParam("Pass", pass);

        request = builder.build();
        TypeToken successToken = new TypeToken<RequestDeleteAccountResultDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);
        // The flag must be set on the holder before the ApiTask below is built with it, so the
        // setting applies to this request's reply.
        responseHolder.setIgnoreLogout42000026(true);
        // Once cancelTask has cleared the field, one new task is created and started for the
        // request built above.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
