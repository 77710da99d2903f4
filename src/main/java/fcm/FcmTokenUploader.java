package fcm;

import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask;
import com.normedex.mobile.gp4.libsssv2.net.JsonResponseParser;

import app.service.ConfigManager;
import device.DeviceInfo;

/**
 * Uploads the FCM token to the gcm service (UpdateData, as fb.DataClientImpl does for the GCM id),
 * with the account id and session token of a logged-in user, empty ones otherwise.
 */
public class FcmTokenUploader {

    /**
     * Each call starts its own task, with nothing cancelled or retried. accountId and sessionToken
     * go out as account_id and token.
     */
    public void upload(String fcmToken, String accountId, String sessionToken, JsonNetworkTask.JsonCallback callback) {
        // Uses the libsssv2 request builder, where the API name is set through setMethod.
        ApiRequest request = new ApiRequest.HttpRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("gcm"))
                .setMethod("UpdateData")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("registration_id", fcmToken)
                .addParam("account_id", accountId)
                .addParam("token", sessionToken)
                .build();
        new JsonNetworkTask(request, new JsonResponseParser(), callback).execute();
    }
}
