/*
 * Declares confirmation of a mobile number with a passcode, reporting the result through a network
 * callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ConfirmMobileDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of AccountServiceConfirmMobileNumberApiImpl.
 */
public interface ConfirmMobileNumberApi {
    /**
     * Both inputs are Strings, with the mobile number first and the passcode second. The void
     * return leaves networkCallback as the only channel for the result.
     */
    void confirmMobileNumber(String mobileNumber, String passcode, ApiTask.NetworkCallback networkCallback);
}
