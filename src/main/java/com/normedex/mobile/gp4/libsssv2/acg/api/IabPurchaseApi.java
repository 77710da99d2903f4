/*
 * Declares the IAB purchase request, which sends a PurchaseRecord with a client id and token and
 * is answered through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.IabPurchaseResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;
import app.billing.PurchaseRecord;

/**
 * The calls of ACGHmsIabPurchaseApiImpl.
 */
public interface IabPurchaseApi {
    /**
     * purchaseData is a PurchaseRecord object rather than a String, so its fields travel together
     * as one argument.
     */
    void requestIabPurchase(String client_id, String token, PurchaseRecord purchaseData, ApiTask.NetworkCallback callback);
}
