/*
 * Requests the list of package groups from the "acg_servers" service through its "getPackageInfo"
 * API. It sends device id, project number, software version, platform, headend id and token.
 * GenericJsonParser turns the JSON reply into an ArrayList of PackageGroup or an ApiError, which
 * reaches the caller through RequestTask's listener.
 */
package app.purchase.api;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import app.error.ApiError;
import app.config.PackageGroup;

/**
 * Client to request package info
 */

public class PackageInfoClient implements PackageInfoApi {
    private ApiRequest request;
    private RequestTask<ArrayList<PackageGroup>, ApiError> pendingTask;
    private GenericJsonParser<ArrayList<PackageGroup>, ApiError> parser;

    public PackageInfoClient() {

    }

    private void cancelPendingTask(){
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    @Override
    public void requestPackageInfo(String headendId, String uuid, RequestTask.ResultListener listener){
        // Cancelling first clears the field, so the check below can create and start a new task.
        cancelPendingTask();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("acg_servers"))
                .setRequestCode(1)
                .setApiName("getPackageInfo")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("client_id", headendId)
                .addParam("token", uuid)
                .build();

        // The TypeToken subclasses keep the generic element type at runtime, so the parser can
        // build ArrayList<PackageGroup> instead of a list of untyped maps.
        parser = new GenericJsonParser<ArrayList<PackageGroup>, ApiError>(
                new TypeToken<ArrayList<PackageGroup>>(){},
                new TypeToken<ApiError>(){}
        );

        if (pendingTask == null) {
            pendingTask = new RequestTask<ArrayList<PackageGroup>, ApiError>(request, parser, listener);
            pendingTask.execute();
        }
    }


}
