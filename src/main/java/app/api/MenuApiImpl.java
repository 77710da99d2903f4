/*
 * Builds a CCCService.GetMenu request carrying device id, device type and the caller's content
 * type. It runs the request with a parser for ContainerResponse or ApiError. fetchMenu first calls
 * cancelPending, which releases the held task and parser, and then starts the new task with
 * execute(). The result goes to the caller's listener.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.ContainerResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class MenuApiImpl implements MenuApi {

    private RequestTask<ContainerResponse, ApiError> task;
    private GenericJsonParser<ContainerResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * The task is cancelled and nulled only when it exists and is not already cancelled. The
     * parser is cleared and dropped whenever it is present, whatever state the task is in.
     */
    private void cancelPending() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }

        if (parser != null) {
            parser.clear();
            parser = null;
        }
    }

    @Override
    public void fetchMenu(String contentType, RequestTask.ResultListener listener) {

        // Must run before the parser field is reassigned, because it clears the parser currently
        // stored there.
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(5)
                .setApiName("CCCService.GetMenu")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_type", contentType)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_type", DeviceInfo.getInstance().getDeviceType())
                .build();

        parser = new GenericJsonParser<ContainerResponse, ApiError>(
                new TypeToken<ContainerResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // A task is created only when cancelPending has left the field null.
        if (task == null) {
            task = new RequestTask<ContainerResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }

    private final RequestTask.ResultListener<ContainerResponse, ApiError> emptyCallback
            = new RequestTask.ResultListener<ContainerResponse, ApiError>() {
        @Override
        public void onHttpError(int code, String payload) {
        }

        @Override
        public void onFail(ApiError payload) {
        }

        @Override
        public void onSuccess(ContainerResponse payload) {
        }
    };
}
