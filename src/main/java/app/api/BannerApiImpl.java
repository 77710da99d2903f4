/*
 * Builds a CCCService.GetBanner request from device identity and the caller's content type. It
 * runs that request as one RequestTask whose parser reads the reply as an ItemListResponse or an
 * ApiError and passes the result to the listener. The task and parser fields hold the current
 * request. fetchBanner calls cancelPending before it builds anything, and destroy calls the same
 * method, so the owner can stop an outstanding request when it goes away.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.ItemListResponse;
import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class BannerApiImpl implements BannerApi {

    private final String tag = BannerApiImpl.class.getSimpleName();

    /**
     * The request currently held; fetchBanner creates and starts a new one only when this is null
     * after cancelPending.
     */
    private RequestTask<ItemListResponse, ApiError> task;
    private GenericJsonParser<ItemListResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels the earlier task, drops it and clears the parser.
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
    public void fetchBanner(String contentType, boolean parallel, RequestTask.ResultListener listener) {
        // Runs first so that the previous task and parser are released before the request, parser
        // and task fields are replaced.
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(9)
                .setApiName("CCCService.GetBanner")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .addParam("content_type", contentType)
                .build();

        parser = new GenericJsonParser<ItemListResponse, ApiError>(
                new TypeToken<ItemListResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // A new task is built only when cancelPending has left the field null, and it takes the
        // freshly built request and parser.
        if (task == null) {
            task = new RequestTask<ItemListResponse, ApiError>(request, parser, listener);
            // When parallel is true the task runs on the shared CancellableTask thread pool;
            // otherwise it runs through execute(), whose scheduling is set by CancellableTask.
            if (parallel) {
                task.executeOnExecutor(CancellableTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    public void destroy() {
        cancelPending();
    }
}
