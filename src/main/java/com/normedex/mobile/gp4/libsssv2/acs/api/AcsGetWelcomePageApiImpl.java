/*
 * Requests the welcome page from the address configured under "AdService" and reports through a
 * NetworkCallback, the reply decoded as GetWelcomePageDTO on success or ErrorDTO on error. Each
 * call first drops any earlier task and response holder, so only the latest request is tracked.
 * When no address is configured the callback gets an error at once and nothing is sent.
 */
package com.normedex.mobile.gp4.libsssv2.acs.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acs.object.GetWelcomePageDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class AcsGetWelcomePageApiImpl implements AcsGetWelcomePageApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    /**
     * Cancels the earlier task via cancel(true), then clears and releases its response holder
     * before the fields are reused.
     */
    private void cancelPending() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }
    }

    @Override
    public void getWelcomePage(ApiTask.NetworkCallback cb) {
        cancelPending();

        String apiUrl = AppConfigManager.getInstance().getString("AdService");

        // Both a null and an empty address take this branch, so onError runs synchronously on the
        // caller's thread with a fixed error code and message.
        if(apiUrl == null || apiUrl.equalsIgnoreCase("")) {
            cb.onError(new ErrorDTO("ERR0x0005524",
                    "\u670d\u52d9\u9023\u7d50\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u958b\u555f\uff0c\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100"));
        } else {
            Log.info("AcsGetWelcomePageApi", " AcsGetWelcomePageApi request" +
                    ", method = ACS.GetWelcomePage" +
                    ", project_num = " + DeviceInfo.getInstance().getProjectNum()+
                    " apiUrl = " + apiUrl);

            // Connect and read timeouts are both 3000, and the project number is the only
            // parameter sent besides the method name.
            request = new ApiRequest.HttpRequestBuilder()
                    .setUrl(apiUrl)
                    .setType(10)
                    .connectTimeout(3000)
                    .readTimeout(3000)
                    .setMethod("ACS.GetWelcomePage")
                    .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                    .build();
            responseHolder = new ServerResponseHolder<>(
                    new TypeToken<GetWelcomePageDTO>(){},
                    new TypeToken<ErrorDTO>(){});
            if (task == null) {
                task = new ApiTask(request, responseHolder, cb);
            }
            task.execute();
        }
    }
}
