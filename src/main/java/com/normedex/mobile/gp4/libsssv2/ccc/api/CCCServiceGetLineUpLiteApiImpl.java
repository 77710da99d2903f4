/*
 * Requests the lite lineup from the "CCCService" address and passes the reply, decoded as
 * GetLineUpDTO or ErrorDTO, to the callback. It keeps no task field: each call starts a new task
 * on ApiCall.EXECUTOR, and nothing cancels an earlier one, so overlapping calls run side by side.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetLineUpDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

public class CCCServiceGetLineUpLiteApiImpl implements CCCServiceGetLineUpLiteApi {

    private final String tag = CCCServiceGetLineUpLiteApiImpl.class.getSimpleName();

    private ApiRequest request;
    private ServerResponseHolder responseHolder;

    @Override
    public void getLineUpLite(ApiTask.NetworkCallback callback) {

        // Both device_id and client_id carry the same device id value.
        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(AppConfigManager.getInstance().getString("CCCService"))
                .setType(18)
                .setMethod("CCCService.GetLineupLite")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("client_id", DeviceInfo.getInstance().getDeviceId())
                .build();
        // The holder field is overwritten on each call, so it refers only to the latest request's
        // holder; earlier tasks keep their own reference.
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<GetLineUpDTO>(){},
                new TypeToken<ErrorDTO>(){});

        new ApiTask(request, responseHolder, callback)
                .executeOnExecutor(ApiCall.EXECUTOR, new Void[0]);
    }
}
