/*
 * Declares the password change for an account given by id and token, answered through a network
 * callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ResetPasswordDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;

/**
 * The calls of AccountServiceSetPasswordApiImpl.
 */
public interface AccountServiceSetPasswordApi {
    /**
     * Takes both the current password and the new one, with all four inputs as Strings in a fixed
     * order. Nothing is returned, so success or error arrives only through callback.
     */
    void setPassword(String accountId, String token, String password, String newPassword, ApiTask.NetworkCallback callback);
}
