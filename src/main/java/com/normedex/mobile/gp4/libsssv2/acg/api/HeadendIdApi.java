/*
 * Declares the fetch of a headend id for a client id, answered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.HeadendIdDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of GetHeadendIdApiImpl.
 */
public interface HeadendIdApi {
    /**
     * Needs only client_id and no token. The id reaches the caller only through callback.
     */
    void fetchHeadendId(String client_id, ApiTask.NetworkCallback callback);
}
