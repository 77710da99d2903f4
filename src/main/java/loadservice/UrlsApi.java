/*
 * Declares an account-based request for an asset's URLs, answered through a listener.
 */
package loadservice;

import app.net.RequestTask;

public interface UrlsApi {
  void getUrls(String account, String token, String assetId, String deviceType, String mediaType, String puid, String projectNum, RequestTask.ResultListener listener);
}
