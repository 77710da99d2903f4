/*
 * Declares account registration by mobile number and passcode plus profile fields, with the result
 * delivered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.RegisterResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of AccountServiceRegisterApiImpl.
 */
public interface RegisterApi {
    /**
     * birthYear is a boxed Integer, so it accepts null, unlike a primitive int. The other six
     * inputs are Strings whose order the compiler cannot verify, and the outcome comes only
     * through networkCallback.
     */
    void register(String mobileNumber, String passcode, Integer birthYear, String emailAddress, String realName, String mailingAddress, String sex, ApiTask.NetworkCallback networkCallback);
}
