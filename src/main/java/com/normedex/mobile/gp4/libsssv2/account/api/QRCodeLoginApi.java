/*
 * Declares a QR code login that sends the account id and token along with the qrcode_ values,
 * verify_code and puid, with the outcome given through a network callback.
 */
package com.normedex.mobile.gp4.libsssv2.account.api;

import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.QRCodeLoginApiResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.ApiTask;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of AccountServiceQRCodeLoginApiImpl.
 */
public interface QRCodeLoginApi {
    /**
     * Six String arguments come before the callback. token and qrcode_token sit side by side, so
     * keep the declared order: the compiler cannot tell them apart.
     */
    void qrCodeLogin(String accountId, String qrcode_deviceId, String token, String qrcode_token, String verify_code, String puid, ApiTask.NetworkCallback networkCallback);
}
