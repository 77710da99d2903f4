/*
 * Declares the fetch of ad URLs for an asset, answered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.loadservice.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.loadservice.object.LoadServiceURLsDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of LoadServiceGetAdURLsApiImpl.
 */
public interface LoadServiceGetAdURLsApi {
    /**
     * Takes five String inputs, assetId first and projectNum last. Unlike loadUrls, it has no user
     * account or media token.
     */
    void loadAdUrls(String assetId, String platformType, String mediaType, String puid, String projectNum, ApiTask.NetworkCallback networkCallback);
}
