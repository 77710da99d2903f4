/*
 * Declares banner loading by content type with two callback styles and a destroy step, all on one
 * implementing instance.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.GetBannerDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

/**
 * The calls of CCCServiceGetBannerApiImpl.
 */
public interface CCCServiceGetBannerApi {
    /**
     * Tagged variant. isExecuteOnExecutor is a flag the caller sets for each request.
     */
    void getBanner(String contentType, boolean isExecuteOnExecutor, ApiTask.TaggedNetworkCallback callback);
    /**
     * This overload differs only in callback type, so the compiler picks it from the declared type
     * of the callback argument.
     */
    void getBanner(String contentType, boolean isExecuteOnExecutor, ApiTask.NetworkCallback callback);
    /**
     * Takes no arguments, so it can act only on state the implementing instance holds. Call it on
     * the same instance used for getBanner.
     */
    void destroy();
}
