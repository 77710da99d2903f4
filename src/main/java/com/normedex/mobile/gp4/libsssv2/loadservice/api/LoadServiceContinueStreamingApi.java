/*
 * Declares the continue-streaming load for a user account, media token and session id, answered
 * through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.loadservice.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.loadservice.object.LoadServiceContinueStreamingDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of LoadServiceContinueStreamingApiImpl.
 */
public interface LoadServiceContinueStreamingApi {
    /**
     * All three inputs are Strings in a fixed order, so the compiler cannot tell mediaToken and
     * sessionId apart if they are swapped.
     */
    void loadContinueStreaming(String userAccount, String mediaToken, String sessionId, ApiTask.NetworkCallback networkCallback);
}
