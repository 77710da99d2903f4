/*
 * Declares the fetch of catalog information for a client id and token, with results handed to a
 * network callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.CatalogInfoItem;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import java.util.ArrayList;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of ACGGetCatalogInfo2ApiImpl.
 */
public interface CatalogInfoApi {
    /**
     * client_id and token are both Strings, in that order. The catalog data reaches the caller
     * only through callback, since nothing is returned.
     */
    void fetchCatalogInfo(String client_id, String token, ApiTask.NetworkCallback callback);
}
