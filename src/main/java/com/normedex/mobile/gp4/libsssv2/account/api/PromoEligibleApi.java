/*
 * Declares a check of whether an account may use a promo code, answering through a network
 * callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.PromoEligibleDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiCall;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of AccountServicePromoEligibleApiImpl.
 */
public interface PromoEligibleApi {
    /**
     * accountId and token identify the account and promoCode is the code to test. All three are
     * Strings, so the compiler does not check their order.
     */
    void checkPromoEligible(String accountId, String token, String promoCode, ApiTask.NetworkCallback networkCallback);
}
