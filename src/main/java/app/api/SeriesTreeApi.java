/*
 * Fetches one series tree through a CCCService.GetSeriesTree request that carries the series id
 * under series_id. The reply is parsed as a SeriesTreeResponse or an ApiError. fetchSeriesTree
 * first releases the previous task and parser. attachCallback can then swap the listener of the
 * task it stored, and that task stays in the field after it finishes until the next fetch. The
 * class implements no interface and is used directly.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.SeriesTreeResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class SeriesTreeApi {
    private RequestTask<SeriesTreeResponse, ApiError> task;
    private GenericJsonParser<SeriesTreeResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels an unfinished task, then nulls the task and clears the parser in every case.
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

    /**
     * Always stores a new task, because cancelPending has just emptied the field. The listener
     * passed here is used until attachCallback replaces it.
     */
    public void fetchSeriesTree(String seriesId, RequestTask.ResultListener listener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetSeriesTree")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("series_id", seriesId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        parser = new GenericJsonParser<SeriesTreeResponse, ApiError>(
                new TypeToken<SeriesTreeResponse>() {},
                new TypeToken<ApiError>() {}
        );

        if (task == null) {
            task = new RequestTask<SeriesTreeResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }

    /**
     * With no task stored, for example before the first fetch, this does nothing. Otherwise it
     * hands the listener to the stored task even if that task has already finished; what
     * setListener does then is up to RequestTask.
     */
    public void attachCallback(RequestTask.ResultListener listener) {
        if (task != null) {
            task.setListener(listener);
        }
    }
}
