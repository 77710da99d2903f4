package loadservice;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;

public class StopStreamingRequest implements StopStreamingApi {
  private ApiRequest apiRequest;
  private StringParser converter;
  private StringRequestTask task;

  private void cancelPending() {
    if (task != null) {
      if (!task.isCancelled()) {
        task.cancel(true);
        task = null;
      }
    }
  }

  @Override
  public void stopStreaming(String accountId, String token, String sessionId, StringRequestTask.StringResultListener listener) {
    cancelPending();
    apiRequest = new ApiRequest.ApiRequestBuilder()
            .url(ConfigManager.getInstance().getServiceUrl("LoadService"))
            .timeout(48)
            .method("LoadService.StopStreaming")
            .param("AccountId", accountId)
            .param("Token", token)
            .param("DeviceId", DeviceInfo.getInstance().getDeviceId())
            .param("SessionId", sessionId)
            .build();

    converter = new StringParser();
    if (task == null) {
      task = new StringRequestTask(apiRequest, converter, listener);
      task.execute();
    }
  }
}
