/*
 * Builds a CCCService.GetProgramInformation request for one content id and runs it with a parser
 * for ProgramDetailResponse or ApiError. The caller's untyped listener is wrapped in a typed one.
 * That wrapper forwards onHttpError, onFail and onSuccess unchanged, and it is the one handed to
 * the task. Each call first cancels any unfinished task and clears the old parser, so only the
 * latest request is held.
 */
package app.api;

import com.google.gson.reflect.TypeToken;

import app.model3.ProgramDetailResponse;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;
import app.error.ApiError;

public class ProgramInfoApiImpl implements ProgramInfoApi {
    private RequestTask<ProgramDetailResponse, ApiError> task;
    private GenericJsonParser<ProgramDetailResponse, ApiError> parser;
    private ApiRequest request;

    /**
     * Cancels only a task that has not finished, then nulls the field in every case and clears any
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
    public void fetchProgramInfo(String contentId, RequestTask.ResultListener listener) {
        cancelPending();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(12)
                .setApiName("CCCService.GetProgramInformation")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("content_id", contentId)
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("conditions", "")
                .build();

        parser = new GenericJsonParser<ProgramDetailResponse, ApiError>(
                new TypeToken<ProgramDetailResponse>() {},
                new TypeToken<ApiError>() {}
        );

        // The typed wrapper lets the RequestTask work with the raw listener parameter. Each
        // callback passes its arguments straight through, for example onHttpError(404, body)
        // becomes listener.onHttpError(404, body). A null listener fails only when a callback
        // arrives, not here.
        RequestTask.ResultListener<ProgramDetailResponse, ApiError> wrappedListener = new RequestTask.ResultListener<ProgramDetailResponse, ApiError>() {
            @Override
            public void onHttpError(int statusCode, String error) {
                listener.onHttpError(statusCode, error);
            }

            @Override
            public void onFail(ApiError error) {
                listener.onFail(error);
            }

            @Override
            public void onSuccess(ProgramDetailResponse data) {
                listener.onSuccess(data);
            }
        };

        // Always true after cancelPending; the task receives wrappedListener, not the raw
        // listener.
        if (task == null) {
            task = new RequestTask<ProgramDetailResponse, ApiError>(request, parser, wrappedListener);
            task.execute();
        }
    }
}
