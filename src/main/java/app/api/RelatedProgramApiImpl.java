/*
 * Builds a CCCService.GetRelatedProgram request for a content id and runs it with a parser for
 * SectionResponse or ApiError. fetchRelatedProgram calls cancelPending first, so an unfinished
 * earlier task is cancelled and the old parser is cleared before a new task is stored and started
 * with execute().
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.SectionResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class RelatedProgramApiImpl implements RelatedProgramApi {
    private RequestTask<SectionResponse, ApiError> task;
    private GenericJsonParser<SectionResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels the task only if it has not finished, and nulls it and the parser regardless.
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
    public void fetchRelatedProgram(String contentId, RequestTask.ResultListener listener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetRelatedProgram")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_id", contentId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        parser = new GenericJsonParser<SectionResponse, ApiError>(
                new TypeToken<SectionResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // Always true at this point, because cancelPending has just nulled the field.
        if (task == null) {
            task = new RequestTask<SectionResponse, ApiError>(request, parser, listener);
            task.execute();
        }
    }
}
