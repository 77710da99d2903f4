/*
 * Sends a ConfigService.GetConfigNoAuth request to a caller-supplied URL. The request carries the
 * device id, the software version and a services array. There is no retry, and the caller's
 * callback receives the task's outcome directly. request and responseHolder are overwritten on
 * each call.
 */
package com.normedex.mobile.gp4.libsssv2.config.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.config.object.GetConfigNoAuthDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import text.validation.StringUtils;
import device.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;

public class ConfigServiceGetConfigNoAuthNewApiImpl implements ConfigServiceGetConfigNoAuthNewApi {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;

    // Requests the config of the given services; does nothing when the list is null or empty.
    @Override
    public void getConfigNoAuth(final String apiUrl, final ArrayList serviceList, final ApiTask.NetworkCallback callback) {
        // A blank URL is reported through onError, and no request is sent.
        if (StringUtils.isBlank(apiUrl) && callback != null) {
            callback.onError(new ErrorDTO("ERR0x0005524", "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100"));
            return;
        }
        if (serviceList == null || serviceList.isEmpty()) {
            return;
        }

        // Each element of the list becomes one entry of the services array, which is logged before
        // sending.
        JSONArray serviceJsonArray = new JSONArray(serviceList);
        Log.debug("ApiTrace", "ApiTrace onExecuteGetConfigNoAuthApi serviceJsonArray :  " + serviceJsonArray);

        request = new ApiRequest.HttpRequestBuilder().setUrl(apiUrl).setType(2)
                .connectTimeout(4000).readTimeout(4000)
                .setMethod("ConfigService.GetConfigNoAuth")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addArrayParam("services", serviceJsonArray)
                .build();
        // The holder is typed so that a success parses as GetConfigNoAuthDTO and an error parses
        // as ErrorDTO.
        responseHolder = new ServerResponseHolder<>(new TypeToken<GetConfigNoAuthDTO>() {
        }, new TypeToken<ErrorDTO>() {
        });
        // The caller's callback is passed straight to the task, so success, failure and error all
        // reach it unchanged.
        new ApiTask(request, responseHolder, callback).executeOnExecutor(ApiCall.EXECUTOR, new Void[0]);
    }
}
