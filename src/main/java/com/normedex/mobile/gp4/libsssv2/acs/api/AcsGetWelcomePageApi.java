/*
 * Declares the fetch of the welcome page from acs, answered through a network callback.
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

/**
 * The calls of AcsGetWelcomePageApiImpl.
 */
public interface AcsGetWelcomePageApi {
    /**
     * Takes only the callback cb, so no caller value shapes the request. The page arrives through
     * cb.
     */
    void getWelcomePage(ApiTask.NetworkCallback cb);
}
