/*
 * Asks the account service whether an account can use a promo code, through
 * "AccountService.PromoEligible". checkPromoEligible cancels any held task and builds a type 26
 * request. The request has account id, token and promo code from the caller, plus project number,
 * software version, device id and model info from DeviceInfo. An ApiTask then runs it with a
 * holder that parses PromoEligibleDTO or ErrorDTO for the callback. The request, holder and task
 * fields belong to the latest call.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.PromoEligibleDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServicePromoEligibleApiImpl implements PromoEligibleApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // The null and cancelled checks read one local copy of the field; the field goes back to
        // null only when a live task has been cancelled.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void checkPromoEligible(String accountId,
                                   String token,
                                   String promoCode,
                                   ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // This parameter set is the same as the one in the PromoUse request; only the method name
        // differs.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.PromoEligible")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("PromoCode", promoCode)
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo());


        request = builder.build();
        // PromoEligibleDTO is the type the holder builds from a success body; the callback's
        // onSuccess receives that object.
        TypeToken successToken = new TypeToken<PromoEligibleDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);

        // With the field cleared by cancelTask, each call starts exactly one task for the request
        // built above.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
