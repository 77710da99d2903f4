/*
 * Declares a bulk fetch of simple program data for several programs in one call, answered through
 * a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetBulkSimpleProgramDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;
import org.json.JSONArray;

/**
 * The calls of CCCServiceGetBulkSimpleProgramApiImpl.
 */
public interface CCCServiceGetBulkSimpleProgramApi {
    /**
     * programs is an array of Strings, so one call carries many program values. cb receives the
     * outcome for the whole call.
     */
    void getBulkSimpleProgram(String[] programs, ApiTask.NetworkCallback cb);
}
