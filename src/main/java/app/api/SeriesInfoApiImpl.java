/*
 * Builds a CCCService.GetSeriesInformation request and runs it with a parser for
 * SeriesInfoResponse or ApiError. Each fetchSeriesInfo call first drops the previous task and
 * parser, cancelling the task if it has not finished, then stores and starts a new task with
 * execute().
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.SeriesInfoResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class SeriesInfoApiImpl implements SeriesInfoApi {

    private RequestTask<SeriesInfoResponse, ApiError> task;
    private GenericJsonParser<SeriesInfoResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * The task is nulled even when it has finished, so the next fetch never reuses an old task.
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
    public void fetchSeriesInfo(String seriesId, RequestTask.ResultListener listener) {
        cancelPending();

        // The seriesId argument is sent under the content_id key, not series_id.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetSeriesInformation")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_id", seriesId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        parser = new GenericJsonParser<SeriesInfoResponse, ApiError>(
                new TypeToken<SeriesInfoResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // Always true after cancelPending; the new task reports to the caller's listener.
        if (task == null) {
            task = new RequestTask<SeriesInfoResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }
}
