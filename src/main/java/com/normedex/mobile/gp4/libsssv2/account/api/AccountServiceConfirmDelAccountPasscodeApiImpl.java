/*
 * Confirms an account deletion with a passcode through "AccountService.ConfirmDelAccountPasscode".
 * confirmDelAccountPasscode cancels any held task and builds a type 26 request. The request
 * carries the account id, this device's id from DeviceInfo, the session token, the passcode and
 * the request token. Unlike most of the account requests here, it carries no project number or
 * software version. The response holder parses into ConfirmDelAccountPasscodeResultDTO or ErrorDTO
 * and has its ignore-logout flag for 42000026 set before the ApiTask is created and run.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ConfirmDelAccountPasscodeResultDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServiceConfirmDelAccountPasscodeApiImpl implements ConfirmDelAccountPasscodeApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // Reads the field into a local for the checks; cancel(true) is issued only on a task not
        // already cancelled, and only then is the field cleared.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void confirmDelAccountPasscode (
                        String accountId,
                        String token,
                        String passcode,
                        String requestToken,
                        ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // The device id is taken from DeviceInfo rather than passed in, so the request names the
        // device this code runs on.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl)
                .setType(26)
                .setMethod("AccountService.ConfirmDelAccountPasscode")
                .addParam("AccountId", accountId)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Token", token)
                .addParam("Passcode", passcode)
                .addParam("RequestToken", requestToken);

        request = builder.build();
        TypeToken successToken = new TypeToken<ConfirmDelAccountPasscodeResultDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);
        // The flag is set on the holder before the ApiTask is built below, so the task gets the
        // holder with the flag already in place when it handles the reply.
        responseHolder.setIgnoreLogout42000026(true);

        // A task starts only when the field is empty, which holds after cancelTask cleared it.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
