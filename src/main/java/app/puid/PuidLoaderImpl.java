/*
 * Fetches the device's persistent user id from the configured puid service. Each request sends the
 * device id and category along with the caller's old puid, aaid and user agent. Only the latest
 * request is kept, so a new fetch can cancel an earlier one still running.
 */
package app.puid;

import com.google.gson.reflect.TypeToken;

import app.error.ApiError;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.puid.data.PuidResponse;
import app.service.ConfigManager;
import device.DeviceInfo;

/**
 * puid service call (PUID); a new fetch cancels the one still running.
 */
public class PuidLoaderImpl implements PuidLoader {
    /**
     * The most recent request, checked and cancelled at the start of the next fetch.
     */
    private RequestTask<PuidResponse, ApiError> task;

    @Override
    public void fetchPuid(String oldPuid, String aaid, String userAgent, RequestTask.ResultListener<PuidResponse, ApiError> listener) {
        // An earlier request that has not been cancelled is cancelled, with interruption allowed,
        // before the new one is built.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("puid"))
                .setApiName("PUID")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_category", DeviceInfo.getInstance().getDeviceCategory())
                .addParam("puid", oldPuid)
                .addParam("aaid", aaid)
                .addParam("user_agent", userAgent)
                .build();
        // The parser gets one type for a successful result and another for an error body, and the
        // listener receives whichever applies.
        task = new RequestTask<>(request, new GenericJsonParser<>(new TypeToken<PuidResponse>() {
        }, new TypeToken<ApiError>() {
        }), listener);
        task.execute();
    }
}
