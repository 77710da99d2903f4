/*
 * Applies a promo code to an account through "AccountService.PromoUse". usePromoCode cancels any
 * task still held and reads the "AccountService" URL. It then builds a type 26 request with
 * account id, token and promo code plus project number, software version, device id and model info
 * from DeviceInfo. A new ApiTask runs it with a holder that parses the reply into PromoUseDTO on
 * success or ErrorDTO on error. Each call replaces all three fields.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.PromoUseDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

public class AccountServicePromoUseApiImpl implements PromoUseApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Task must be cancelled if exists any old task on going
     */
    private void cancelTask() {
        // The field is copied into a local before the checks; cancel(true) is issued only to a
        // task not already cancelled, after which the field is cleared.
        ApiCall task = this.task;
        if (task != null) {
            if (!task.isCancelled()) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }

    @Override
    public void usePromoCode(String accountId,
                             String token,
                             String promoCode,
                             ApiTask.NetworkCallback networkCallback) {
        cancelTask();

        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // The caller supplies account id, token and promo code; the device-related values are read
        // from the DeviceInfo singleton at call time.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl).setType(26)
                .setMethod("AccountService.PromoUse")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("PromoCode", promoCode)
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo());

        request = builder.build();
        // The tokens capture PromoUseDTO and ErrorDTO at runtime so the holder can pick the right
        // type for each reply.
        TypeToken successToken = new TypeToken<PromoUseDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);

        // A new task is created only when the field is empty after the cancel step.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            task.execute();
        }
    }
}
