/*
 * Builds a CCCService.GetLineupLite request that sends the device id as both device_id and
 * client_id. It runs the request on the shared CancellableTask thread pool with a parser for
 * InfoResponse or ApiError. No task field is kept and nothing is cancelled, so each call starts an
 * independent request, and earlier ones keep running.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.InfoResponse;
import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class LineupLiteApiImpl implements LineupLiteApi {

    private final String tag = LineupLiteApiImpl.class.getSimpleName();

    /**
     * Overwritten on every call without clear(); the task built in the same call holds its own
     * reference to it.
     */
    private GenericJsonParser<InfoResponse, ApiError> parser;
    private ApiRequest request;

    public LineupLiteApiImpl() {
    }

    @Override
    public void fetchLineupLite(RequestTask.ResultListener listener) {
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(18)
                .setApiName("CCCService.GetLineupLite")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("client_id", DeviceInfo.getInstance().getDeviceId())
                .build();

        parser = new GenericJsonParser<InfoResponse, ApiError>(
                new TypeToken<InfoResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // The task is a local variable, so after the method returns this class keeps no handle to
        // it.
        RequestTask<InfoResponse, ApiError> task = new RequestTask<InfoResponse, ApiError>(request, parser, listener);
        task.executeOnExecutor(CancellableTask.THREAD_POOL_EXECUTOR);
    }
}
