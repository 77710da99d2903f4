/*
 * Runs one program search at a time. fetchProgramsBySeries first cancels any earlier task, then
 * builds a CCCService.SearchProgram request from the device identity and the filter values. It
 * executes that request with a parser that maps the reply to ProgramsResponse on success or
 * ApiError on failure. The season, episode and group lookups make no request and fail at once with
 * error ERR0x0005519.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import device.DeviceInfo;
import app.error.ApiError;
import app.model3.ProgramsResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

/**
 * Programs of a content type by category and genre, sorted by a column (CCCService.SearchProgram); used by the VOD
 * menu pages and the content filter.
 */
public class CountryRepositoryImpl implements CccApi {
    /**
     * Holds the last search started; cancel clears it, so each new call replaces the tracked task
     * instead of adding another.
     */
    private RequestTask<ProgramsResponse, ApiError> task;

    @Override
    public void cancel() {
        // A finished task is left alone; an unfinished one is cancelled with interruption allowed.
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }
        task = null;
    }

    @Override
    public void fetchProgramsBySeries(String categoryId, String genreId, String contentType, String sortColumn,
                                      String releaseYear, RequestTask.ResultListener listener) {
        // Cancelling first means a new filter choice stops the previous unfinished search before
        // starting its own, so at most one search is tracked.
        cancel();
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setApiName("CCCService.SearchProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("content_type", contentType)
                .addParam("category_id", categoryId)
                .addParam("genre_id", genreId)
                .addParam("release_year", releaseYear)
                .addParam("column", sortColumn)
                .build();
        GenericJsonParser<ProgramsResponse, ApiError> parser = new GenericJsonParser<ProgramsResponse, ApiError>(
                new TypeToken<ProgramsResponse>() {},
                new TypeToken<ApiError>() {});
        task = new RequestTask<ProgramsResponse, ApiError>(request, parser, listener);
        task.execute();
    }

    @Override
    public void fetchSeasonInfo(String seriesId, String season, RequestTask.ResultListener listener) {
        // The failure is reported synchronously on the caller's thread, before this method
        // returns.
        listener.onFail(new ApiError("ERR0x0005519", "season information is not served by this client"));
    }

    @Override
    public void fetchEpisodeInfo(String seriesId, String episode, RequestTask.ResultListener listener) {
        listener.onFail(new ApiError("ERR0x0005519", "episode information is not served by this client"));
    }

    @Override
    public void fetchGroupInfo(String seriesId, String season, String episode, RequestTask.ResultListener listener) {
        listener.onFail(new ApiError("ERR0x0005519", "group information is not served by this client"));
    }
}
