/*
 * Declares a single call that takes client, session and frame IDs and reports its outcome through
 * an ApiTask.NetworkCallback instead of a return value.
 */
package com.normedex.mobile.gp4.libsssv2.acc;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.acc.object.AccNoticesDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;
import java.util.ArrayList;

/**
 * The calls of GetNoticesApiImpl.
 */
public interface GetNoticesApi {
    /**
     * Returns nothing, so callers take the result and any failure from networkCallback.
     */
    void getNotices(String clientId, String sessionId, String frameId, ApiTask.NetworkCallback networkCallback);
}
