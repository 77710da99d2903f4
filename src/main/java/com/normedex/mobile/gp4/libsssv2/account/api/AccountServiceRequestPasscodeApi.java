/*
 * Declares a single call that takes a mobile number and reports its outcome only through the
 * callback it is given.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.BSMResultDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

/**
 * The calls of AccountServiceRequestPasscodeApiImpl.
 */
public interface AccountServiceRequestPasscodeApi {
    /**
     * Returns void, so the result and any failure arrive through callback.
     */
    void requestPasscode(String requestMobileNumber, ApiTask.NetworkCallback callback);
}
