/*
 * Declares a request to stop a streaming session, answered with text.
 */
package loadservice;

import app.net.StringRequestTask;

public interface StopStreamingApi {
  void stopStreaming(String account, String token, String sessionId, StringRequestTask.StringResultListener listener);
}
