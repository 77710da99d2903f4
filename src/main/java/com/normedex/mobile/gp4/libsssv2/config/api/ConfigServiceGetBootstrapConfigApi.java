/*
 * Declares the fetch of bootstrap configuration, taking nothing but the callback.
 */
package com.normedex.mobile.gp4.libsssv2.config.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.config.object.BootstrapConfigDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import text.validation.StringUtils;
import device.DeviceInfo;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The calls of ConfigServiceGetBootstrapConfigApiImpl.
 */
public interface ConfigServiceGetBootstrapConfigApi {
    /**
     * No caller value goes into the request. The result and any error arrive only through
     * callback.
     */
    void getBootstrapConfig(ApiTask.NetworkCallback callback);
}
