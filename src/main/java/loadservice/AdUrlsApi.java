/*
 * Declares an ad-URL request for an asset, answered through a listener.
 */
package loadservice;

import app.net.RequestTask;

public interface AdUrlsApi {
  void getAdUrls(String assetId, String deviceType, String mediaType, String puid, String attributes, RequestTask.ResultListener listener);
}
