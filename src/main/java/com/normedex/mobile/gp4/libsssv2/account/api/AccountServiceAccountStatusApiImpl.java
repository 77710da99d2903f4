/*
 * Asks the account service for the status of a mobile number. getAccountStatus cancels any held
 * task and reads the "AccountService" URL from AppConfigManager. It builds an
 * "AccountService.AccountStatus" request of type 26 with project number, software version and the
 * number, and runs it in a new ApiTask. The response holder reads the reply as AccountStatusDTO on
 * success or ErrorDTO on error for the callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.AccountStatusDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServiceAccountStatusApiImpl implements AccountStatusApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;


    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // A local copy keeps both checks on one reference; the field is set to null only after
        // cancel(true) has been issued on a live task.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void getAccountStatus(String mobileNumber, ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.AccountStatus")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("MobileNumber", mobileNumber);

        request = builder.build();
        // The success token decides the Java type the holder builds from the reply body, so
        // changing the DTO here changes what onSuccess receives.
        TypeToken successToken = new TypeToken<AccountStatusDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);

        // After cancelTask has cleared the field, this starts one new task per call.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
