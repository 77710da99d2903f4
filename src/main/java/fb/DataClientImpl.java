/*
 * Posts UpdateData to the gcm service with this device's id, the push registration id, the model
 * and the firmware version. The reply is passed unparsed, as a string, to the caller's listener.
 */
package fb;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;

/**
 * gcm service call; the listener gets the raw response.
 */
public class DataClientImpl implements DataClient {

    @Override
    public void update(String registrationId, String model, String firmwareVersion, StringRequestTask.StringResultListener listener) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("gcm"))
                .setApiName("UpdateData")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("registration_id", registrationId)
                .addParam("model", model)
                .addParam("firmware_version", firmwareVersion)
                .build();
        // Each call starts a fresh task and keeps no reference to it, so calls here are never
        // cancelled or merged.
        new StringRequestTask(request, new StringParser(), listener).execute();
    }
}
