/*
 * Asks the account service whether an email address can be used, through the
 * "AccountService.CheckEmailAddress" method. checkEmailAddress first cancels any task this
 * instance still holds, then builds a type 26 request carrying project number, software version
 * and the address. It then starts an ApiTask whose holder parses the reply into
 * CheckEmailResultDTO or ErrorDTO. The request, holder and task fields are replaced on every call.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.CheckEmailResultDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServiceCheckEmailAddressApiImpl implements CheckEmailAddressApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // The local copy lets the null check and the cancelled check read one value; a task is
        // cancelled with interruption allowed and then dropped from the field.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void checkEmailAddress(String emailAddress,
                                  ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        // The URL comes from AppConfigManager under the key "AccountService", the same key the
        // other account requests here use.
        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.CheckEmailAddress")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("EmailAddress", emailAddress);

        request = builder.build();
        // The TypeToken subclass keeps CheckEmailResultDTO at runtime so the holder can tell Gson
        // what to build from a success body.
        TypeToken successToken = new TypeToken<CheckEmailResultDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);

        // Only a cleared field leads to a new task, so the cancel step above must run first for
        // the request just built to be sent.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
