/*
 * Declares the fetch of a play list chosen by rule id, answered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetPlayListDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

/**
 * The calls of CCCServiceGetPlayListApiImpl.
 */
public interface CCCServiceGetPlayListApi {
    /**
     * ruleId is the only input besides cb. The void return leaves cb as the only way to get the
     * list.
     */
    void getPlayList(String ruleId, ApiTask.NetworkCallback cb);
}
