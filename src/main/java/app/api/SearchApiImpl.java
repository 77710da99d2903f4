/*
 * Sends the caller's pattern with device identity in a CCCService.SearchByPattern request and
 * parses the reply as a ProgramListResponse or an ApiError. Every search call first cancels any
 * unfinished earlier search and clears its parser. It then starts a new task with execute(), so
 * only the latest search is held.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.ProgramListResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class SearchApiImpl implements SearchApi {

    private RequestTask<ProgramListResponse, ApiError> task;
    private GenericJsonParser<ProgramListResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * An unfinished task is cancelled; a finished one is only dropped. The parser is cleared
     * whenever present.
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
    public void search(String pattern, RequestTask.ResultListener listener) {
        // Runs before the fields are replaced, so a quick second search cancels the first one if
        // that search is still running.
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(5)
                .setApiName("CCCService.SearchByPattern")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("pattern", pattern)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .build();

        parser = new GenericJsonParser<ProgramListResponse, ApiError>(
                new TypeToken<ProgramListResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // Always true after cancelPending; the new task reports to the caller's listener.
        if (task == null) {
            task = new RequestTask<ProgramListResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }
}
