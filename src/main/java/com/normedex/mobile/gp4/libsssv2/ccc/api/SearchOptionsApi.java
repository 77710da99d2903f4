/*
 * Declares the fetch of available search options, taking nothing but the callback.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSearchOptionsDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of CCCServiceSearchOptionsApiImpl.
 */
public interface SearchOptionsApi {
    /**
     * No search value is passed, so the request cannot vary by caller. The options arrive through
     * callback.
     */
    void getSearchOptions(ApiTask.NetworkCallback callback);
}
