/*
 * Declares two fetches of simple program data by series, season, episode, video type and group,
 * both answered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetSimpleProgramBySeriesDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask.NetworkCallback;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of CCCServiceGetSimpleProgramBySeriesApiImpl.
 */
public interface GetSimpleProgramBySeriesApi {
    /**
     * Five String filters come before the callback in a fixed order, and the compiler cannot catch
     * a swap between them.
     */
    void getSimpleProgramBySeries(String param_seriesID, String param_season, String param_episode, String param_videoType, String param_groupID, NetworkCallback callback);
    /**
     * Has exactly the same parameters as getSimpleProgramBySeries, so a caller chooses between the
     * two by name alone.
     */
    void getSimpleProgramBySeriesWithoutCancel(String param_seriesID, String param_season, String param_episode, String param_videoType, String param_groupID, NetworkCallback callback);
}
