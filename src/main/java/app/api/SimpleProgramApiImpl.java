/*
 * Both methods build the same CCCService.GetSimpleProgramBySeries request from a series id,
 * season, episode, video type and group id. Both run it on the shared CancellableTask thread pool
 * with a parser for SeriesResponse or ApiError. fetchSimpleProgramBySeries cancels nothing and
 * simply overwrites the task and parser fields. fetchSimpleProgramBySeriesIfIdle first calls
 * cancelPending and only then starts its task. Because the plain fetch replaces the stored task, a
 * later IfIdle call can cancel only the most recent request.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.SeriesResponse;
import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class SimpleProgramApiImpl implements SimpleProgramApi {

    private RequestTask<SeriesResponse, ApiError> task;
    private GenericJsonParser<SeriesResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels the stored task only if it has not finished, then nulls the task and clears the
     * parser.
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
    public void fetchSimpleProgramBySeries(String seriesId, String season, String episode, String videoType, String groupId, RequestTask.ResultListener listener) {
        // No cancelPending call here, so the earlier task and its parser stay alive, and several
        // requests can be in flight at once.
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetSimpleProgramBySeries")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("series_id", seriesId)
                .addParam("season", season)
                .addParam("episode", episode)
                .addParam("video_type", videoType)
                .addParam("group_id", groupId)
                .addParam("conditions", "")
                .build();

        // Replaces the parser field without clearing the previous parser, which still belongs to
        // the earlier task.
        parser = new GenericJsonParser<SeriesResponse, ApiError>(
                new TypeToken<SeriesResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // Overwrites the stored task, so the previous one can no longer be reached through this
        // object for cancelling.
        task = new RequestTask<SeriesResponse, ApiError>(request, parser, listener);
        task.executeOnExecutor(CancellableTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void fetchSimpleProgramBySeriesIfIdle(String seriesId, String season, String episode, String videoType, String groupId, RequestTask.ResultListener listener) {
        // An unfinished task is cancelled; the task is nulled either way.
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetSimpleProgramBySeries")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("series_id", seriesId)
                .addParam("season", season)
                .addParam("episode", episode)
                .addParam("video_type", videoType)
                .addParam("group_id", groupId)
                .addParam("conditions", "")
                .build();


        parser = new GenericJsonParser<SeriesResponse, ApiError>(
                new TypeToken<SeriesResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // Always true after cancelPending, so a new task is created and started on every call.
        if (task == null) {
            task = new RequestTask<SeriesResponse, ApiError>(request, parser, listener);
            task.executeOnExecutor(CancellableTask.THREAD_POOL_EXECUTOR);
        }
    }
}
