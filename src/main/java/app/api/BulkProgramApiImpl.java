/*
 * Packs the caller's content ids into one JSON array and sends it as content_id_list in a
 * CCCService.GetBulkSimpleProgram request. The reply is parsed into a DetailResponse or an
 * ApiError and passed to the listener. Each call first drops the previous task and parser, so only
 * the latest request is held in the fields.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import app.model3.DetailResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class BulkProgramApiImpl implements BulkProgramApi {

    private RequestTask<DetailResponse, ApiError> task;
    private GenericJsonParser<DetailResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels the task only if it has not finished, but nulls it in every case, so the task ==
     * null check in fetchBulkProgram always passes afterwards.
     */
    private void cancelPending() {
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }
        task = null;

        if (parser != null) {
            parser.clear();
            parser = null;
        }
    }

    @Override
    public void fetchBulkProgram(String[] contentIds, RequestTask.ResultListener<DetailResponse, ApiError> listener) {
        // Ids keep their order, so ["a","b"] becomes ["a","b"]. An empty array sends an empty
        // list. A null array throws NullPointerException in the loop before any cancelling
        // happens.
        JSONArray contentIdArray = new JSONArray();
        for (String contentId : contentIds) {
            contentIdArray.put(contentId);
        }

        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetBulkSimpleProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addArrayParam("content_id_list", contentIdArray)
                .build();

        parser = new GenericJsonParser<DetailResponse, ApiError>(
                new TypeToken<DetailResponse>() {},
                new TypeToken<ApiError>() {}
        );

        if (task == null) {
            task = new RequestTask<DetailResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }
}
