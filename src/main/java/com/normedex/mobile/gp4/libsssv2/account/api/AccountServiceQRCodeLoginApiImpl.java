/*
 * Logs in through a scanned QR code by calling "AccountService.QRCodeLogin" on the account
 * service. qrCodeLogin builds a type 26 request and sends it. The request carries the account id,
 * this device's id, the scanned device id and token, the session token, a verify code and a puid.
 * It also adds software version, model info and project number from DeviceInfo. If no task is
 * held, it creates an ApiTask with a holder for QRCodeLoginApiResultDTO or ErrorDTO, then calls
 * prepare and execute on it in that order.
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

public class AccountServiceQRCodeLoginApiImpl implements QRCodeLoginApi
{
    private ApiRequest request;
    private ApiTask task;
    private ServerResponseHolder responseHolder;

    @Override
    public void qrCodeLogin(String accountId,
                            String qrcode_deviceId,
                            String token,
                            String qrcode_token,
                            String verify_code,
                            String puid,
                            ApiTask.NetworkCallback networkCallback)
    {
        // The service URL comes from AppConfigManager under "AccountService", as in the other
        // account requests here.
        String  serviceUrl = AppConfigManager.getInstance().getServiceUrl("AccountService");

        // Two device ids go out: "device_id" is this device from DeviceInfo, and
        // "qrcode_device_id" is the value the caller passes.
        ApiRequest.HttpRequestBuilder builder = new ApiRequest.HttpRequestBuilder()
                .setUrl(serviceUrl)
                .setType(26)
                .setMethod("AccountService.QRCodeLogin")
                .addParam("account_id", accountId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("qrcode_device_id", qrcode_deviceId)
                .addParam("token", token)
                .addParam("qrcode_token", qrcode_token)
                .addParam("verify_code", verify_code)
                .addParam("puid", puid)
                .addParam("swver", DeviceInfo.getInstance().getSwver())
                .addParam("ModelInfo", DeviceInfo.getInstance().getModelInfo())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum());

        request = builder.build();
        // The success token makes the holder build a QRCodeLoginApiResultDTO from a successful
        // reply.
        TypeToken successToken = new TypeToken<QRCodeLoginApiResultDTO>(){};
        TypeToken errorToken = new TypeToken<ErrorDTO>(){};
        responseHolder = new ServerResponseHolder<>(successToken, errorToken);
        // This class has no cancel step, so a task is started here only when the field has never
        // been set.
        if (task == null) {
            task = new ApiTask(request, responseHolder, networkCallback);
            // prepare runs before execute on the new task; the other request classes in this
            // package call execute only.
            task.prepare();
            task.execute();
        }
    }
}
