/*
 * Declares the lookup of an account's status by mobile number, with the answer delivered through
 * the supplied network callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.AccountStatusDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of AccountServiceAccountStatusApiImpl.
 */
public interface AccountStatusApi {
    /**
     * The method returns void, so callers must read the status inside networkCallback rather than
     * from the call itself.
     */
    void getAccountStatus(String mobileNumber, ApiTask.NetworkCallback networkCallback);
}
