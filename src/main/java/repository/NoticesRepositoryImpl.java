/*
 * Sends acc getNotices with the project number, account id, device id, session token and frame id.
 * The reply is decoded into a list of Notice, or an ApiError, for the caller's listener. The last
 * task started is kept in a field so a new fetch can cancel it first.
 */
package repository;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.error.ApiError;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import model.Notice;

/**
 * acc getNotices; a new fetch cancels the one still running.
 */
public class NoticesRepositoryImpl implements NoticesRepository {
    private RequestTask<ArrayList<Notice>, ApiError> task;

    @Override
    public void fetchNotices(String accountId, String token, String frameId,
                             RequestTask.ResultListener<ArrayList<Notice>, ApiError> listener) {
        // Cancellation comes before the URL check, so even a fetch that fails at once still stops
        // the earlier request.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        String url = ConfigManager.getInstance().getServiceUrl("acc");
        // A missing or empty acc URL fails synchronously, on the caller's thread, without a
        // network call.
        if (url == null || url.isEmpty()) {
            listener.onFail(new ApiError("ERR0x0005524", "acc service url is empty"));
            return;
        }
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(url)
                .setApiName("getNotices")
                .addParam("project_no", DeviceInfo.getInstance().getProjectNum())
                .addParam("client_id", accountId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("token", token)
                .addParam("frame_id", frameId)
                .build();
        // The TypeToken subclass keeps the full ArrayList<Notice> type, which a plain class
        // literal would lose through erasure.
        GenericJsonParser<ArrayList<Notice>, ApiError> parser = new GenericJsonParser<>(
                new TypeToken<ArrayList<Notice>>() {
                }, new TypeToken<ApiError>() {
        });
        task = new RequestTask<>(request, parser, listener);
        task.execute();
    }
}
