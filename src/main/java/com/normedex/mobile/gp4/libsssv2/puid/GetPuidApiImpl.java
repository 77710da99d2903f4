/*
 * Builds and starts a network request that asks the server for a PUID, sending device identifiers,
 * client IP and user agent. Each fetchPuid call first cancels any running task and clears the old
 * response holder, so this object keeps at most one request in flight. The URL comes from app
 * configuration, and an empty one sends an error to the callback at once. Success bodies parse as
 * GetPuidDTO and error bodies as ErrorDTO, and ApiTask reports the outcome to the callback.
 */
package com.normedex.mobile.gp4.libsssv2.puid;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import com.normedex.mobile.gp4.libsssv2.puid.object.GetPuidDTO;

import config.AppConfigManager;
import device.DeviceInfo;
import text.validation.StringUtils;

public class GetPuidApiImpl implements PuidProvider {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;
    private ApiTask task;

    /**
     * Interrupts an unfinished task and drops both task and holder, so every fetch builds a fresh
     * pair.
     */
    private void cancelPending() {

        if (task != null) {
            if (!task.isFinished()) {
                // task is running, so cancel it
                task.cancel(true);
            }
            task = null;
        }

        if (responseHolder != null) {
            responseHolder.clear();
            responseHolder = null;
        }

    }

    @Override
    public void fetchPuid(String idfv, String idfa, String ua, final ApiTask.NetworkCallback callback) {

        // With no callback there is nowhere to report a result, so nothing is sent.
        if (callback == null) {
            return;
        }

        // cancel pending task
        cancelPending();

        String mPuidUrl = AppConfigManager.getInstance().getApiUrl("puid");

        if (StringUtils.isEmpty(mPuidUrl)) {

            callback.onError(new ErrorDTO("ERR0x0005513", "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100"));
            return;
        }

        request = new ApiRequest.HttpRequestBuilder()
                .setUrl(mPuidUrl)
                .setType(9)
                .setMethod("PUID")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_category", DeviceInfo.getInstance().getDeviceCategory())
                .addParam("puid", idfv)
                .addParam("aaid", idfa)
                .addParam("idfa", "")
                .addParam("ip", AppConfigManager.getInstance().getClientIp())
                .addParam("user_agent", ua)
                .build();

        TypeToken<GetPuidDTO> successType = new TypeToken<GetPuidDTO>() {
        };

        TypeToken<ErrorDTO> errorType = new TypeToken<ErrorDTO>() {
        };

        responseHolder = new ServerResponseHolder<>(successType, errorType);

        // Always true here, because cancelPending has just set task to null.
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
            task.start();
        }
    }

}
