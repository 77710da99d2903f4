/*
 * Declares a request to continue a streaming session, answered through a listener.
 */
package loadservice;

import app.net.RequestTask;

public interface ContinueStreamingApi {
  void continueStreaming(String account, String token, String sessionId, RequestTask.ResultListener listener);
}
