/*
 * Builds a CCCService.GetSearchOptions request from device identity alone and parses the reply as
 * an ItemsResponse or an ApiError. Each call first cancels any unfinished earlier task and clears
 * the old parser. It then starts the new task on the shared CancellableTask thread pool rather
 * than through execute().
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.ItemsResponse;
import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class SearchOptionsApiImpl implements SearchOptionsApi {

    private RequestTask<ItemsResponse, ApiError> task;
    private GenericJsonParser<ItemsResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels only a task that has not finished, then nulls the task and the parser whatever its
     * state.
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
    public void fetchSearchOptions(RequestTask.ResultListener listener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(8)
                .setApiName("CCCService.GetSearchOptions")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();

        parser = new GenericJsonParser<ItemsResponse, ApiError>(
                new TypeToken<ItemsResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // The task is always created here and runs on the shared thread pool, so it does not wait
        // on tasks started with execute().
        if (task == null) {
            task = new RequestTask<ItemsResponse, ApiError>(request, parser, listener);
            task.executeOnExecutor(CancellableTask.THREAD_POOL_EXECUTOR);
        }
    }
}
