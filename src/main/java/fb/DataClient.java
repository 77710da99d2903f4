package fb;

import app.net.StringRequestTask;

/**
 * Sends this device's push registration id to the gcm service.
 */
public interface DataClient {
    /**
     * model and firmwareVersion are sent as given; the implementation adds the device id itself.
     */
    void update(String registrationId, String model, String firmwareVersion, StringRequestTask.StringResultListener listener);
}
