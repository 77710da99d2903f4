/*
 * Asks the load service to stop a streaming session, sending account id, token, the device's id
 * and session id, and hands the reply to the listener as a plain string. Each call cancels the
 * previous task, then builds the request, a string parser and a new task, and starts it.
 */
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

  /**
   * Only the task is cancelled here; the string parser is simply replaced on the next call.
   */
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
            .setUrl(ConfigManager.getInstance().getServiceUrl("LoadService"))
            .timeout(48)
            .setApiName("LoadService.StopStreaming")
            .addParam("AccountId", accountId)
            .addParam("Token", token)
            .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
            .addParam("SessionId", sessionId)
            .build();

    converter = new StringParser();
    if (task == null) {
      task = new StringRequestTask(apiRequest, converter, listener);
      task.execute();
    }
  }
}
