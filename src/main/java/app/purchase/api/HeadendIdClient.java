/*
 * Asks the "acg_servers" service for a headend id through its "getHeadendId" API. It sends
 * platform, project number, device id, software version and the given id as client_id, and parses
 * the reply into HeadendIdResponse or ApiError. Each call cancels the previous task and releases
 * the previous parser before building new ones.
 */
package app.purchase.api;

import com.google.gson.reflect.TypeToken;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import app.error.ApiError;
import app.config.HeadendIdResponse;

/**
 * Client to request headend id
 *
 */
public class HeadendIdClient implements HeadendIdApi {
    private RequestTask<HeadendIdResponse, ApiError> pendingTask;
    private ApiRequest request;
    private GenericJsonParser<HeadendIdResponse, ApiError> parser;

    public HeadendIdClient() {
    }

    /**
     * Unlike the task, the parser is cleared and dropped whenever one exists, even if the task had
     * already been cancelled.
     */
    private void cancelPendingTask() {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        if(parser != null) {
            parser.clear();
            parser = null;
        }
    }

    @Override
    public void requestHeadendId(String headendId, RequestTask.ResultListener listener){

        cancelPendingTask();

        // a null headend id is sent as an empty string
        if(headendId == null)
            headendId = "";

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("acg_servers"))
                .setRequestCode(1234)
                .setApiName("getHeadendId")
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("client_id", headendId)
                .build();

        parser = new GenericJsonParser<HeadendIdResponse, ApiError>(
                new TypeToken<HeadendIdResponse>(){},
                new TypeToken<ApiError>(){}
        );

        // The task gets the caller's listener directly, and GenericJsonParser decides whether the
        // reply becomes HeadendIdResponse or ApiError.
        if (pendingTask == null)
            pendingTask = new RequestTask<HeadendIdResponse, ApiError>(request, parser, listener);
        pendingTask.execute();

    }

}
