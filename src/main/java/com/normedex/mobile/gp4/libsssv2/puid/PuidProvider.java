/*
 * Declares one call that takes the idfv, idfa and ua strings and hands its outcome to an
 * ApiTask.NetworkCallback instead of returning it.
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

/**
 * The calls of GetPuidApiImpl.
 */
public interface PuidProvider {
    /**
     * Callers get the result only through the callback, since nothing is returned.
     */
    void fetchPuid(String idfv, String idfa, String ua, ApiTask.NetworkCallback callback);
}
