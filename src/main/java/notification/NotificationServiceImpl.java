/*
 * Builds a getLiTVSystemNotification request with the project number and device id and runs it as
 * a RequestTask. It forwards the task's success, API failure or HTTP error to the caller's
 * listener. Before a success is forwarded, the notice is given the pics service URL through
 * setReallyImageUrl. The running task is kept in a field so the next fetch can cancel it.
 */
package notification;

import com.google.gson.reflect.TypeToken;

import app.error.ApiError;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import app.systemnotice.SystemNotificationDto;
import device.DeviceInfo;

/**
 * Asks the message_center service for the current system notice. A new fetch cancels the one
 * still running.
 */
public class NotificationServiceImpl implements NotificationService {
    private GenericJsonParser<SystemNotificationDto, ApiError> parser;
    private RequestTask<SystemNotificationDto, ApiError> task;

    @Override
    public void fetch(final NotificationListener listener) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        String url = ConfigManager.getInstance().getServiceUrl("message_center");
        // With no message_center URL, the listener fails at once with a locally built ApiError and
        // no task is created. The earlier task has already been cancelled above and stays in the
        // field.
        if (url == null || url.isEmpty()) {
            listener.onFail(new ApiError("ERR0x0005524", "message_center service url is empty"));
            return;
        }
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(url)
                .setApiName("getLiTVSystemNotification")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();
        parser = new GenericJsonParser<>(new TypeToken<SystemNotificationDto>() {
        }, new TypeToken<ApiError>() {
        });
        task = new RequestTask<>(request, parser, new RequestTask.ResultListener<SystemNotificationDto, ApiError>() {
            @Override
            public void onSuccess(SystemNotificationDto data) {
                // Passes the pics service URL into the notice before it is handed on. onSuccess
                // expects a non-null result, since data is dereferenced here.
                data.setReallyImageUrl(ConfigManager.getInstance().getServiceUrl("pics"));
                listener.onSuccess(data);
            }

            @Override
            public void onFail(ApiError error) {
                listener.onFail(error);
            }

            @Override
            public void onHttpError(int code, String message) {
                listener.onHttpError(code, message);
            }
        });
        task.execute();
    }
}
