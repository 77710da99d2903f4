/*
 * Declares the fetch of the lite line-up, which takes no input besides the callback.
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

/**
 * The calls of CCCServiceGetLineUpLiteApiImpl.
 */
public interface CCCServiceGetLineUpLiteApi {
    /**
     * Nothing but callback is passed, so the request cannot vary by caller. Results arrive only
     * through callback.
     */
    void getLineUpLite(ApiTask.NetworkCallback callback);
}
