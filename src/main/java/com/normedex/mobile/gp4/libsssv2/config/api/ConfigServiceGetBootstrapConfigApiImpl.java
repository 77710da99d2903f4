/*
 * Fetches the bootstrap config for this device from one of three proxy URLs. At the start of each
 * round it shuffles the list, then tries the URLs in that order, one per attempt. A failure or
 * error triggers a retry with the next URL until the index wraps back to 0, and only then is the
 * outcome reported to the caller. serverIndex, callback, request and responseHolder are instance
 * state shared by every call on the same object.
 */
package com.normedex.mobile.gp4.libsssv2.config.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.config.object.BootstrapConfigDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;

import text.validation.StringUtils;
import device.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;

public class ConfigServiceGetBootstrapConfigApiImpl implements ConfigServiceGetBootstrapConfigApi {

    private ApiRequest request;
    private ServerResponseHolder responseHolder;

    /**
     * Position of the URL the next attempt will use. A value of 0 marks the start of a new round.
     */
    private int serverIndex = 0;

    private ApiTask.NetworkCallback callback;

    private final ArrayList serverUrls = new ArrayList() {
        {
            add("https://proxy01.api.example/cmp/CMPv1");
            add("https://proxy02.api.example/cmp/CMPv1");
            add("https://proxy03.api.example/cmp/CMPv1");
        }
    };

    /**
     * Returns the current URL and advances the index, wrapping it. With three URLs, index 2
     * returns the third URL and resets the index to 0.
     */
    private String nextServerUrl() {
        final String url = (String)serverUrls.get(serverIndex);
        serverIndex++;
        if (serverIndex >= serverUrls.size()) {
            serverIndex = 0;
        }
        return url;
    }

    @Override
    public void getBootstrapConfig(final ApiTask.NetworkCallback callback) {
        final String deviceId = DeviceInfo.getInstance().getDeviceId();
        final String swVersion = DeviceInfo.getInstance().getSwVersion();
        // A blank device id or software version is reported through onError, and no request is
        // sent.
        if ((StringUtils.isBlank(swVersion) || StringUtils.isBlank(deviceId)) && callback != null) {
            callback.onError(new ErrorDTO("ERR0x0000718", "資料存取異常，如仍有疑慮，請電洽客服：(02)5550-0100"));
            return;
        }

        // Shuffling only at index 0 keeps the order fixed within a round, so each URL is tried at
        // most once per round.
        if (serverIndex == 0) {
            Collections.shuffle(serverUrls);
        }

        // Kept so that internalCallback can forward results to the caller.
        this.callback = callback;
        request = new ApiRequest.HttpRequestBuilder().setUrl(nextServerUrl()).setType(1)
                .connectTimeout(4000).readTimeout(4000)
                .setMethod("ConfigService.GetBootstrapConfig")
                .addParam("device_id", deviceId)
                .addParam("swver", swVersion)
                .build();
        responseHolder = new ServerResponseHolder<>(new TypeToken<BootstrapConfigDTO>() {
        }, new TypeToken<ErrorDTO>() {
        });
        // The task reports to internalCallback, not to the caller, so that retries stay inside
        // this class.
        new ApiTask(request, responseHolder, internalCallback).executeOnExecutor(ApiCall.EXECUTOR, new Void[0]);
    }

    // On failure, retries with the next server until the list has wrapped around
    private final ApiTask.NetworkCallback internalCallback = new ApiTask.NetworkCallback() {
        // Forwards success but does not reset serverIndex, so the next call carries on from the
        // current position in the rotation.
        @Override
        public void onSuccess(final Object object) {
            if (callback != null) {
                callback.onSuccess(object);
            }
        }

        @Override
        public void onFailure(final int statusCode, final String errorMessage) {
            // Index 0 means the URL just tried was the last of the round. Trace: the shuffle
            // happens at 0, the first URL moves the index to 1 and fails, the second moves it to 2
            // and fails, the third wraps it to 0 and fails, and only then is the failure reported.
            // That is at most three attempts.
            if (serverIndex == 0) {
                if (callback != null) {
                    callback.onFailure(statusCode, errorMessage);
                }
            } else {
                if (callback != null) {
                    getBootstrapConfig(callback);
                }
            }
        }

        @Override
        public void onError(final Object object) {
            if (serverIndex == 0) {
                if (callback != null) {
                    callback.onError(object);
                }
            } else {
                if (callback != null) {
                    getBootstrapConfig(callback);
                }
            }
        }
    };
}
