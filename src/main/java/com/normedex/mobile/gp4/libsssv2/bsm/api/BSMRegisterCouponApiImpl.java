/*
 * Registers a coupon with the service configured under "bsm_purchase", sending the token, the
 * coupon number and a client-info object with client id, device id and software version. The reply
 * is decoded as CouponResultDTO or ErrorDTO and passed to the given callback. A new call cancels a
 * task still held from the previous one.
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

public class BSMRegisterCouponApiImpl implements BSMRegisterCouponApi {
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    private void cancelPending() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void registerCoupon(String coupon, String token, String clientId, ApiTask.NetworkCallback callback) {
        cancelPending();
        // If a put throws JSONException, the stack trace is printed and the partly filled object
        // is still added to the request, so the call goes out anyway.
        JSONObject clientInfo = new JSONObject();
        try{
            clientInfo.put("client_id", clientId);
            clientInfo.put("mac_address", DeviceInfo.getInstance().getDeviceId());
            clientInfo.put("sw_version", DeviceInfo.getInstance().getSwVersion());
        }catch (JSONException e){
            e.printStackTrace();
        }

        request = new ApiRequest.HttpRequestBuilder()
                .setMethod("register_coupon")
                .setUrl(AppConfigManager.getInstance().getString("bsm_purchase"))
                .setType(71727)
                .addParam("token", token)
                .addJsonParam("client_info", clientInfo)
                .addParam("coupon_no", coupon)
                .build();
        responseHolder = new ServerResponseHolder<>(
                new TypeToken<CouponResultDTO>(){},
                new TypeToken<ErrorDTO>(){});
        // A task is built and run only while the field is null, which cancelPending ensures when
        // the earlier task was not already cancelled.
        if (task == null) {
            task = new ApiTask(request, responseHolder, callback);
            task.execute();
        }
    }
}
