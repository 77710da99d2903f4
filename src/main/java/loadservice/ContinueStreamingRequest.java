/*
 * Asks the load service to continue a streaming session, sending account id, token, the device's
 * id and session id. The reply is parsed as a continue-streaming response or an API error. Each
 * call cancels and forgets the previous task and parser before building the request, a fresh
 * parser and a new task, which it starts.
 */
package loadservice;

import com.google.gson.reflect.TypeToken;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;

import app.error.ApiError;

import loadmodel.ContinueStreamingResponse;

public class ContinueStreamingRequest implements ContinueStreamingApi {
  private ApiRequest apiRequest;
  private GenericJsonParser<ContinueStreamingResponse, ApiError> responseTypes;
  private RequestTask<ContinueStreamingResponse, ApiError> task;

  private void cancelPending() {
    if (task != null) {
      if (!task.isCancelled()) {
        task.cancel(true);
        task = null;
      }
    }
    if (responseTypes != null) {
      responseTypes.clear();
      responseTypes = null;
    }
  }

  @Override
  public void continueStreaming(String accountId, String token, String sessionId, RequestTask.ResultListener listener) {
    // Runs before the new request is built, so an earlier call's task is cancelled rather than
    // kept alongside the new one.
    cancelPending();
    apiRequest = new ApiRequest.ApiRequestBuilder()
            .setUrl(ConfigManager.getInstance().getServiceUrl("LoadService"))
            .timeout(48)
            .setApiName("LoadService.ContinueStreaming")
            .addParam("AccountId", accountId)
            .addParam("Token", token)
            .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
            .addParam("SessionId", sessionId)
            .build();

    responseTypes = new GenericJsonParser<>(new TypeToken<ContinueStreamingResponse>() {
    }, new TypeToken<ApiError>() {
    });
    if (task == null) {
      task = new RequestTask<>(apiRequest, responseTypes, listener);
      task.execute();
    }
  }
}
