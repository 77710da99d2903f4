/*
 * Declares the fetch of series information by content id, answered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSeriesInformationDataDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of CCCServiceGetSeriesInformationApiImpl.
 */
public interface GetSeriesInformationApi {
    /**
     * NetworkCallback resolves to ApiTask.NetworkCallback through the import, so any callback
     * built for the other calls fits here too.
     */
    void getSeriesInformation(String param_contentID, NetworkCallback callback);
}
