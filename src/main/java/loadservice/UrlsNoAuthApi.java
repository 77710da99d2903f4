/*
 * Declares a URL request for an asset without account credentials.
 */
package loadservice;

import app.net.RequestTask;

public interface UrlsNoAuthApi {
  void getUrlsNoAuth(String assetId, String deviceType, String mediaType, String puid, String projectNum, RequestTask.ResultListener listener);
}
