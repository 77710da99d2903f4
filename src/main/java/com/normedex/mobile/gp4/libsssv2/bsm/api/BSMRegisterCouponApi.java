/*
 * Declares registration of a coupon for a client with a token, with the result reported through a
 * network callback.
 */
package com.normedex.mobile.gp4.libsssv2.bsm.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.bsm.object.CouponResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import device.DeviceInfo;
import config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of BSMRegisterCouponApiImpl.
 */
public interface BSMRegisterCouponApi {
    /**
     * The coupon comes first and clientId last, unlike the client-first calls in acg. All three
     * are Strings, so a wrong order still compiles.
     */
    void registerCoupon(String coupon, String token, String clientId, ApiTask.NetworkCallback callback);
}
