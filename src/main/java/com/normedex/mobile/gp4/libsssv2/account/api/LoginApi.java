/*
 * Declares a login by user and password, together with a no-argument cancelTask on the same
 * implementing instance.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import android.util.Log;
import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.LoginDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of AccountServiceLoginModel.
 */
public interface LoginApi {
    /**
     * Results arrive through networkCallback, since login returns nothing.
     */
    void login(String user, String password, ApiTask.NetworkCallback networkCallback);
    /**
     * Takes no arguments, so whatever it stops must be found through state the implementing object
     * keeps. Call it on the same instance that started the login.
     */
    void cancelTask();
}
