/*
 * Builds a CCCService.GetPlayList request for one rule id and runs it with a parser for
 * SectionDataResponse or ApiError. Each fetchPlayList call first releases the previous task and
 * parser through cancelPending. It then stores and starts a new task with execute(), and the task
 * reports to the caller's listener.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.SectionDataResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class PlayListApiImpl implements PlayListApi {

    private RequestTask<SectionDataResponse, ApiError> task;
    private GenericJsonParser<SectionDataResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * An unfinished task is cancelled; a finished one is left as it is. Either way the field ends
     * up null, so fetchPlayList always starts a fresh task.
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
    public void fetchPlayList(String ruleId, RequestTask.ResultListener<SectionDataResponse, ApiError> listener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetPlayList")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("rule_id", ruleId)
                .build();

        parser = new GenericJsonParser<SectionDataResponse, ApiError>(
                new TypeToken<SectionDataResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // This check always passes because cancelPending nulled the field a few lines earlier.
        if (task == null) {
            task = new RequestTask<SectionDataResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }
}
