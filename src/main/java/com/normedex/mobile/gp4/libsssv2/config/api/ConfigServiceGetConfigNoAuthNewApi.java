/*
 * Declares the fetch of NoAuth configuration for a given API URL and list of services, answered
 * through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.config.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.config.object.GetConfigNoAuthDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import text.validation.StringUtils;
import device.DeviceInfo;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * The calls of ConfigServiceGetConfigNoAuthNewApiImpl.
 */
public interface ConfigServiceGetConfigNoAuthNewApi {
    /**
     * serviceList is a raw ArrayList, so no element type is checked at compile time. apiUrl is
     * chosen by the caller for each request.
     */
    void getConfigNoAuth(String apiUrl, ArrayList serviceList, ApiTask.NetworkCallback callback);
}
